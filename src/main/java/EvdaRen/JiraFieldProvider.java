/*
 * Configures a table provider. loadDefinitions reads table settings and connection properties into
 * flags, and filterColumn, mapColumn and configure apply those flags to columns and to the
 * request. Tables in ALL_OBJECT_NAMES get the assignee column and finishDefinitions, while the
 * Issues table may load metadata descriptions before the inherited loading. configure points the
 * request at restUrl plus "field" and hands the columns, descriptions and HTML flag to a
 * JiraFieldMapper. getResourceFileNames picks per-table resource files from a cloud set or a
 * server set.
 */
package EvdaRen;

import java.util.Hashtable;

public class JiraFieldProvider extends JiraDataProviderBase {
	/**
	 * Set when the table's access is VIEW; mapColumn then makes every column read-only.
	 */
	private boolean viewPermission;
	/**
	 * Set for the Issues table; it gates the pseudo-column rewrite in filterColumn.
	 */
	boolean isIssuesObject;

	private static final String[] ALL_OBJECT_NAMES = { "Attachments",
				"Comments",
				"FavouriteFilters",
				"Filters",
				"FiltersUsers",
				"IssueChangeLogs",
				"IssueCustomFieldOptions",
				"Projects",
				"ProjectRoleActors",
				"Roles",
				"RoleActors",
				"TimeTrackingProviders",
				"Users",
				"Watchers",
				"Worklogs",
				"Groups",
				"IssueTypes",
				"Votes",
				"GroupsUsers",
				"IssuesUsers",
				"ProjectsUsers",
				"PermissionSchemes",
				"PermissionGrants",
				"IssueSecurityLevelMembers",
				"WorkflowSchemes",
				"IssuePriorities",
				"Workflows",
				"IssueRemoteLinks",
				"WorkflowProjects",
				"WorkflowProjectsIssueTypes",
				"StatusWorkflows",
				"StatusProjects",
				"StatusProjectsIssueTypes",
				"WorkflowSchemeProjects"
				};
	/**
	 * Column names that filterColumn turns into ordinary columns when issue details are requested.
	 */
	private static final String[] PSEUDO_COLUMN_OBJECTS = { "Comments",
					"Attachments"
					};
	/**
	 * Maps lower-case column names to the expand parameter added on server connections; the static
	 * block fills it.
	 */
	private static final Hashtable EXPAND_PARAMETER_NAMES;
	boolean returnIssueDetails;
	private boolean renderMetadataDescription = false;
	private boolean returnHtmlValues = false;
	/**
	 * Stays empty unless loadDefinitions loads descriptions for Issues; configure gives it to the
	 * field mapper.
	 */
	private Hashtable<String, String> metadataDescriptions = new Hashtable();

	@Override
	public void loadDefinitions() throws JiraException {
		this.tableSettings = SearchSettingsFactory.create(this.schemaSource, this.tableName, true);
		// Without settings the method stops before any flag is computed, so all flags keep their
		// defaults.
		if (this.tableSettings == null) {
			return;
		}
		this.viewPermission = Utils.equalsIgnoreCase(this.tableSettings.getAccess(), "VIEW");
		boolean hasAllObjsOption = Utils.matchesAny(ALL_OBJECT_NAMES, this.tableName, true);
		this.isIssuesObject = Utils.equalsIgnoreCase(this.tableName, "Issues");
		String metaValue = this.connectionProperties.get("IncludeMetadataDescription");
		this.renderMetadataDescription = Utils.equalsIgnoreCase(metaValue, "Columns");
		this.returnHtmlValues = Utils.parseFlag(this.connectionProperties.get("ReturnHTMLValues"), false);
		this.returnIssueDetails = Utils.parseBoolean(this.connectionProperties.get("ReturnIssuesDetails"), false);
		// The flags are computed before either branch builds columns, because filterColumn,
		// mapColumn and configure read them.
		if (hasAllObjsOption) {
			addAssigneeColumn();
			finishDefinitions();
		} else if (this.isIssuesObject) {
			// Descriptions are loaded only if the connection asked for them and
			// descriptionsSupported is set; otherwise the empty table remains.
			if ((this.renderMetadataDescription) && (this.descriptionsSupported)) {
				MetadataDescriptionLoader kv = new MetadataDescriptionLoader();
				this.metadataDescriptions = kv.load(this.tableProperties);
			}
			super.loadDefinitions();
		}
	}

