package SolviVan;

/**
 * The table types a data source lists as tables and as views, kept as an extension in its
 * settings (Settings.getExtension).
 */
public class TableTypeInfo {
    private final String[] tableTypes;
    private final String[] viewTypes;

    public TableTypeInfo(String[] tableTypes, String[] viewTypes) {
        this.tableTypes = tableTypes;
        this.viewTypes = viewTypes;
    }

    public String[] getTableTypes() {
        return tableTypes;
    }

    public String[] getViewTypes() {
        return viewTypes;
    }
}
