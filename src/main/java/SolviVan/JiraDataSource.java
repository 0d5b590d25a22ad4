/*
 * Registers the settings for the Jira source under the name Jira. They are a copy of the common
 * defaults plus a pseudo-column list, and the content of that list depends on the
 * ReturnIssuesDetails property.
 */
package SolviVan;

public class JiraDataSource extends DataSourceConfig {

	private static final String[] pseudoColumnNames = new String[] {
			"JQL",
			"Issues.Category",
			"Issues.SprintName",
			"Issues.SprintId",
			"Issues.Filter",
			"Dashboards.Filter",
			"Audit.Filter",
			"Attachments.FilePath",
			"Attachments.ContentEncoded",
			"Attachments.Name",
			"Projects.Recent",
			"MyPermissions.IssueKey",
			"MyPermissions.IssueId",
			"MyPermissions.ProjectKey",
			"MyPermissions.ProjectId",
			"Users.IssueKey",
			"Users.ProjectKey",
			"IssuePriorities.ProjectId",
			"Groups.SwapGroupId",
			"Groups.SwapGroup",
			"Boards.FilterId",
			"Boards.ProjectKeyOrId",
			"Workflows.IsActive",
			"Workflows.Scope",
			"Workflows.Statuses",
			"Workflows.Workflows",
	};

	private static final String[] extraColumnNames = new String[] {
			"Issues.Attachments",
			"Issues.Comments",
	};

	/**
	 * Sized from the two arrays above, which are initialized earlier in text order, so both
	 * lengths are known here.
	 */
	private static final String[] allColumnNames = new String[pseudoColumnNames.length+extraColumnNames.length];

	static {
		// Copies pseudoColumnNames first and then extraColumnNames, keeping that order in the
		// combined list.
		int i=0;
		for (String name : pseudoColumnNames) {
			allColumnNames[i++] = name;
		}
		for (String name : extraColumnNames) {
			allColumnNames[i++] = name;
		}
	}

	@Override
	public void configure() {
		SettingsMap map = new SettingsMap();
		map.putAll(DefaultSettings.COMMON);
		// With the property absent, the default false applies, so the full list including
		// Issues.Attachments and Issues.Comments is used; true drops those two.
		boolean returnDetails = PlatformUtil.toBoolean(getProperties().get("ReturnIssuesDetails"), false);
		map.put(SettingKey.PseudoColumns, returnDetails ? (Object) pseudoColumnNames : (Object) allColumnNames);
		register("Jira", map);
	}

	@Override
	protected String getName() {
		return "Jira";
	}
}
