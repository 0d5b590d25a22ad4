package SolviVan;

import java.util.List;

/**
 * Finds the schemas of a catalog as the "listschemas" operation (JiraCatalogLoader) lists them:
 * "JIRA" and, with the Projects property, one per project, with the project's key, id, type and
 * service desk id. The list is made once per connection and catalog.
 */
public final class IssueLookup {
    private IssueLookup() {
    }

    /**
     * The listed row of the schema of that name (ignoring case) in the catalog, or null: its columns
     * are SchemaName, CatalogName, other:ProjectKey, other:ProjectId, other:ProjectTypeKey and
     * other:ServiceDeskId.
     */
    public static DataRecord findIssue(Context connection, String catalog, String schema) throws QueryException {
        for (DataRecord row : listSchemas(connection, catalog)) {
            if (PlatformUtil.equalsIgnoreCase(row.get("SchemaName"), schema)) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<DataRecord> listSchemas(Context connection, String catalog) throws QueryException {
        String key = "schemas:" + PlatformUtil.toLower(PlatformUtil.defaultIfEmpty(catalog, ""));
        synchronized (connection.getStorage()) {
            List<DataRecord> rows = (List<DataRecord>)connection.getStorage().get(key);
            if (rows == null) {
                ResultDocument document = new ResultDocument();
                document.setObject("connection", connection);
                if (!PlatformUtil.isEmpty(catalog)) {
                    document.setObject("CatalogName", catalog);
                }
                new JiraCatalogLoader().execute(connection, null, new QueryState(document));
                rows = document.takeRows();
                connection.getStorage().put(key, rows);
            }
            return rows;
        }
    }
}
