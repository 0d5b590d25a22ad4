/*
 * Builds the table definitions for a Jira provider. Each table is created by name, given a
 * description and string properties, then appended to the inherited tables list. Seven tables are
 * always defined. extendedMode adds eleven more; otherwise IssuePriorities is added unless
 * isLimitedMode() holds, followed by IssueCustomFieldOptions. Every table is flagged as not
 * insertable, updateable or deletable and is marked as a standard table.
 */
package EvdaRen;

public class JiraTableDefinitions2 extends JiraTableDefinitionsBase {
	/**
	 * Nothing from the provider configuration is read here; the table set depends only on
	 * extendedMode and isLimitedMode().
	 */
	@Override
	public void configure(ProviderConfig cfg) throws JiraException {
	}

	/**
	 * Tables are appended in the order written. The table variable is reassigned to a new
	 * definition before each add, so every entry is a separate object.
	 */
	@Override
	public void defineTables() throws JiraException {
		TableDefinition table = new TableDefinition("IssueChangelogs");
		table.setDescription("Query the available IssueChangelogs in Jira.");
		// Only IssueChangelogs sets the repeat, sub-repeat and search properties, and its
		// sub-repeat points at changelog histories nested inside issues.
		table.setProperty("other:RepeatElement", "ItemField");
		table.setProperty("other:SubRepeatElement", "/json/issues/changelog/histories");
		table.setProperty("other:IsSearch", "true");
		table.setProperty("other:XPath", "/json/values");
		table.setProperty("SupportGetDeleted", "false");
		table.setProperty("IsInsertable", "false");
		table.setProperty("IsUpdateable", "false");
		table.setProperty("IsDeletable", "false");
		table.setProperty("IsStandardTable", "true");
		tables.add(table);

		// FavouriteFilters, IssuesUsers, ProjectsUsers and GroupsUsers carry no other:XPath, only
		// the common flags.
		table = new TableDefinition("FavouriteFilters");
		table.setDescription("Query the favourite filters in Jira.");
		table.setProperty("SupportGetDeleted", "false");
		table.setProperty("IsInsertable", "false");
		table.setProperty("IsUpdateable", "false");
		table.setProperty("IsDeletable", "false");
		table.setProperty("IsStandardTable", "true");
		tables.add(table);

		table = new TableDefinition("IssuesUsers");
		table.setDescription("Query the available Users in Jira and their issues.");
		table.setProperty("SupportGetDeleted", "false");
		table.setProperty("IsInsertable", "false");
		table.setProperty("IsUpdateable", "false");
		table.setProperty("IsDeletable", "false");
		table.setProperty("IsStandardTable", "true");
		tables.add(table);

		table = new TableDefinition("ProjectsUsers");
		table.setDescription("Query the available Users in Jira and their projects.");
		table.setProperty("SupportGetDeleted", "false");
		table.setProperty("IsInsertable", "false");
		table.setProperty("IsUpdateable", "false");
		table.setProperty("IsDeletable", "false");
		table.setProperty("IsStandardTable", "true");
		tables.add(table);

		// ProjectsPermissionScheme uses the root path /json and is the only table here without a
		// SupportGetDeleted property.
		table = new TableDefinition("ProjectsPermissionScheme");
		table.setDescription("Query the available permission schemes for a project in Jira.");
		table.setProperty("other:XPath", "/json");
		table.setProperty("IsInsertable", "false");
		table.setProperty("IsUpdateable", "false");
		table.setProperty("IsDeletable", "false");
		table.setProperty("IsStandardTable", "true");
		tables.add(table);

		table = new TableDefinition("GroupsUsers");
		table.setDescription("Query the users available in Jira and their associated groups.");
		table.setProperty("SupportGetDeleted", "false");
		table.setProperty("IsInsertable", "false");
		table.setProperty("IsUpdateable", "false");
		table.setProperty("IsDeletable", "false");
		table.setProperty("IsStandardTable", "true");
		tables.add(table);

		// Votes is the last table defined in every mode; everything after it depends on
		// extendedMode.
		table = new TableDefinition("Votes");
		table.setDescription("Query the available Votes in Jira.");
		table.setProperty("other:XPath", "/json/voters");
		table.setProperty("SupportGetDeleted", "false");
		table.setProperty("IsInsertable", "false");
		table.setProperty("IsUpdateable", "false");
		table.setProperty("IsDeletable", "false");
		table.setProperty("IsStandardTable", "true");
		tables.add(table);

		// In extended mode eleven extra tables follow, including IssuePriorities. The else branch
		// adds that table only outside limited mode, so it appears at most once either way.
		if (extendedMode) {
			// Filters and IssueSecurityLevelMembers use the same /json/values path as
			// IssueChangelogs.
			table = new TableDefinition("Filters");
			table.setDescription("Query the set up Filters in Jira.");
			table.setProperty("other:XPath", "/json/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			// FiltersUsers is the only table whose path ends in items, nested under sharedUsers.
			table = new TableDefinition("FiltersUsers");
			table.setDescription("Query the users that filters are shared with.");
			table.setProperty("other:XPath", "/json/sharedUsers/items");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			// TimeTrackingProviders, like IssuePriorities, sets no XPath.
			table = new TableDefinition("TimeTrackingProviders");
			table.setDescription("Query the list of all time tracking providers.");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			table = new TableDefinition("IssueSecurityLevelMembers");
			table.setDescription("Query the members of issue security level entities.");
			table.setProperty("other:XPath", "/json/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			// This extended-mode IssuePriorities has the same description and flags as the one
			// defined outside extended mode.
			table = new TableDefinition("IssuePriorities");
			table.setDescription("Query the list of all issue priorities.");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			// The six workflow and status tables from here on carry empty descriptions.
			// WorkflowProjects, StatusProjects and WorkflowSchemeProjects share
			// /json/projects/values, and the two IssueTypes tables share /json/issueTypes/values.
			table = new TableDefinition("WorkflowProjects");
			table.setDescription("");
			table.setProperty("other:XPath", "/json/projects/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			table = new TableDefinition("WorkflowProjectsIssueTypes");
			table.setDescription("");
			table.setProperty("other:XPath", "/json/issueTypes/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			// StatusWorkflows is the only table reading /json/workflows/values.
			table = new TableDefinition("StatusWorkflows");
			table.setDescription("");
			table.setProperty("other:XPath", "/json/workflows/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			table = new TableDefinition("StatusProjects");
			table.setDescription("");
			table.setProperty("other:XPath", "/json/projects/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			table = new TableDefinition("StatusProjectsIssueTypes");
			table.setDescription("");
			table.setProperty("other:XPath", "/json/issueTypes/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);

			// WorkflowSchemeProjects is the last table added in extended mode, bringing that
			// mode's total to eighteen.
			table = new TableDefinition("WorkflowSchemeProjects");
			table.setDescription("");
			table.setProperty("other:XPath", "/json/projects/values");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);
		} else {
			// Outside extended mode IssuePriorities is defined unless limited mode is on, giving
			// eight or nine tables in total.
			if (!isLimitedMode()) {
				table = new TableDefinition("IssuePriorities");
				table.setDescription("Query the list of all issue priorities.");
				table.setProperty("SupportGetDeleted", "false");
				table.setProperty("IsInsertable", "false");
				table.setProperty("IsUpdateable", "false");
				table.setProperty("IsDeletable", "false");
				table.setProperty("IsStandardTable", "true");
				tables.add(table);
			}

			// IssueCustomFieldOptions is defined only outside extended mode.
			table = new TableDefinition("IssueCustomFieldOptions");
			table.setDescription("Query the configured Issue Custom Field Options in Jira.");
			table.setProperty("other:XPath", extendedMode ? "/json/values" : "/json/options");
			table.setProperty("SupportGetDeleted", "false");
			table.setProperty("IsInsertable", "false");
			table.setProperty("IsUpdateable", "false");
			table.setProperty("IsDeletable", "false");
			table.setProperty("IsStandardTable", "true");
			tables.add(table);
		}
	}

	/**
	 * Initialisation only defines the tables; configure is not called from here.
	 */
	@Override
	public void init() throws JiraException {
		defineTables();
	}

	/**
	 * No description is given for this set of definitions.
	 */
	@Override
	public String getDescription() {
		return null;
	}
}
