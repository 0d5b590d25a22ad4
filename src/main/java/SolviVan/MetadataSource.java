/*
 * Declares paired read and write operations for database metadata, covering catalogs, schemas,
 * tables, columns, column privileges, primary, imported and exported keys, and procedures. For
 * each kind, a getter returns metadata for a catalog, schema and name scope, and a setter with the
 * same scope arguments takes an array of detail records. Getters and setters use different element
 * types for the same kind, and every method may throw Exception.
 */
package SolviVan;

public interface MetadataSource {

	CatalogMetadata[] getCatalogs() throws Exception;

	DataRecord[] getSchemas(String catalog) throws Exception;

	TableMetadata[] getTables(String catalog, String schema, String tableNames,
			String[] types) throws Exception;

	ColumnMetadata[] getColumns(String catalog, String schema, String tableName)
			throws Exception;

	ColumnMetadata[] getColumnPrivileges(String catalog, String schema, String tableName)
			throws Exception;

	PrimaryKeyMetadata[] getPrimaryKeys(String catalog, String schema, String table)
			throws Exception;

	ForeignKeyMetadata[] getImportedKeys(String catalog, String schema, String table)
			throws Exception;

	ForeignKeyMetadata[] getExportedKeys(String catalog, String schema, String table)
			throws Exception;

	ProcedureMetadata[] getProcedures(String catalog, String schema,
			String procedureNamePattern) throws Exception;

	/**
	 * setCatalogs is the only setter with no scope arguments, matching getCatalogs.
	 */
	void setCatalogs(CatalogInfo[] catalogs) throws Exception;

	void setSchemas(String catalog, SchemaInfo[] schemas) throws Exception;

	void setTables(String catalog, String schema, String table,
			String[] types, TableInfo[] details) throws Exception;

	void setColumns(String catalog, String schema, String table,
			ColumnEntry[] details) throws Exception;

	void setColumnPrivileges(String catalog, String schema, String table,
			ColumnEntry[] details) throws Exception;

	void setPrimaryKeys(String catalog, String schema, String table,
			ColumnInfo[] details) throws Exception;

	void setImportedKeys(String catalog, String schema, String table,
			KeyInfo[] details) throws Exception;

	void setExportedKeys(String catalog, String schema, String table,
			KeyInfo[] details) throws Exception;

	void setProcedures(String catalog, String schema, String procedure,
			ProcedureInfo[] details) throws Exception;

}
