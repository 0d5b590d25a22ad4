/*
 * Describes the inputs and result columns of named stored procedures by writing one property set
 * for each column into the query's connection properties and committing it. initialize reads the
 * catalog and schema names and stops at once unless the schema name matches the one name it
 * checks, ignoring case. Otherwise it reads the procedure name and two flags from the context and
 * dispatches on the procedure name. Each add...Columns method calls small wrappers that all end in
 * addColumnFull, so columns are emitted in the order they are added. An unrecognised procedure
 * name emits nothing.
 */
package SolviVan;

public class JiraProcedureMetadata implements ProcedureMetadataProvider {

	/**
	 * The query's connection properties; addColumnFull writes and commits them once for every
	 * column.
	 */
	private ConnectionInfo properties;
	private String catalog;
	/**
	 * Read as the schema name and written back as both SchemaName and BaseSchemaName on each
	 * column.
	 */
	private String productName;
	/**
	 * Taken from the ProcedureName property, compared ignoring case in the dispatch, and written
	 * back on each column.
	 */
	private String procedureName;
	/**
	 * Set from the isCloud check; only addDeleteAndSwapGroupColumns reads it.
	 */
	private boolean useIds;
	/**
	 * True only when the detected auth scheme is OAUTH1; it decides which columns the three OAuth
	 * procedures get.
	 */
	private boolean oauth1;

	public JiraProcedureMetadata() {
	}
	
	@Override
	public void initialize(final Context context, final Value arg, final QueryState query) throws SqlException {
		properties = query.getContext();
		catalog = JiraSchemaUtil.getCatalogName(properties);
		productName = JiraSchemaUtil.getSchemaName(properties);

		// Any other schema name returns before the procedure name or the flags are read, so
		// nothing is written.
		if (!PlatformUtil.equalsIgnoreCase(productName, "JIRA"))
			return;

		procedureName = properties.getString("ProcedureName");
		useIds = JiraServerInfo.isCloud(context);
		oauth1 = AuthScheme.detect(context) == AuthScheme.Kind.OAUTH1;

		// Runs only after both flags are set, because several of the column builders branch on
		// them.
		addProcedureColumns();
	}
	