	@Override
	public void configure() throws JiraException {
		// Uses the columns and descriptions prepared by loadDefinitions, so it belongs after that
		// call.
		this.requestUrl = (this.restUrl + "field");
		this.recordPath = "/";
		this.responseParser.setFieldMapper(new JiraFieldMapper(this.columns, this.metadataDescriptions,
				this.returnHtmlValues));
	}

	@Override
	public void handleRequest(DataRecord spec) throws JiraException {
	}

	@Override
	public Hashtable getResourceFileNames() {
		Hashtable m = new Hashtable();
		// Keys are lower-case table names. Issues uses one file for both connection kinds, and the
		// server set has fewer entries; for example, it has none for filters or workflowschemes.
		m.put("issues", "IssuesInternal.rsd");
		if (this.isCloud) {
			m.put("attachments", "AttachmentsCloudInternal.rsd");
			m.put("comments", "CommentsCloudInternal.rsd");
			m.put("favouritefilters", "FavouriteFiltersCloudInternal.rsd");
			m.put("filters", "FiltersCloudInternal.rsd");
			m.put("filtersusers", "FiltersUsersCloudInternal.rsd");
			m.put("issuechangelogs", "IssueChangelogsCloudInternal.rsd");
			m.put("issuecustomfieldoptions",
					"IssueCustomFieldOptionsCloudInternal.rsd");
			m.put("projects", "ProjectsCloudInternal.rsd");
			m.put("projectroleactors", "ProjectRoleActorsCloudInternal.rsd");
			m.put("roleactors", "RoleActorsCloudInternal.rsd");
			m.put("roles", "RolesCloudInternal.rsd");
			m.put("timetrackingproviders",
					"TimeTrackingProvidersCloudInternal.rsd");
			m.put("users", "UsersCloudInternal.rsd");
			m.put("watchers", "WatchersCloudInternal.rsd");
			m.put("worklogs", "WorklogsCloudInternal.rsd");
			m.put("permissionschemes", "PermissionSchemesCloudInternal.rsd");
			m.put("permissiongrants", "PermissionGrantsCloudInternal.rsd");
			m.put("groupsusers", "GroupsUsersCloudInternal.rsd");
			m.put("groups", "GroupsCloudInternal.rsd");
			m.put("issuesusers", "IssuesUsersCloudInternal.rsd");
			m.put("projectsusers", "ProjectsUsersCloudInternal.rsd");
			m.put("issuesecuritylevelmembers",
					"IssueSecurityLevelMembersCloudInternal.rsd");
			m.put("workflowschemes", "WorkflowSchemesCloudInternal.rsd");
			m.put("issuetypes", "IssueTypesCloudInternal.rsd");
			m.put("votes", "VotesCloudInternal.rsd");
			m.put("issuepriorities", "IssuePrioritiesCloudInternal.rsd");
			m.put("workflows", "WorkflowsCloudInternal.rsd");
			m.put("issueremotelinks", "IssueRemoteLinksCloudInternal.rsd");
			m.put("workflowprojects", "WorkflowProjectsCloudInternal.rsd");
			m.put("workflowprojectsissuetypes",
					"WorkflowProjectsIssueTypesCloudInternal.rsd");
			m.put("statusworkflows", "StatusWorkflowsCloudInternal.rsd");
			m.put("statusprojects", "StatusProjectsCloudInternal.rsd");
			m.put("statusprojectsissuetypes",
					"StatusProjectsIssueTypesCloudInternal.rsd");
			m.put("workflowschemeprojects",
					"WorkflowSchemeProjectsCloudInternal.rsd");
		} else {
			m.put("attachments", "AttachmentsServerInternal.rsd");
			m.put("comments", "CommentsServerInternal.rsd");
			m.put("favouritefilters", "FavouriteFiltersServerInternal.rsd");
			m.put("issuechangelogs", "IssueChangelogsServerInternal.rsd");
			m.put("issuecustomfieldoptions",
					"IssueCustomFieldOptionsServerInternal.rsd");
			m.put("projects", "ProjectsServerInternal.rsd");
			m.put("projectroleactors", "ProjectRoleActorsServerInternal.rsd");
			m.put("roleactors", "RoleActorsServerInternal.rsd");
			m.put("roles", "RolesServerInternal.rsd");

			m.put("users", "UsersServerInternal.rsd");
			m.put("watchers", "WatchersServerInternal.rsd");
			m.put("worklogs", "WorklogsServerInternal.rsd");
			m.put("permissionschemes", "PermissionSchemesServerInternal.rsd");
			m.put("permissiongrants", "PermissionGrantsServerInternal.rsd");
			m.put("groups", "GroupsServerInternal.rsd");
			m.put("groupsusers", "GroupsUsersServerInternal.rsd");
			m.put("issuesusers", "IssuesUsersServerInternal.rsd");
			m.put("projectsusers", "ProjectsUsersServerInternal.rsd");
			m.put("issuetypes", "IssueTypesServerInternal.rsd");
			m.put("votes", "VotesServerInternal.rsd");
			m.put("issuepriorities", "IssuePrioritiesSeverInternal.rsd");
			m.put("workflows", "WorkflowsServerInternal.rsd");
		}
		return m;
	}

