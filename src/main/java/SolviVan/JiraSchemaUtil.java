/*
 * Works out which catalog and schema a request or table refers to, filling empty values from the
 * connection's defaults. It also finds the column and configured value that scope a table to a
 * project or to a service desk. resolveProject and resolveServiceDesk qualify the table's catalog
 * and schema, look the table up, then pass it to the ByKey variants. Those variants read the
 * schema's "other:" properties and return null when a table, property or column is missing.
 */
package SolviVan;

/**
 * Provides the utility to qualify Schema.
 *
 */
public final class JiraSchemaUtil {

    /**
     * Takes the connection from the request's "connection" attribute and the schema from its
     * "SchemaName" setting.
     */
    public static String getSchemaName(RequestContext context) throws QueryException {
        Context conn = (Context) context.getAttribute("connection");
        String schemaFromModel = context.getString("SchemaName");
        return qualifySchema(schemaFromModel, conn);
    }

    public static String getCatalogName(RequestContext context) throws QueryException {
        Context conn = (Context) context.getAttribute("connection");
        String catalogFromModel = context.getString("CatalogName");
        return qualifyCatalog(catalogFromModel, conn);
    }

    /**
     * Fallback order is the given name, then the connection's default schema, then the fixed
     * "JIRA".
     */
    public static String qualifySchema(String schemaFromModel, Context conn) {
        schemaFromModel = PlatformUtil.defaultIfEmpty(schemaFromModel, conn.getDefaultSchema());
        schemaFromModel = PlatformUtil.defaultIfEmpty(schemaFromModel, "JIRA");
        return schemaFromModel;
    }

    /**
     * Unlike the schema, the catalog has no fixed fallback beyond the connection default.
     */
    public static String qualifyCatalog(String catalogFromModel, Context conn) {
        catalogFromModel = PlatformUtil.defaultIfEmpty(catalogFromModel, conn.getDefaultCatalog());
        return catalogFromModel;
    }

    /**
     * Returns null for a null model or one without a table name. The table lookup uses the
     * qualified catalog and schema names.
     */
    public static ResolvedField resolveProject(Context context, DataCache inputModel)
            throws QueryException {
        if (inputModel == null) {
            return null;
        }

        String tableName = inputModel.getTableName();
        if (PlatformUtil.isNullOrEmpty(tableName)) {
            return null;
        }

        final String catalog = inputModel.getCatalogName();
        final String schema = inputModel.getSchemaName();

        String qualifiedCatalog = qualifyCatalog(catalog, context);
        String qualifiedSchema = qualifySchema(schema, context);
        ParameterSource table =
                ConnectionStringParser.getTable((ConfigSource) context, qualifiedCatalog, qualifiedSchema, tableName);

        return resolveProjectByKey(context, qualifiedCatalog, qualifiedSchema, table);
    }

    public static ResolvedField resolveProjectByKey(Context context, String catalog, String schema,
            ParameterSource table) throws QueryException {
        if (table == null) {
            return null;
        }
        // An empty schema, or the "JIRA" schema in any letter case, gets no project scope.
        if (PlatformUtil.isNullOrEmpty(schema) || PlatformUtil.equalsIgnoreCase(schema, "JIRA")) {
            return null;
        }

        SchemaInfo schemaInfo =
                ConnectionStringParser.getSchema(context, catalog, schema);
        // Unlike resolveServiceDeskByKey, a schema name that does not exist is an error here
        // rather than a null result.
        if (schemaInfo == null) {
            throw Errors.create(new SqlError.Builder()
                    .setCode(393220).setType(ErrorType.SQL).setMessage(ErrorCode.DEFAULT,
                            "The schema '{0}' does not exist. Please ensure that you are setting the correct schema in the statement!",
                            schema)
                    .build());
        }

        // Tries three pairs in order and keeps the first that has both a column and a value:
        // ProjectKey with other:ProjectKey, then ProjectId with other:ProjectId, then
        // ProjectKeyOrId with the key value, or the id value when the key is empty. For example, a
        // schema that sets only other:ProjectId, on a table with a ProjectKeyOrId column but no
        // ProjectId column, resolves at the third step with that id.
        ColumnInfo projectfield = findField(table, "ProjectKey");
        String projectkv = schemaInfo.getProperty("other:ProjectKey");
        if (projectfield == null || PlatformUtil.isNullOrEmpty(projectkv)) {
            projectfield = findField(table, "ProjectId");
            projectkv = schemaInfo.getProperty("other:ProjectId");
        }
        if (projectfield == null || PlatformUtil.isNullOrEmpty(projectkv)) {
            projectfield = findField(table, "ProjectKeyOrId");
            projectkv = PlatformUtil.defaultIfEmpty(schemaInfo.getProperty("other:ProjectKey"),
                    schemaInfo.getProperty("other:ProjectId"));
        }

        if (projectfield == null || PlatformUtil.isNullOrEmpty(projectkv)) {
            return null;
        }

        return new ResolvedField(projectfield, projectkv);
    }

    public static ResolvedField resolveServiceDesk(Context context, DataCache inputModel)
            throws QueryException {
        if (inputModel == null) {
            return null;
        }

        String tableName = inputModel.getTableName();
        if (PlatformUtil.isNullOrEmpty(tableName)) {
            return null;
        }

        final String catalog = inputModel.getCatalogName();
        final String schema = inputModel.getSchemaName();

        String qualifiedCatalog = qualifyCatalog(catalog, context);
        String qualifiedSchema = qualifySchema(schema, context);
        ParameterSource table =
                ConnectionStringParser.getTable((ConfigSource) context, qualifiedCatalog, qualifiedSchema, tableName);

        return resolveServiceDeskByKey(context, qualifiedCatalog, qualifiedSchema, table);
    }

    public static ResolvedField resolveServiceDeskByKey(Context context, String catalog, String schema,
            ParameterSource table) throws QueryException {
        if (table == null) {
            return null;
        }
        if (PlatformUtil.isNullOrEmpty(schema) || PlatformUtil.equalsIgnoreCase(schema, "JIRA")) {
            return null;
        }

        SchemaInfo schemaInfo =
                ConnectionStringParser.getSchema(context, catalog, schema);

        // A missing schema here simply means there is no service-desk scope.
        if (schemaInfo == null) {
            return null;
        }

        // The property is checked before the column, so a schema without other:ServiceDeskId never
        // looks the column up.
        String servicedeskkv = schemaInfo.getProperty("other:ServiceDeskId");

        if (PlatformUtil.isNullOrEmpty(servicedeskkv)) {
            return null;
        }

        ColumnInfo servicedeskfield = findField(table, "ServiceDeskId");

        if (servicedeskfield == null) {
            return null;
        }

        return new ResolvedField(servicedeskfield, servicedeskkv);
    }

    /**
     * Turns the QueryException thrown for a missing column into null so that callers can try the
     * next candidate name.
     */
    private static ColumnInfo findField(ParameterSource table, String name) {
        ColumnInfo ret = null;
        try {
            ret = table.getColumn(name);
        }
        catch (QueryException e) {
            // do nothing; tolerate missing column
        }
        return ret;
    }
}
