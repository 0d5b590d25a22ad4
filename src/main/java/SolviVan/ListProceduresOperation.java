package SolviVan;

/**
 * listprocedures: lists the stored procedures of the "JIRA" schema, the ones JiraProcedureMetadata
 * describes (listprocedureparameters), one row each with its catalog, schema and name. Other
 * schemas have none.
 */
public class ListProceduresOperation implements Operation {

	/** The procedures JiraProcedureMetadata gives parameters and result columns for, in its order. */
	private static final String[] PROCEDURES = new String[] {
		"CreateArchivedIssuesExport",
		"ArchiveIssuesJQL",
		"ArchiveIssues",
		"UnarchiveIssues",
		"DeleteAndSwapGroup",
		"AssignPermissionScheme",
		"ChangeIssueStatus",
		"CreateCustomField",
		"DownloadAttachment",
		"UploadAttachment",
		"GetTimeTrackingSettings",
		"SetTimeTrackingSettings",
		"SelectTimeTrackingProvider",
		"GetCurrentUser",
		"GetOAuthAuthorizationURL",
		"GetOAuthAccessToken",
		"RefreshOAuthAccessToken" };

	@Override
	public void execute(Context context, Value source, QueryState state) throws SqlException {
		final ConnectionInfo properties = state.getContext();
		final String catalog = JiraSchemaUtil.getCatalogName(properties);
		final String schema = JiraSchemaUtil.getSchemaName(properties);

		// As in JiraProcedureMetadata, only the "JIRA" schema has procedures.
		if (!PlatformUtil.equalsIgnoreCase(schema, "JIRA"))
			return;

		for (final String procedure : PROCEDURES) {
			properties.set("CatalogName", catalog);
			properties.set("SchemaName", schema);
			properties.set("ProcedureName", procedure);
			properties.set("BaseCatalogName", catalog);
			properties.set("BaseSchemaName", schema);
			properties.commit();
		}
	}
}