	@Override
	public void filterColumn(ColumnSpec col)
			throws JiraException {
		// A key column that auto-increments marks the whole table as database-generated.
		if ((col.isKey()) && (col.isAutoIncrement())) {
			this.tableProperties.set("IsDBGenerated", "true");
		}
		// Applies only to the Issues table with ReturnIssuesDetails on, and only to a column named
		// in PSEUDO_COLUMN_OBJECTS that is flagged pseudo by the field or by either attribute.
		if ((this.isIssuesObject) && (this.returnIssueDetails)
				&& (Utils.contains(PSEUDO_COLUMN_OBJECTS, col.getName()))
				&& ((col.pseudoColumn)
						|| (Utils.parseBoolean(col.getAttribute("IsPseudoColumn"), false)) || (Utils.parseBoolean(
								col.getAttribute("other:ispseudocolumn"), false)))) {
			// The column becomes a regular, non-filterable column with its pseudo markers and
			// operator list removed.
			col.pseudoColumn = false;
			col.getAttributes().remove("IsPseudoColumn");
			col.getAttributes().remove("other:ispseudocolumn");
			col.getAttributes().remove("other:supportedoperators");
			col.getAttributes().put("other:filterable", "false");
			// Lookup is by lower-case name. On a server connection, Comments gets expandparameter
			// comment and Attachments gets attachment; cloud connections get neither.
			String expandParam = (String) EXPAND_PARAMETER_NAMES.get(Utils
					.toLowerCase(col.getName()));
			if ((!this.isCloud) && (!Utils.isNullOrEmpty(expandParam))) {
				col.getAttributes().put("other:expandparameter", expandParam);
			}
		}
		// The inherited filtering runs for every column, whether it was rewritten or not.
		super.filterColumn(col);
	}

	@Override
	public void addAssigneeColumn() throws JiraException {
		super.addAssigneeColumn();
		// Only a server connection's Issues table gains AssigneeName: a writable, optional string
		// column that is filterable with the listed operators and read from fields/assignee/name.
		if ((Utils.equalsIgnoreCase(this.tableName, "Issues")) && (!this.isCloud)) {
			ColumnSpec c = new ColumnSpec("AssigneeName");
			c.setDataType("string");
			c.setAttribute("IsReadOnly", "false");
			c.setAttribute("IsRequired", "false");
			c.setAttribute("other:supportedoperators", "=,!=,IS,IS NOT,IN,NOT IN");
			c.setAttribute("other:filterable", "true");
			c.setAttribute("other:urlname", "assignee");
			c.setAttribute("other:relativexpath", "fields/assignee/name");
			c.setDescription("The assignee name of the issue.");
			this.columns.add(c);
		}
	}

	@Override
	public ColumnSpec mapColumn(DataRecord c, ColumnSpec col) throws JiraException {
		ColumnSpec spec = super.mapColumn(c, col);
		// With HTML values off, the rendered path and aliases are dropped so that only plain
		// values are mapped.
		if (!this.returnHtmlValues) {
			if (!Utils.isNullOrEmpty(spec.getAttribute("other:renderedxpath"))) {
				spec.getAttributes().remove("other:renderedxpath");
			}
			if (!Utils.isNullOrEmpty(spec.getAttribute("other:renderedaliases"))) {
				spec.getAttributes().remove("other:renderedaliases");
			}
		}
		// Nullability changes only when info:isnullable or IsNullable is set; otherwise the
		// inherited mapping's value stands.
		String s = Utils.coalesce(c.get("info:isnullable"), c.get("IsNullable"));
		if (!Utils.isNullOrEmpty(s)) {
			spec.setNullable(Utils.parseBoolean(s, true));
		}
		// VIEW access forces read-only after all other mapping.
		if (this.viewPermission) {
			spec.setReadOnly(true);
		}
		return spec;
	}

	@Override
	public String getCatalogName() {
		return "";
	}

	static {
		EXPAND_PARAMETER_NAMES = new Hashtable();

		EXPAND_PARAMETER_NAMES.put("comments", "comment");
		EXPAND_PARAMETER_NAMES.put("attachments", "attachment");
	}
}