	/**
	 * Compares the name ignoring case against a fixed set of names; the first match wins, and an
	 * unmatched name adds no columns.
	 */
	private void addProcedureColumns() throws SqlException {

		if (PlatformUtil.equalsIgnoreCase(procedureName, "CreateArchivedIssuesExport")) {
			addArchiveExportColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "ArchiveIssuesJQL")) {
			addArchiveJqlColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "ArchiveIssues")) {
			addArchiveIssuesColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "UnarchiveIssues")) {
			addUnarchiveIssuesColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "DeleteAndSwapGroup")) {
			addDeleteAndSwapGroupColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "AssignPermissionScheme")) {
			addAssignPermissionSchemeColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "ChangeIssueStatus")) {
			addChangeIssueStatusColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "CreateCustomField")) {
			addCreateCustomFieldColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "DownloadAttachment")) {
			addDownloadAttachmentColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "UploadAttachment")) {
			addUploadAttachmentColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "GetTimeTrackingSettings")) {
			addGetTimeTrackingColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "SetTimeTrackingSettings")) {
			addSetTimeTrackingColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "SelectTimeTrackingProvider")) {
			addSelectTimeTrackingColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "GetCurrentUser")) {
			addGetCurrentUserColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "GetOAuthAuthorizationURL")) {
			addGetOAuthAuthorizationUrlColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "GetOAuthAccessToken")) {
			addGetOAuthAccessTokenColumns();
		} else if (PlatformUtil.equalsIgnoreCase(procedureName, "RefreshOAuthAccessToken")) {
			addRefreshOAuthAccessTokenColumns();
		}
	}
	
	/**
	 * IgnoreTaskResult is the only column here with a default, passed as the text "false"; the
	 * other inputs write a null Default. All six filter inputs are optional.
	 */
	private void addArchiveExportColumns() throws SqlException {
		addColumn("ArchivedDateAfter", "List issues archived after a specified date.", "string", false);
		addColumn("ArchivedDateBefore", "List issues archived before a specified date.", "string", false);
		addColumn("IssueTypes", "List archived issues with specified issue type ID(s).", "string", false);
		addColumn("ArchivedBy", "List archived issues archived by specified account ID(s).", "string", false);
		addColumn("Projects", "List archived issues with specified project key(s).", "string", false);
		addColumn("Reporters", "List archived issues with specified reporter account ID(s).", "string", false);

		addColumnWithDefault("IgnoreTaskResult", "Whether or not to ignore the result of the task by not waiting till it completes.", "boolean", false, "false");

		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
		addResultColumn("Error", "The error message if the procedure failed.", "string");
	}

	/**
	 * The single JQL input is declared optional, and both results are declared integer counts.
	 */
	private void addArchiveJqlColumns() throws SqlException {
		addColumn("JQL", "The input JQL.", "string", false);

		addResultColumn("NumberOfIssuesArchived", "This value shows the number of archived issues.", "integer");
		addResultColumn("NumberOfSubtasksArchived", "This value shows the number of archived subtasks.", "integer");
	}

	/**
	 * IssueIdOrKeys is the only input and the only required one; the results pair IssueIdOrKey
	 * with Success and Error.
	 */
	private void addArchiveIssuesColumns() throws SqlException {
		addColumn("IssueIdOrKeys", "The comma separated list or a temp table containing the list of ID-s or Keys of the issues to archive.", "string", true);

		addResultColumn("IssueIdOrKey", "The affected issue Id or Key depending on the input type.", "string");
		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
		addResultColumn("Error", "The error message if the procedure failed.", "string");
	}

	/**
	 * Has the same columns, types and flags as addArchiveIssuesColumns; only two descriptions
	 * differ.
	 */
	private void addUnarchiveIssuesColumns() throws SqlException {
		addColumn("IssueIdOrKeys", "The comma separated list or a temp table containing the list of ID-s or Keys of the issues to unarchive.", "string", true);

		addResultColumn("IssueIdOrKey", "The affected issue Id or Key depending on the input type.", "string");
		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
		addResultColumn("Error", "The error message if the procedure failed.", "string");
	}

	/**
	 * When useIds is true, the two id inputs come first and GroupName becomes optional, with a
	 * note added to its description. When it is false, only the name inputs appear and GroupName
	 * is required. Example: with useIds false the output is GroupName (required), SwapGroupName,
	 * Success, Error.
	 */
	private void addDeleteAndSwapGroupColumns() throws SqlException {
		if (useIds) {
			addColumn("GroupId", "The Id of the Group to delete. Required if GroupName is not specified.", "string", false);
			addColumn("SwapGroupId", "The Id of the Group to transfer the restrictions to.", "string", false);
		}
		addColumn("GroupName", "The name of the Group to delete." + ((useIds) ? " Required if GroupId is not specified." : ""), "string", !useIds);
		addColumn("SwapGroupName", "The name of the Group to transfer the restrictions to.", "string", false);
		
		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
		addResultColumn("Error", "The error message if the procedure failed.", "string");
	}
	
	/**
	 * ProjectId and ProjectKey are both declared optional; the rule that one of them is needed
	 * appears only in the descriptions and is not checked here. Only Id is required.
	 */
	private void addAssignPermissionSchemeColumns() throws SqlException {
		addColumn("ProjectId", "The ID of the project, required if no ProjectKey is specified.", "integer", false);
		addColumn("ProjectKey", "The key of the project, required if no ProjectId is specified.", "string", false);
		addColumn("Id", "The Id of the permission scheme.", "integer", true);

		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
	}
	
	/**
	 * IssueId and IssueKey are both optional, with the either-one rule only in their descriptions;
	 * TransitionId is required.
	 */
	private void addChangeIssueStatusColumns() throws SqlException {
		addColumn("IssueId", "The ID of the Issue, required if no IssueKey is specified.", "string", false);
		addColumn("IssueKey", "The key of the Issue, required if no IssueId is specified.", "string", false);
		addColumn("TransitionId", "The Id of the transition.", "string", true);

		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
	}

	/**
	 * Name, Type and SearcherKey are required and Description is optional. Name is declared twice,
	 * once as an input and once as a result column.
	 */
	private void addCreateCustomFieldColumns() throws SqlException {
		addColumn("Name", "The name of the custom field, which is displayed in the UI. This is not the unique identifier.", "string", true);
		addColumn("Description", "The description of the custom field, which is displayed in the UI.", "string", false);
		addColumn("Type", "The type of the custom field. For example, com.atlassian.jira.plugin.system.customfieldtypes:grouppicker.", "string", true);
		addColumn("SearcherKey", "The searcher defines the way the field is searched in Jira. For example, com.atlassian.jira.plugin.system.customfieldtypes:grouppickersearcher.", "string", true);

		addResultColumn("Id", "Unique identifier of the new custom field.", "string");
		addResultColumn("Key", "Unique identifier of the new custom field.", "string");
		addResultColumn("Name", "Name of the new custom field.", "string");
	}

	/**
	 * FileLocation goes through addBooleanColumn, which declares a string input with IsPath set.
	 * FileStream goes through addOutputColumn, which declares an input rather than a result
	 * column, with SupportsStreams set. Overwrite is declared as a boolean input.
	 */
	private void addDownloadAttachmentColumns() throws SqlException {
		addColumn("AttachmentId", "The ID of the attachment to download.", "string", true);

		addBooleanColumn("FileLocation", "The location of where to save the file.", false);
		addColumn("FileName", "The name of the file. If not specified the name will be the same as it is in Jira user interface.", "string", false);
		addColumn("Overwrite", "If true, the procedure will override files if they exists. Default value is false.", "boolean", false);
		addOutputColumn("FileStream", "An instance of an output stream where file data is written to. Only used if FileLocation is not set.");
		
		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
		addResultColumn("FileData", "File data that will be outputted encoded in Base64 if the FileLocation and FileStream inputs are not set.", "string");
	}

	/**
	 * Neither IssueId nor IssueKey is required. FileLocation is a path input and Content is a
	 * streaming input; AttachmentId comes back as a result.
	 */
	private void addUploadAttachmentColumns() throws SqlException {
		addColumn("IssueId", "The issue's ID.", "string", false);
		addColumn("IssueKey", "The issue's Key.", "string", false);

		addBooleanColumn("FileLocation", "The full path, including name and extension for the file that will be uploaded.", false);
		addOutputColumn("Content", "The file content as an InputStream to be uploaded as an alternative when FileLocation is not specified.");
		addColumn("FileName", "The name of the file. If not specified the name will be the same as it is in the Jira user interface.", "string", false);

		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
		addResultColumn("AttachmentId", "The unique ID assigned by Jira to the newly uploaded attachment. Only returned when the upload succeeds.", "string");
	}

	/**
	 * Has no inputs, only four result columns; WorkingDaysPerWeek is declared double while
	 * WorkingHoursPerDay is integer.
	 */
	private void addGetTimeTrackingColumns() throws SqlException {
		addResultColumn("WorkingHoursPerDay", "The number of hours in a working day.", "integer");
		addResultColumn("WorkingDaysPerWeek", "The number of days in a working week.", "double");
		addResultColumn("TimeFormat", "The format that will appear on an issue's Time Spent field.", "string");
		addResultColumn("DefaultUnit", "The default unit of time applied to logged time.", "string");
	}

	/**
	 * Repeats the four getter columns as required inputs, declared with the same types, and adds a
	 * Success result.
	 */
	private void addSetTimeTrackingColumns() throws SqlException {
		addColumn("WorkingHoursPerDay", "The number of hours in a working day.", "integer", true);
		addColumn("WorkingDaysPerWeek", "The number of days in a working week.", "double", true);
		addColumn("TimeFormat", "The format that will appear on an issue's Time Spent field.", "string", true);
		addColumn("DefaultUnit", "The default unit of time applied to logged time.", "string", true);
		
		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
	}

	/**
	 * Key is the only input and is required; Success is the only result.
	 */
	private void addSelectTimeTrackingColumns() throws SqlException {
		addColumn("Key", "The key for the time tracking provider. For example, Jira.", "string", true);

		addResultColumn("Success", "This value shows whether the operation was successful or not.", "boolean");
	}

	/**
	 * Has result columns only; Active is declared boolean and every other column string.
	 */
	private void addGetCurrentUserColumns() throws SqlException {
		addResultColumn("AccountId", "The account id of the current authenticated user.", "string");
		addResultColumn("DisplayName", "The display name of the current authenticated user.", "string");
		addResultColumn("EmailAddress", "The email address of the current authenticated user.", "string");
		addResultColumn("Active", "Whether the current authenticated user is active.", "boolean");
		addResultColumn("Timezone", "The timezone of the current authenticated user.", "string");
		addResultColumn("Locale", "The locale of the current authenticated user.", "string");
		addResultColumn("Self", "The REST URL of the current authenticated user.", "string");
		addResultColumn("AvatarUrls", "The avatar URLs of the current authenticated user as JSON.", "string");
	}
	
	/**
	 * With oauth1, only CallbackURL goes in, and URL comes back with AuthToken and AuthKey; the
	 * CallbackURL description also gains the ", else oob." ending. Without oauth1, Scope and State
	 * are extra inputs and only URL comes back.
	 */
	private void addGetOAuthAuthorizationUrlColumns() throws SqlException {
		addColumn("CallbackURL", "The URL Jira returns the user to after the authorization. Defaults to the CallbackURL property" + (oauth1 ? ", else oob." : "."), "string", false);
		if (!oauth1) {
			addColumn("Scope", "The scopes to request, separated by spaces. Defaults to the Scope property.", "string", false);
			addColumn("State", "A value the authorization returns to the CallbackURL unchanged. A new one when not specified.", "string", false);
		}

		addResultColumn("URL", "The URL where the user authorizes the application.", "string");
		if (oauth1) {
			addResultColumn("AuthToken", "The request token that the URL authorizes, for GetOAuthAccessToken.", "string");
			addResultColumn("AuthKey", "The secret of the request token.", "string");
		}
	}

	/**
	 * With oauth1, AuthToken is the extra input and the token secret is an extra result. Otherwise
	 * CallbackURL is the extra input, and the refresh token and its lifetime come back through
	 * addOAuthRefreshColumns.
	 */
	private void addGetOAuthAccessTokenColumns() throws SqlException {
		addColumn("Verifier", "The verifier the authorization returned (OAuth 2.0: the authorization code). Defaults to the OAuthVerifier property.", "string", false);
		if (oauth1) {
			addColumn("AuthToken", "The request token GetOAuthAuthorizationURL returned. Defaults to the AuthToken property.", "string", false);
		} else {
			addColumn("CallbackURL", "The CallbackURL the authorization URL was built with. Defaults to the CallbackURL property.", "string", false);
		}

		addResultColumn("OAuthAccessToken", "The access token.", "string");
		if (oauth1) {
			addResultColumn("OAuthAccessTokenSecret", "The secret of the access token.", "string");
		} else {
			addOAuthRefreshColumns();
		}
	}

	/**
	 * Uses addOAuthRefreshColumns just as the access-token procedure does when oauth1 is false, so
	 * both report the same two trailing result columns.
	 */
	private void addRefreshOAuthAccessTokenColumns() throws SqlException {
		addColumn("OAuthRefreshToken", "The refresh token. Defaults to the OAuthRefreshToken property.", "string", false);

		addResultColumn("OAuthAccessToken", "The new access token.", "string");
		addOAuthRefreshColumns();
	}

	/**
	 * OAuthExpiresIn is declared string, although its description counts seconds.
	 */
	private void addOAuthRefreshColumns() throws SqlException {
		addResultColumn("OAuthRefreshToken", "The refresh token that obtains the next access token.", "string");
		addResultColumn("OAuthExpiresIn", "The lifetime of the access token in seconds.", "string");
	}

	/**
	 * Declares an input column with no default.
	 */
	private void addColumn(final String name, final String description, final String dataType, final boolean required) throws SqlException {
		addColumnWithDirection(1, name, dataType, description, required, null);
	}

	private void addColumnWithDefault(final String name, final String description, final String dataType, final boolean required, final String defValue) throws SqlException {
		addColumnWithDirection(1, name, dataType, description, required, defValue);
	}
	
	/**
	 * Whatever the method name suggests, this declares a string input with IsPath set.
	 */
	private void addBooleanColumn(final String name, final String description, final boolean required) throws SqlException {
		addColumnFull(1, name, "string", description, required, null, null, false, true);
	}

	/**
	 * Declares an input (direction 1), not a result column, with SupportsStreams set and no
	 * requirement.
	 */
	private void addOutputColumn(final String name, final String description) throws SqlException {
		addColumnFull(1, name, "string", description, false, null, null, true, false);
	}
	
	/**
	 * Direction 4 is the value addColumnFull turns into RESULT_COLUMN; result columns are always
	 * declared not required and have no default.
	 */
	private void addResultColumn(final String name, final String description, final String dataType) throws SqlException {
		addColumnWithDirection(4, name, dataType, description, false, null);
	}
	
	private void addColumnWithDirection(final int direction, final String name, final String dataType, final String description, final boolean required, final String defValue) throws SqlException {
		addColumnFull(direction, name, dataType, description, required, defValue, null, false, false);
	}

	/**
	 * Every call overwrites the same keys on one shared properties object and then commits, so the
	 * order of calls is the order of the columns. Default is put even when it is null, while
	 * Values, SupportsStreams and IsPath are put only when set.
	 */
	private void addColumnFull(final int direction, final String name, final String dataType, final String description,
			final boolean required, final String defValue, final String values, 
			final boolean supportsStreams, final boolean isPath) throws SqlException {
		properties.put("CatalogName", catalog);
		properties.put("ParameterName", name);
		// dataType goes to a type code and back to a name, so the stored name is the one SqlTypes
		// gives for that code rather than the caller's spelling.
		properties.put("DataTypeName", SqlTypes.toTypeName(SqlTypes.toTypeCode(dataType)));
		properties.put("BaseCatalogName", catalog);
		properties.put("BaseSchemaName", productName);
		properties.put("@isschema", PlatformUtil.toText(true));
		properties.put("SchemaName", productName);
		properties.put("ProcedureName", procedureName);
		properties.put("Description", description);
		// Only 4 becomes RESULT_COLUMN; every other direction is written as INPUT.
		properties.put("Direction", (direction == 4) ? "RESULT_COLUMN" : "INPUT");
		properties.put("IsRequired", PlatformUtil.toText(required));
		properties.put("Default", defValue);
		if (!PlatformUtil.isNullOrEmpty(values))
			properties.put("Values", values);
		if (supportsStreams)
			properties.put("SupportsStreams", PlatformUtil.toText(true));
		if (isPath)
			properties.put("IsPath", PlatformUtil.toText(true));
		// Runs once per column, after all of that column's keys are set.
		properties.commit();
	}
}
