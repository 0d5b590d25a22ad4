package SolviVan;

/**
 * The ItemURL link of a row (RenderOptions) under the names JiraScreenRowsAction uses: the kind
 * of link the table's rows get (getLinkKind), the base URL of the links (getLinkBaseUrl) and the
 * writing of a row's link (applyLink).
 */
public final class ColumnMapper {
    private ColumnMapper() {
    }

    public static int getLinkKind(ResultSchema table) {
        return RenderOptions.getLinkKind(table);
    }

    public static String getLinkBaseUrl(Context session, boolean cloud) throws DataException {
        return RenderOptions.getLinkBaseUrl(session, cloud);
    }

    public static void applyLink(int displayMode, String baseUrl, Context session, boolean cloud, DataRecord row) throws DataException {
        RenderOptions.apply(displayMode, baseUrl, session, cloud, row);
    }
}
