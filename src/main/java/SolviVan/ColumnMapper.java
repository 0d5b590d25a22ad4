package SolviVan;

/**
 * The ItemURL link of a row (RenderOptions) under the names JiraScreenRowsAction uses: the kind
 * of link the table's rows get (countColumns), the base URL of the links (getColumnIds) and the
 * writing of a row's link (applyColumns).
 */
public final class ColumnMapper {
    private ColumnMapper() {
    }

    public static int countColumns(ResultSchema table) {
        return RenderOptions.getDisplayMode(table);
    }

    public static String getColumnIds(Context session, boolean cloud) throws DataException {
        return RenderOptions.getOutputFormat(session, cloud);
    }

    public static void applyColumns(int displayMode, String baseUrl, Context session, boolean cloud, DataRecord row) throws DataException {
        RenderOptions.apply(displayMode, baseUrl, session, cloud, row);
    }
}
