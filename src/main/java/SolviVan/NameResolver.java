package SolviVan;

/**
 * Fills in a catalog or schema a statement leaves out with the connection's (JiraSchemaUtil's
 * qualifyCatalog / qualifySchema under the names some of the provider's classes use).
 */
public class NameResolver {
    public static String resolveCatalog(String catalog, Context connection) {
        return JiraSchemaUtil.qualifyCatalog(catalog, connection);
    }

    public static String resolveSchema(String schema, Context connection) {
        return JiraSchemaUtil.qualifySchema(schema, connection);
    }
}
