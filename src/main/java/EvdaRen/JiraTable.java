/*
 * Builds Jira REST request bodies from table rows and sets up the base URL, response XPaths and
 * paging fields that BaseTable uses to read responses. initHelpers creates the HTTP handler and
 * the JQL search builder. configure, loadSchemaDefaults and registerSelectFields use those helpers
 * only when they are non-null, and they fill props, baseUrl and cloudInstance for the other
 * methods. buildRequestBody maps each ColumnValue to a JSON path using its column attributes and
 * custom field type. buildBatchedUpdates packs those bodies 50 rows at a time and resolves project
 * keys by name along the way. setPagingParams, addColumnXPath and getUnknownCustomFields register
 * response paths and cache custom field names, and the static validators check values against
 * comma-separated lists held in column attributes.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.Hashtable;

public class JiraTable extends BaseTable {

  /**
   * Custom field kinds that buildRequestBody tells apart; toFieldType produces them from a
   * column's other:customFieldType string, and NONE sends the column down the non-custom branches.
   */
  public enum CustomFieldType {
    NONE,   //The custom field doesn't support special handling
    CASCADINGSELECT,
    DATEPICKER,
    DATETIME,
    FLOAT,
    SINGLE_GROUP_PICKER,
    IMPORTID,
    LABELS,
    MULTI_CHECKBOXES,
    MULTI_GROUP_PICKER,
    MULTISELECT,
    MULTI_USER_PICKER,
    PROJECT,
    RADIO_BUTTONS,
    READONLYFIELD,
    SELECT,
    SPRINT,
    TEXTAREA,
    TEXTFIELD,
    URL,
    USERPICKER,
    VERSION_PICKER_SINGLE,
    VERSION_PICKER_MULTIPLE,
    JWM_CATEGORY;
  }


  /**
   * Holds the name sets that getUnknownCustomFields derives for one custom field column; as a
   * non-static inner class it can only be created from a JiraTable instance, which is where that
   * method builds it.
   */
  public class CustomFieldInfo {
    /**
     * Parsed from the type string by toFieldType, so a null or unrecognised string gives NONE.
     */
    public CustomFieldType type;
    // Lookup name built from the column's relative XPath.
    public String xpath;
    // The name of the column as the user sees it.
    public String columnName;

    /**
     * The three name arrays start null and are filled only through their setters;
     * getUnknownCustomFields sets all three before storing the object.
     */
    private String[] lookupNames;
    private String[] updateNames;
    private String[] selectNames;


    /**
     * Returns xpath unchanged; getUnknownCustomFields calls it when splitting a name at its last
     * underscore.
     */
    public String getName() {
      String retval = xpath;
      return retval;
    }

    /**
     * Gets names used for SELECT
     */
    public String[] getSelectNames() {
      return selectNames;
    }

    /**
     * Sets names used for SELECT
     */
    public void setSelectNames(String[] names) {
      selectNames = names;
    }

    /**
     * Gets names used for CREATE or DELETE operations.
     */
    public String[] getUpdateNames() {
      return updateNames;
    }

    /**
     * Sets names used for CREATE or DELETE operations.
     */
    public void setUpdateNames(String[] names) {
      updateNames = names;
    }

    /**
     * Gets names used for WHERE clause lookup
     */
    public String[] getLookupNames() {
      return lookupNames;
    }

    /**
     * Sets names used for WHERE clause Lookup
     */
    public void setLookupNames(String[] names) {
      lookupNames = names;
    }

    /**
     * The argument order differs from the field order: the display column name comes first and the
     * lookup name comes last.
     */
    public CustomFieldInfo(String _columnName, String type, String _name) {
      this.type = toFieldType(type);
      xpath = _name;
      columnName = _columnName;
    }

  }

  //region Fields and constants

  protected final Hashtable columnAliases = new Hashtable(); // rendered alias --> parent column name
  /**
   * Read from IsCloudInstance in configure and read again in loadSchemaDefaults, defaulting to
   * false both times.
   */
  public boolean cloudInstance;
  /**
   * Search settings for the current table, loaded in loadSchemaDefaults and used there to fill
   * properties that props leaves empty.
   */
  protected SearchSettings parentConfig;
  /**
   * True only when authscheme is OAUTH or AUTO and OAuthVersion is 2.0; configure uses it to
   * choose the cloud gateway base URL.
   */
  protected boolean usesOAuth2;

  public static final String[] projectTableNames = {"WorkflowProjects", "StatusProjects","WorkflowSchemeProjects","WorkflowProjectsIssuetypes", "StatusProjectsIssueTypes", "StatusWorkflows"};
  protected static final String[] issueSubTableNames = {"Watchers", "IssueRemoteLinks"};
  /**
   * getServerInfo builds server options only for tables named here.
   */
  private static final String[] userTableNames = {"Users"};

  //endregion

  /**
   * Projects the key columns of a table; a column also counts as a key when the given attribute is true.
   */
  public static ItemList<Projection> getKeyProjections(MetadataProvider metadata, Clause table, String keyAttribute) throws Exception {
    ItemList<Projection> projections = new ItemList<Projection>();
    for (Column column : metadata.getColumns(table.getCatalog(), table.getSchema(), table.getName())) {
      String name = column.getName();
      // A missing key attribute counts as false, so the column's own key flag decides alone; each
      // projection uses the column name as both name and alias.
      if (column.isKey() || Utils.toBoolean(column.getAttribute(keyAttribute), false)) {
        projections.add(new FieldRef(name, name));
      }
    }
    return projections;
  }

  /**
   * Loads/prepares all common connection properties.
   */
  @Override
  public void configure(RequestContext executionContext) throws JiraException {
    // The message and error paths are assigned before the base configure call, so they are already
    // set whenever that call reads them.
    messagePaths = new String[]{"/json/message", "/json/errorMessages/*", "/json/errors/*", "/json/errors/elementErrors/*/errors/*"};
    errorPaths = new String[]{"/json/errors"};

    super.configure(executionContext);

    // When both user and password are set, api_key becomes the Base64 of "user:password"; for
    // example, user a and password b encode the text a:b. If either one is empty, api_key keeps
    // whatever value it had.
    if (!Utils.isNullOrEmpty(props.get("user")) && !Utils.isNullOrEmpty(props.get("password"))) {
      props.set("api_key", Utils.encodeBase64(props.get("user") + ":" + props.get("password")));
    }

    // Determine whether OAuth 2.0 is in use
    usesOAuth2 = ((Utils.equalsIgnoreCase(props.get("authscheme"), "OAUTH") || Utils.equalsIgnoreCase(props.get("authscheme"), "AUTO")) && Utils.equalsIgnoreCase(props.get("OAuthVersion"), "2.0"));
    cloudInstance = Utils.toBoolean(props.get("IsCloudInstance"), false);

    // The base URL and the REST base path may vary depending on the operation being performed. Start
    // by figuring out the operation name.
    String operationName = executionContext.getProperty("operationName");

    // Authentication operations always target the configured URL.
    boolean isAuthenticationOperation = Utils.equalsIgnoreCase(operationName, "GetOAuthAccessToken") ||
            Utils.equalsIgnoreCase(operationName, "GetOAuthAuthorizationURL") ||
            Utils.equalsIgnoreCase(operationName, "RefreshOAuthAccessToken");

    // Only an OAuth 2.0 cloud connection outside the three token operations is routed through the
    // cloud gateway URL, which ends with the cloud id resolved from the token; every other case
    // starts from the configured url.
    if (usesOAuth2 && !isAuthenticationOperation && cloudInstance)
      baseUrl = "https://api.atlassian.com/ex/jira/" + OAuthTokens.getCloudId(executionContext, props, props.get("token"));
    else
      baseUrl = props.get("url");

    // The timezone is resolved only for non-SELECT queries, and before the REST base path is
    // appended, so resolveTimezone receives the bare base URL and adds its own /rest/api/2/myself
    // path.
    if (searchQuery != null && !searchQuery.isSelect() && searchBuilder != null)
      ((JqlSearchRequestBuilder) searchBuilder).setExpandContext(resolveTimezone(context, props, baseUrl));

    String operation = getOperationName();

    // Uses tableName when set, else the operation name; a Sprints table gives url +
    // /rest/agile/1.0/, a cloud ArchiveIssues call gives /rest/api/3/, and any other name gives
    // /rest/api/2/.
    baseUrl += getRestBasePath(Utils.coalesce(tableName, operation), cloudInstance);

    // baseUrl now ends in the REST base path and a slash, which resolveProjectKey relies on when
    // it appends project/search.
    props.set("TableName", tableName);
    props.set("BaseApiUrl", baseUrl);
  }

  /**
   * Creates the supporting helpers.
   */
  @Override
  public void initHelpers() throws JiraException {
    // configure and loadSchemaDefaults cast searchBuilder to JqlSearchRequestBuilder, and
    // registerSelectFields registers handlers on connectionHandler; while these are null, those
    // methods skip the steps that need them.
    connectionHandler = new HttpRequest();
    configurator = new JiraConnectionConfigurator();
    searchBuilder = new JqlSearchRequestBuilder();

  }

  @Override
  public void loadSchemaDefaults() throws JiraException {

    super.loadSchemaDefaults();

    // Loaded before the fallbacks below; each of RepeatElement, SubRepeatElement, IsSearch,
    // CloudXPath and XPath is copied from it only when props leaves that property empty, so a
    // value already in props always wins.
    parentConfig = SearchSettingsFactory.getSettings(context, tableName, true);

    // Inherit unset properties from the table's search settings.
    if (Utils.isNullOrEmpty(props.get("RepeatElement")) && !Utils.isNullOrEmpty(parentConfig.get("RepeatElement")))
      props.set("RepeatElement", parentConfig.get("RepeatElement"));
    if (Utils.isNullOrEmpty(props.get("SubRepeatElement")) && !Utils.isNullOrEmpty(parentConfig.get("SubRepeatElement")))
      props.set("SubRepeatElement", parentConfig.get("SubRepeatElement"));
    if (Utils.isNullOrEmpty(props.get("IsSearch")) && !Utils.isNullOrEmpty(parentConfig.get("IsSearch")))
      props.set("IsSearch", parentConfig.get("IsSearch"));
    if (Utils.isNullOrEmpty(props.get("CloudXPath")) && !Utils.isNullOrEmpty(parentConfig.get("CloudXPath")))
      props.set("CloudXPath", parentConfig.get("CloudXPath"));
    if (Utils.isNullOrEmpty(props.get("XPath")) && !Utils.isNullOrEmpty(parentConfig.get("XPath")))
      props.set("XPath", parentConfig.get("XPath"));

    // Pass the connection settings on to the search builder.
    if (searchBuilder != null) {
      // Recomputed here from the plain url property plus the REST base path, without the cloud
      // gateway prefix that configure can choose.
      baseUrl = props.get("url") + getRestBasePath(tableName, cloudInstance);

      // cloudInstance is refreshed before it is handed to the builder; notifyUsers and
      // UseDefaultOrderBy default to true when unset.
      cloudInstance = Utils.toBoolean(props.get("IsCloudInstance"), false);
      ((JqlSearchRequestBuilder) searchBuilder).setUserMode(cloudInstance);
      ((JqlSearchRequestBuilder) searchBuilder).setUseCache(Utils.toBoolean(props.get("notifyUsers"), true));
      ((JqlSearchRequestBuilder) searchBuilder).setIncludeFields(Utils.toBoolean(props.get("UseDefaultOrderBy"), true));
      ((JqlSearchRequestBuilder) searchBuilder).setServerInfo(serverInfo);
      ((JqlSearchRequestBuilder) searchBuilder).setClient(SearchSettingsFactory.getSessionCache(context));
    }

  }

  /**
   * <returns>The name of the operation being executed or resolved.</returns>
   * <remarks>
   * For SELECT without an explicit operation name, the name is resolved from the query.
   * </remarks>
   */
  protected String getOperationName() throws JiraException {
    // Outside SELECT, or when the property is set, the context value is returned as is and may be
    // null or empty.
    String operationName = context.getProperty("operationName");

    // Resolve the operation name for SELECT.
    if (searchQuery != null && searchQuery.isSelect()) {
      if (Utils.isNullOrEmpty(operationName))
        operationName = SearchSettingsFactory.getOperationName(searchQuery);
    }

    return operationName;
  }

  /**
   * Registers table-specific handlers for SELECT.
   */
  @Override
  protected void registerSelectFields() {
    super.registerSelectFields();
    // connectionHandler is created in initHelpers; only the ProjectRoles and IssueCustomFields
    // tables get an extra SELECT handler, matched without regard to case.
    if (connectionHandler != null)
    {
      if (Utils.equalsIgnoreCase(tableName, "ProjectRoles"))
      {
        connectionHandler.registerHandler(ProjectRoleTable.class, TableAction.Mode.SELECT);
      }
      else if (Utils.equalsIgnoreCase(tableName, "IssueCustomFields"))
        connectionHandler.registerHandler(CustomFieldTable.class, TableAction.Mode.SELECT);
    }
  }

  /**
   * Shorthand with element-error handling off and no project key lookup.
   */
  public String buildRequestBody(final ArrayList<ColumnValue> columns, final String operationName, boolean useTransactions, RequestContext executionContext) throws JiraException {
    return buildRequestBody(columns, operationName, useTransactions, false, executionContext, null);
  }

  public String buildRequestBody(final ArrayList<ColumnValue> columns, final String operationName, boolean useTransactions, boolean skipElementErrorsPath, RequestContext executionContext, Hashtable projectKeyLookup) throws JiraException {

    // Every column writes into this one builder at a JSON path. The branches below either finish a
    // column with continue or adjust xPath and the value kind and fall through to the common write
    // at the end. The result is the builder's text, or that text wrapped in an options array for
    // IssueCustomFieldOptions.
    RequestBodyBuilder result = new RequestBodyBuilder();

    for (int i = 0; i < columns.size(); i++) {
      ColumnValue columnValue = columns.get(i);
      //Replace Project Name with Project Key
      if (projectKeyLookup != null && projectKeyLookup.size() > 0 && Utils.equalsIgnoreCase(columnValue.column.getName(), "ProjectName") && projectKeyLookup.get(columnValue.value) != null) {
        // ProjectName is swapped for the ProjectKey column when the lookup holds a key for its
        // value, so project name Alpha with lookup Alpha to ALP is sent as ProjectKey ALP; the
        // caller's ColumnValue is changed in place.
        columnValue.column = this.columns.getColumn("ProjectKey");
        columnValue.value = projectKeyLookup.get(columnValue.value).toString();
      }
      // Path source order: other:insertXPath, then other:relativexpath, then the column name
      // converted by toJsonFieldName.
      String insertPath = (Utils.isNullOrEmpty(columnValue.column.getAttribute("other:insertXPath")) ? columnValue.column.getAttribute("other:relativexpath") : columnValue.column.getAttribute("other:insertXPath"));
      if (Utils.isNullOrEmpty(insertPath)) {
        insertPath = Utils.toJsonFieldName(columnValue.column.getName());
      }

      // A path already starting with /json, in any case, is used as is; otherwise /JSON/ is
      // prefixed, so fields/summary becomes /JSON/fields/summary.
      String xPath = Utils.startsWith(insertPath, "/json", true) ? insertPath : "/JSON/" + insertPath;

      // A column mapped to the document root holds the whole body, so its value goes through
      // normalizeJsonValue first.
      if (Utils.equalsIgnoreCase(xPath, "/json") || Utils.equalsIgnoreCase(xPath, "/")) {
        columnValue.value = Utils.normalizeJsonValue(columnValue.value);
      }

      // For bulk issue updates on cloud, Description, Environment and textarea custom fields are
      // also written as document nodes under /JSON/fields; no continue follows, so the column
      // still goes through the steps below.
      if (skipElementErrorsPath && cloudInstance && Utils.equalsIgnoreCase(tableName, "Issues")) {
        // Use lowercase name for Description and Environment.
        if (Utils.equalsIgnoreCase(columnValue.column.getName(), "Description") || Utils.equalsIgnoreCase(columnValue.column.getName(), "Environment"))
          addDocumentDescription(result, columnValue.column.getName().toLowerCase(), columnValue.value);
        else if (Utils.equalsIgnoreCase(columnValue.column.getAttribute("other:customFieldType"), "textarea"))
          addDocumentDescription(result, columnValue.column.getAttribute("other:urlname"), columnValue.value);
      }

      String fieldType = columnValue.column.getAttribute("other:customFieldType");
      // A column without other:customFieldType maps to NONE and skips the custom field branches.
      CustomFieldType customFieldType = toFieldType(fieldType);
      int valueType = columnValue.column.getDataType();

      if (customFieldType != CustomFieldType.NONE) {
        String val = columnValue.value;
        // An empty picker value writes null at the field path and ends the column.
        if (customFieldType == CustomFieldType.MULTI_GROUP_PICKER || customFieldType == CustomFieldType.MULTI_USER_PICKER) {
          // These have different syntax than ordinary custom fields and involve a [0]/name indexer
          if (Utils.isNullOrEmpty(val)) {
            result.set(xPath, null, ValueKind.STRING);
            continue;
          }
          // Only index 0 is written, so /JSON/fields/customfield_10 becomes
          // /JSON/fields/customfield_10[0]/name and holds the whole value as one name.
          xPath += "[0]/name";
        } else if (customFieldType == CustomFieldType.SPRINT) {
          // Sprint values keep their xPath, but their data type is forced to 4 before the kind is
          // resolved further down.
          valueType = 4;
        } else if (customFieldType == CustomFieldType.MULTISELECT || customFieldType == CustomFieldType.MULTI_CHECKBOXES) {
          if (Utils.isNullOrEmpty(val))
            result.set(xPath, null, ValueKind.STRING);
          else { // string numbers as value still creates json array
            // Each comma-separated option becomes an indexed value object: a,b gives
            // xPath[0]/value = a and xPath[1]/value = b, while an empty value writes null instead.
            String[] raw_options = Utils.split(val, true, ",");
            String tmp_path = "";
            for (int _i = 0; _i < raw_options.length; _i++) {
              tmp_path = xPath + "[" + _i + "]/value";
              result.set(tmp_path, raw_options[_i], SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING));
            }
          }
          continue;
        } else if (customFieldType == CustomFieldType.CASCADINGSELECT) {
          if (Utils.isNullOrEmpty(val))
            result.set(xPath, null, ValueKind.STRING);
          else {
            // Splits on -> with the first piece as the parent: Red->Dark gives xPath/value = Red
            // and xPath/child/value = Dark, while an empty first piece throws.
            String[] raw_options = Utils.split(val, false, "->");
            if (raw_options.length > 0 && Utils.isNullOrEmpty(raw_options[0]))
              throw ExceptionFactory.create(0, "No parent option selected for column '{0}'", new Object[]{columnValue.column.getName()});
            // First node is the parent option. If the child option is selected,
            // it is the second option of the array.
            result.set(xPath + "/value", raw_options[0], SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING));
            // The child is written only when a non-empty second piece exists; any pieces after the
            // second are ignored.
            if (raw_options.length > 1 && !Utils.isNullOrEmpty(raw_options[1])) {
              String child_path = xPath + "/child/value";
              String child_val = raw_options[1];

              result.set(child_path, child_val, SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING));
            }
          }
          continue;
        } else if (customFieldType == CustomFieldType.LABELS) {
          if (Utils.isNullOrEmpty(val))
            result.set(xPath + "[0]", "", ValueKind.STRING);
          else {
            // Labels go out as a plain indexed array: x,y gives xPath[0] = x and xPath[1] = y,
            // while an empty value writes one empty string at index 0.
            String[] raw_options = Utils.split(val, true, ",");
            String tmp_path = "";
            for (int _i = 0; _i < raw_options.length; _i++) {
              tmp_path = xPath + "[" + _i + "]";
              result.set(tmp_path, raw_options[_i], SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING));
            }
          }
          continue;
        } else if (customFieldType == CustomFieldType.RADIO_BUTTONS || customFieldType == CustomFieldType.SELECT || customFieldType == CustomFieldType.JWM_CATEGORY) {

          // Single-choice fields send the option under /value and fall through to the common
          // write; an empty value writes null and ends the column.
          if (Utils.isNullOrEmpty(val)) {
            result.set(xPath, null, ValueKind.STRING);
            continue;
          } else {
            // Update xPath so we pick up the value property
            xPath += "/value";
          }
        }
      } else if (!Utils.isNullOrEmpty(columnValue.column.getAttribute("other:insertField")) && Utils.equalsIgnoreCase("issues", operationName)) {
        // For the issues operation, a column with other:insertField is written under
        // /JSON/update/<field>[0] instead of its own path, using the kind named aggregate.
        String _path = "/JSON/update/";
        String field = columnValue.column.getAttribute("other:insertField");
        result.set(_path + field + "[0]", columnValue.value, SearchSettingsFactory.kindForName("aggregate", ValueKind.STRING));
        continue;
      } else if (Utils.equalsIgnoreCase("Issues", operationName) && Utils.equalsIgnoreCase(columnValue.column.getName(), "Labels")) {
        // Issue labels outside custom fields are written as an indexed array at the column's own
        // path; if splitting yields null, nothing is written.
        String raw = columnValue.value;
        String tmp_path = "";
        String[] labels = Utils.split(raw, true, ",");
        if (labels != null) {
          for (int _i = 0; _i < labels.length; _i++) {
            tmp_path = xPath + "[" + _i + "]";
            result.set(tmp_path, labels[_i], SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING));
          }
        }
        continue;
      } else if (Utils.equalsIgnoreCase("IssueTypes", operationName) && Utils.equalsIgnoreCase(columnValue.column.getName(), "SubTask")) {
        // A SubTask column on IssueTypes is sent as the string subtask only when transactions are
        // off and its value is true; otherwise the column is left out.
        if (!useTransactions && Utils.toBoolean(columnValue.value, false))
          columnValue.value = "subtask";
        else
          continue;

        result.set(xPath, columnValue.value, ValueKind.STRING);
        continue;
      }

      // The common write: the column's data type chooses the kind, with STRING passed as the
      // default.
      int kind = SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING);

      if (Utils.equalsIgnoreCase(tableName, "Issues")) {
        // parentid on the Issues table is always sent as a string, whatever its data type.
        if (Utils.equalsIgnoreCase(columnValue.column.getName(), "parentid")) {
          kind = ValueKind.STRING;
        }
      }

      // Aggregate columns are sent raw. When they also have a custom field type, the raw kind is
      // kept only for a value wrapped in {} or [] that parses, and otherwise falls back to the
      // typed kind. An aggregate column with no custom field type stays raw for any value.
      if (!Utils.isNullOrEmpty(columnValue.column.getAttribute("other:aggregate"))) {
        kind = ValueKind.RAW;
        if (!Utils.isNullOrEmpty(fieldType)) {
          JsonParser parser = new JsonParser(executionContext);
          if ((Utils.startsWith(columnValue.value, "{", true) && Utils.endsWith(columnValue.value, "}", true)) || (Utils.startsWith(columnValue.value, "[", true) && Utils.endsWith(columnValue.value, "]", true))) {
            try {
              parser.parse(columnValue.value);
            } catch (JiraException e) {
              // Not valid JSON: send it as a plain value
              kind = SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING);
            }
          } else {
            kind = SearchSettingsFactory.resolveKind(valueType, ValueKind.STRING);
          }
        }
      }
      // Products for Users becomes a JSON array: an empty value, or [] once spaces are removed,
      // gives an empty array, while a,b gives xPath[0] = a and xPath[1] = b.
      if (Utils.equalsIgnoreCase(operationName, "Users") && Utils.equalsIgnoreCase(columnValue.column.getName(), "Products")) {
        String val = Utils.replace(columnValue.value, " ", "");
        if (Utils.isNullOrEmpty(val) || Utils.equalsIgnoreCase(val, "[]"))
          result.set(xPath, "[]", ValueKind.JSON);
        else {
          String[] raw_options = Utils.splitValues(columnValue.value, ",");
          for (int _i = 0; _i < raw_options.length; _i++) {
            String tmp_path = xPath + "[" + _i + "]";
            result.set(tmp_path, raw_options[_i], ValueKind.STRING);
          }
        }
      } else {
        // All other columns are written once at xPath with the kind chosen above.
        result.set(xPath, columnValue.value, kind);
      }

    }

    // IssueCustomFieldOptions sends the built object as the first element of an options array.
    if (Utils.equalsIgnoreCase(tableName, "IssueCustomFieldOptions")) {
      RequestBodyBuilder result1 = new RequestBodyBuilder();
      result1.set("/json/options[0]", result.toString(), ValueKind.JSON);

      return result1.toString();
    }

    return result.toString();

  }

  private static String resolveTimezone(RequestContext executionContext, ConnectionProperties connProps, String baseUrl) throws JiraException {

    // A timezone cached on the connection wins over the Timezone property, so a value found by an
    // earlier lookup is reused.
    String timezone = Utils.coalesce((String) SearchSettingsFactory.getCached(SearchSettingsFactory.getConnectionCache(executionContext), "Timezone"), connProps.get("Timezone"));
    if (Utils.isNullOrEmpty(timezone)) {
      //if we're using anonymous auth, we won't be able to query for client's tz; ask for explicit config value instead
      if (Utils.equalsIgnoreCase(connProps.get("authscheme"), "Anonymous")) {
        throw ExceptionFactory.create(327683, "For AuthScheme=Anonymous, Timezone connection property must be explicitly set.", new Object[0]);
      }

      // The lookup runs on a copy of the properties, as a GET of /rest/api/2/myself that reads
      // from the root of the response.
      ConnectionProperties cpClone = executionContext.createProperties();
      Utils.copyProperties(connProps, cpClone, false);

      OperationSettings opSettings = new OperationSettings();
      opSettings.setUrl(baseUrl + "/rest/api/2/myself");
      opSettings.setMethod("get");
      opSettings.setRepeatElement("/json");

      executionContext.setAttribute("OpSettings", opSettings);

      ConnectionProperties[] timezoneRows = executionContext.execute(new HttpRequest(), cpClone);
      // Exactly one returned row is needed to take its Timezone; zero or several rows fall back to
      // America/New_York.
      if (timezoneRows.length == 1) {
        timezone = timezoneRows[0].get("Timezone");
      } else {
        timezone = "America/New_York";

      }

      // Whatever was chosen, fallback included, is cached, so later calls on the same connection
      // cache read it instead of calling again.
      SearchSettingsFactory.putCached(SearchSettingsFactory.getConnectionCache(executionContext), "Timezone", timezone);
    }
    return timezone;
  }

  private static String getRestBasePath(String tableName, boolean isCloudInstance) {
    // The agile table names are matched without regard to case and take precedence over the cloud
    // check; every branch ends the path with a slash.
    String basePath = "/rest/";
    if (Utils.equalsIgnoreCase(tableName, "Boards")
            || Utils.equalsIgnoreCase(tableName, "Sprints")
            || Utils.equalsIgnoreCase(tableName, "SprintIssues")
            || Utils.equalsIgnoreCase(tableName, "BoardIssues")
            || Utils.equalsIgnoreCase(tableName, "BoardSprints")
            || Utils.equalsIgnoreCase(tableName, "BoardConfiguration")
            || Utils.equalsIgnoreCase(tableName, "Epics")
    ) {
        basePath = basePath + "agile/1.0/";
    }
    else if (isCloudInstance && Utils.contains(new String[]{"ArchiveIssues", "UnarchiveIssues", "ArchiveIssuesJql", "CreateArchivedIssuesExport"}, tableName, true)) {
        basePath = basePath + "api/3/";
    }
    else {
        basePath = basePath + "api/2/";
    }

    return basePath;
  }

  /**
   * Builds bulk issue update bodies, at most 50 issues per body.
   */
  protected ArrayList<String> buildBatchedUpdates(final RowSource source) throws JiraException {

    // Each source row becomes one element of /JSON/issueUpdates, and a body is closed every 50
    // rows: 120 rows give bodies of 50, 50 and 20 updates, and no rows give an empty list.
    ArrayList<String> result = new ArrayList<String>();
    RequestBodyBuilder body = new RequestBodyBuilder();

    ColumnMapping mapping = new ColumnMapping(source, searchQuery.getTable().getSchema().getName(),
            searchQuery.getTable().getName(), searchQuery.getTable().getCatalog(), serverInfo);

    // The loop below reads columnNames and columns at the same index, pairing each source column
    // with its table Column.
    String[] selectedColumns = mapping.columnNames;
    Column[] customFieldNames = mapping.columns;

    int changeCounter = 0;
    String tmp_path = "";
    // Project name to key results are shared across all rows, so a name is looked up once after it
    // resolves; a name that does not resolve is not stored and is looked up again on the next row
    // that has it.
    Hashtable projectKeyLookup = new Hashtable();

    while (source.next()) {
      ArrayList<ColumnValue> columnValues = new ArrayList<ColumnValue>();

      String projectName = null;
      for (int i = 0; i < selectedColumns.length; i++) {
        // Columns the row has no value for, and null values, are left out of the body.
        if (!source.hasValue(source.indexOf(selectedColumns[i])))
          continue;
        if (source.getValue(source.indexOf(selectedColumns[i])) != null) {
          //Replace ProjectName with Projectkey
          if (Utils.equalsIgnoreCase(tableName, "Issues") && Utils.equalsIgnoreCase(customFieldNames[i].getName(), "ProjectName")) {
            projectName = source.getValue(source.indexOf(selectedColumns[i]));
          }
          columnValues.add(new ColumnValue(customFieldNames[i], source.getValue(source.indexOf(selectedColumns[i]))));
        }
      }

      if (!Utils.isNullOrEmpty(projectName) && !projectKeyLookup.containsKey(projectName))
        resolveProjectKey(null, projectName, projectKeyLookup);

      // Built with skipElementErrorsPath true, which turns on the document-format writes for cloud
      // Issues.
      String requestBody = buildRequestBody(columnValues, tableName, false, true, context, projectKeyLookup);

      tmp_path = "/JSON/issueUpdates[" + changeCounter + "]";

      body.set(tmp_path, requestBody, ValueKind.JSON);
      changeCounter++;

      // The counter doubles as the next index, so resetting it to 0 with a fresh builder starts
      // the next body at issueUpdates[0].
      if (changeCounter == 50) {
        changeCounter = 0;
        result.add(body.toString());
        body = new RequestBodyBuilder();
      }
    }


    // Flushes the last partial body; a count that ended exactly on 50 was already flushed.
    if (changeCounter != 0) {
      result.add(body.toString());
    }

    return result;
  }

  //Resolve the ProjectKey from Project Name. This is required for Bulk Update to Issues table.
  protected void resolveProjectKey(ItemList<Projection> columns, String projectName, Hashtable projectKeyTable) throws JiraException {
    String projectKey = null;
    String name = projectName;
    // With projections, the literal from the ProjectName projection replaces projectName;
    // buildBatchedUpdates passes null, so its name is used directly.
    if (columns != null) {
      for (Projection column : columns) {
        if (Utils.equalsIgnoreCase(column.getName(), "ProjectName")) {
          ValueSpec filterValueSpec = new ValueSpec();
          SearchSettingsFactory.readValue((Expression) column.getExpression(), filterValueSpec);
          name = filterValueSpec.literal;
          break;
        }
      }
    }

    // An empty name, or a ProjectName projection without a literal, ends the lookup without
    // touching the table.
    if (Utils.isNullOrEmpty(name)) {
      return;
    }

    ConnectionProperties cpClone = this.context.createProperties();
    Utils.copyProperties(props, cpClone, false);

    HttpRequest httpRequestHandler = new HttpRequest();
    // Appended to baseUrl, which configure leaves ending in the REST base path and a slash; the
    // name is URL-encoded and rows are read from /json/values.
    cpClone.set("url", baseUrl + "project/search?query=" + Utils.urlEncode(name));
    cpClone.set("requesttype", "get");
    cpClone.set("repeatelementxpath", "/json/values");

    ConnectionProperties[] result = context.execute(httpRequestHandler, cpClone);

    for (ConnectionProperties row : result) {
      // Only a row whose name equals the requested name, ignoring case, gives the key, and the
      // first such row wins.
      if (Utils.equalsIgnoreCase(name, row.get("name"))) {
        projectKey = row.get("key");
        break;
      }
    }

    if (result.length < 1 || Utils.isNullOrEmpty(projectKey)) {
      return;
    }

    // An existing entry for the name is kept, so the first key stored wins.
    if (!projectKeyTable.containsKey(name)) {
      projectKeyTable.put(name, projectKey);
    }

    return;
  }

  public static void checkAllowedValues(Column column, String allowedValue, String otherElement, ActionType type) throws JiraException {
    // The attribute holds a comma-separated list of allowed values; an empty or missing attribute
    // allows any value, and otherwise a value not in the list throws with the list in the message.
    if (!Utils.isNullOrEmpty(column.getAttribute(otherElement))) {
      String[] values = Utils.split(column.getAttribute(otherElement), true, ",");
      if (!Utils.contains(values, allowedValue, true)) {
        ErrorDetails detail = ExceptionFactory.createDetails(393220, "The table {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.", column.getTableName(), column.getName(), Utils.join(", ", values));
        // SELECT uses the select-specific exception builder; every other action type uses the
        // general one.
        throw (type == ActionType.SELECT ? ExceptionBuilder.createForSelect(detail) : ExceptionBuilder.create(detail));
      }
    }
  }

  public static void validateAllowedValues(ValueSpec column, ValueSpec filterKey, String otherElement, ActionType type) throws JiraException {
    if (column.getColumn() != null && !Utils.isNullOrEmpty(column.getColumn().getAttribute(otherElement))) {
      // With a value list, every entry must be allowed; otherwise the single value is checked. A
      // filter with no column, or a column without the attribute, is not checked.
      if (filterKey.getValues() != null && filterKey.getValues().size() > 0) {
        for (String key : filterKey.getValues()) {
          checkAllowedValues(column.getColumn(), key, otherElement, type);
        }
      } else {
        checkAllowedValues(column.getColumn(), filterKey.getValue(), otherElement, type);
      }
    }
  }

  public static void validateCudValues(Column column, String allowedValue) throws JiraException {
    // Inserts and updates share the other:cudvalues list; only the action type passed on differs.
    checkAllowedValues(column, allowedValue, "other:cudvalues", ActionType.INSERT);
  }

  public static void validateFilterValues(ValueSpec column, ValueSpec filterKey) throws JiraException {
    // Filters are checked against their own list, other:filtervalues.
    validateAllowedValues(column, filterKey, "other:filtervalues", ActionType.SELECT);
  }

  public static void validateUpdateValues(ValueSpec column, ValueSpec filterKey) throws JiraException {
    validateAllowedValues(column, filterKey, "other:cudvalues", ActionType.UPDATE);
  }

  //region Private instance methods

  // Writes the value as a "doc" with one paragraph holding a single text node.
  private void addDocumentDescription(RequestBodyBuilder body, String key, String val) throws JiraException {
    // Produces
    // {"type":"doc","version":1,"content":[{"type":"paragraph","content":[{"type":"text","text":val}]}]}
    // under fields.key, so the whole value becomes one text node.
    body.set("/JSON/fields/" + key + "/type", "doc", ValueKind.STRING);
    body.set("/JSON/fields/" + key + "/version", "1", ValueKind.NUMBER);
    body.set("/JSON/fields/" + key + "/content[0]/type", "paragraph", ValueKind.STRING);
    body.set("/JSON/fields/" + key + "/content[0]/content[0]/type", "text", ValueKind.STRING);
    body.set("/JSON/fields/" + key + "/content[0]/content[0]/text", val, ValueKind.STRING);
  }

  protected String getResourceName() throws JiraException {
    String resourceName;
    // A non-empty Name property wins; otherwise FilePath is required and its file name is used,
    // and if extracting that name throws, the whole path is used instead.
    if (!Utils.isNullOrEmpty(props.get("Name"))) {
      resourceName = props.get("name");
    } else {
      String filePath = props.get("FilePath");
      if (Utils.isNullOrEmpty(filePath))
        throw ExceptionFactory.create(393219, "Column '{0}' or '{1}' is required.", new Object[]{"FilePath", "Name"});

      try {
        resourceName = Utils.getFileName(filePath);
      } catch (Exception ex) {
        resourceName = filePath;
      }
    }

    return resourceName;
  }

  protected String resolveXPath(Boolean isAudit, boolean useTransactions, String repeatElementXPath) throws JiraException {
    // Precedence: an explicit repeat element, then /json/issues for transactions, then /json for
    // audit, then CloudXPath on cloud, then XPath, and finally /json when none applies.
    if (!Utils.isNullOrEmpty(repeatElementXPath))
      return repeatElementXPath;

    if (useTransactions)
      return "/json/issues";
    else if (isAudit) {
      return "/json";
    }

    if (cloudInstance && !Utils.isNullOrEmpty(props.get("CloudXPath")))
      return props.get("CloudXPath");
    else if (!Utils.isNullOrEmpty(props.get("XPath")))
      return props.get("XPath");
    else
      return "/json";
  }

  protected void setPagingParams(String repeatElementXPath) throws JiraException {

    // Total and last-page markers are always mapped; the start and size fields are read from
    // offset and limit for Audit, and from startAt and maxResults elsewhere.
    addXPath(props, "__total", "/json/total");
    addXPath(props, "__isLast", "/json/isLast");

    if (Utils.equalsIgnoreCase(tableName, "Audit")) {
      addXPath(props, "__startat", "/json/offset");
      addXPath(props, "__maxresults", "/json/limit");
    } else {
      addXPath(props, "__startat", "/json/startAt");
      addXPath(props, "__maxresults", "/json/maxResults");
    }

    // Paging of collections nested in each issue
    String baseXPath = null;
    // Comments, change logs, worklogs and attachments are read from collections inside each issue,
    // so their totals and page sizes are mapped from those nested paths.
    if (Utils.equalsIgnoreCase(tableName, "comments")) {
      baseXPath = "/json/issues/fields/comment/";
    } else if (Utils.equalsIgnoreCase(tableName, "issuechangelogs")) {
      baseXPath = "/json/issues/changelog/";
    } else if (Utils.equalsIgnoreCase(tableName, "worklogs")) {
      baseXPath = "/json/issues/fields/worklog/";
    } else if (Utils.equalsIgnoreCase(tableName, "attachments")) {
      baseXPath = "/json/issues/fields/attachment/";
    }

    if (baseXPath != null) {
      addXPath(props, "tableTotal", baseXPath + "total");
      addXPath(props, "tableMax", baseXPath + "maxResults");
    }

    for (Column column : columns.getColumns()) {
      // On the issues table, custom field columns without their own XPath are skipped here;
      // getUnknownCustomFields selects the same columns with the same test.
      if (Utils.equalsIgnoreCase(tableName, "issues") && isCustomFieldColumn(column)) {
        continue;
      }

      addColumnXPath(column, repeatElementXPath);
    }
  }

  private boolean isCustomFieldColumn(Column column) {
    // aggregate is tested against null, not emptiness, so an empty aggregate attribute still
    // excludes the column.
    return !Utils.isNullOrEmpty(column.getAttribute("other:customFieldType")) &&
            column.getAttribute("other:aggregate") == null &&
            Utils.isNullOrEmpty(column.getAttribute("AttributeXPath"));
  }

  /**
   * Returns the custom field columns that have no AttributeXPath, keyed by lookup name.
   * <p>
   * The result is cached under "unKnownCustomFields". Lookup names are built from the
   * relative XPath with '/' replaced by '_', e.g. fields_customfield_12307.
   */
  protected Hashtable getUnknownCustomFields() throws JiraException {
    // Built once and kept in the session cache; later calls return the stored table without
    // scanning the columns again.
    Hashtable result = (Hashtable) SearchSettingsFactory.getCached(SearchSettingsFactory.getSessionCache(context), "unKnownCustomFields");
    if (result == null) {
      result = new Hashtable();
      for (Column column : columns.getColumns()) {
        if (isCustomFieldColumn(column)) {
          // An other:relativexpath of fields/customfield_10300/0/name becomes the lookup name
          // fields_customfield_10300_0_name, which also serves as the info's xpath.
          String lookupName = Utils.replace(column.getAttribute("other:relativexpath"), "/", "_");
          CustomFieldInfo fieldInfo = new CustomFieldInfo(column.getName(),
                  column.getAttribute("other:customFieldType"),
                  lookupName);

          // Lookup names are the lookup name itself plus its _name and _value forms.
          String[] selectNames = new String[]{
                  fieldInfo.xpath,
                  fieldInfo.xpath + "_name",
                  fieldInfo.xpath + "_value"
          };

          fieldInfo.setLookupNames(selectNames);

          // Update names keep a {0} placeholder between the lookup name and the name or value
          // suffix.
          String urlName = fieldInfo.xpath + "_{0}_name";
          String urlValue = fieldInfo.xpath + "_{0}_value";
          String selectName = "";
          String[] pushNames;

          // Without the fields_customfield_ prefix, 12307 has no underscore, so the update names
          // are x_{0}_name and x_{0}_value. 10300_0_name does have one, so the name is split at
          // its last underscore into fields_customfield_10300_0_{0}_name, which is put in front of
          // those two.
          if (fieldInfo.xpath.replace("fields_customfield_", "").indexOf('_') > -1) { //something like fields_customfield_10300_0_name
            int i = fieldInfo.xpath.lastIndexOf('_');
            selectName = fieldInfo.getName().substring(0, i) + "_{0}_" + fieldInfo.getName().substring(i + 1);
            pushNames = new String[]{selectName, urlName, urlValue};
          } else {
            pushNames = new String[]{urlName, urlValue};
          }


          // SELECT gets its own set of names.
          String[] names = new String[]{fieldInfo.xpath + "_value", fieldInfo.xpath + "_child_value"};
          // SELECT names are the lookup name with _value and _child_value, for example
          // fields_customfield_12307_value and fields_customfield_12307_child_value.
          fieldInfo.setSelectNames(names);
          fieldInfo.setUpdateNames(pushNames);
          result.put(lookupName, fieldInfo);
        }
      }

      SearchSettingsFactory.putCached(SearchSettingsFactory.getSessionCache(context), "unKnownCustomFields", result);
    }
    return result;
  }

  public void addColumnXPath(Column column, String repeatElementXPath) throws JiraException {
    String col_xpath = null;
    String renderedXPath = column.getAttribute("other:renderedxpath");
    String renderedAliases = column.getAttribute("other:renderedaliases");
    // Each comma-separated rendered alias maps back to this column's name in columnAliases; a
    // later column with the same alias replaces the earlier entry.
    if (!Utils.isNullOrEmpty(renderedAliases)) {

      for (String alias : Utils.split(renderedAliases, true, ",")) {
        columnAliases.put(alias, column.getName());
      }

    }

    String relativexpath = column.getAttribute("other:relativexpath");
    if (!Utils.isNullOrEmpty(relativexpath) || !Utils.isNullOrEmpty(renderedXPath)) {
      // Relative to the repeat element, preferring other:renderedxpath, then AttributeXPath, then
      // other:relativexpath: a repeat element of /json/issues with fields/summary gives
      // /json/issues/fields/summary. AttributeXPath is only reached when one of the other two is
      // set.
      col_xpath = repeatElementXPath + "/" + Utils.coalesce(renderedXPath, Utils.coalesce(column.getAttribute("AttributeXPath"), relativexpath));
      addXPath(props, column.getName(), col_xpath);
    } else {
      // Without a relative or rendered path, an absolute path is registered as is, and a column
      // with none of these gets no XPath.
      String absolutexpath = column.getAttribute("other:absolutexpath");
      if (!Utils.isNullOrEmpty(absolutexpath)) {
        addXPath(props, column.getName(), column.getAttribute("other:absolutexpath"));
      }
    }

  }

  /**
   * Auth scheme helper method
   */
  protected boolean isOAuth2() throws JiraException {
    // Reads resolvedAuthType, which is separate from the usesOAuth2 flag computed in configure.
    return Utils.equalsIgnoreCase(props.get("resolvedAuthType"), "OAuth2");
  }


  public static void requireField(String fieldName, RequestContext executionContext) throws JiraException
  {
    // An empty property throws, naming the field and the current operation in the message.
    if (Utils.isNullOrEmpty(executionContext.getProperty(fieldName)))
    {
      throw ExceptionBuilder.create(new ErrorDetails.Builder()
              .code(393219)
              .category(ErrorCategory.SQL)
              .message(ExceptionFactory.MESSAGES, "The field {0} is required to have a value in order to execute {1}.", fieldName, executionContext.getProperty("operationName"))
              .detail("exception.required_columns", fieldName)
              .build());
    }
  }

  //region Query pushdown

  protected ConnectionProperties[] selectRows(String tableName, ColumnList columns, Operand criteria) throws JiraException {
    // Only key columns are projected; with none, an empty array is returned and nothing is
    // executed.
    ItemList<Projection> projections = getSelectableColumns(columns);
    if (projections.size() == 0)
      return new ConnectionProperties[]{};

    return selectRows(tableName, projections, criteria);
  }

  protected ConnectionProperties[] selectRows(String tableName, ItemList<Projection> projections, Operand criteria) throws JiraException {
    SelectStatement select = new SelectStatement(null);
    select.setTable(new Clause.Builder(tableName).build());
    select.setColumns(projections);
    select.setCriteria(criteria);

    // The statement's text, criteria included, is executed with serverInfo.
    String jql = select.toString();

    return StatementExecutor.execute(jql, serverInfo);
  }

  //endregion

  //endregion

  //region Misc public static methods

  protected static ItemList<Projection> getSelectableColumns(ColumnList columns) {
    ItemList<Projection> filtered = new ItemList<Projection>();
    // Keeps only key columns as field references, in their input order.
    for (Column column : columns.getColumns()) {
      if (column.isKey())
        filtered.add(new FieldRef(column.getName()));
    }

    return filtered;
  }

  public int getRowLimit() {
    // Returns -1 when there is no query.
    return connectionHandler.query != null ? connectionHandler.query.getLimit() : -1;
  }

  public static SearchOptions getServerInfo(SearchContext context, SelectQuery request) throws JiraException {
    // A null request gives null without building any options.
    return (request == null ? null : getServerInfo(context, request.getTableName()));
  }

  public static SearchOptions getServerInfo(SearchContext context, String table) throws JiraException {
    SearchOptions retVal = new SearchOptions(context);

    // Options are returned only for the Users table and only when they are not disabled, and then
    // a server version of 0 or less throws; any other table, or disabled options, gives null.
    if (!retVal.isDisabled() && Utils.contains(userTableNames, table, true)) {
      if (retVal.getServerVersion() <= 0) {
        throw ExceptionFactory.create(0, "Failed to retrieve server information. Please check the connection settings and ensure that the server is reachable.", new Object[0]);
      }

      return retVal;
    }

    return null;
  }

  /**
   * Returns only the key columns.
   */
  protected static ColumnList filterSelectableColumns(ColumnList columns) {
    // Same rule as getSelectableColumns, but it returns the Column objects themselves.
    ColumnList retVal = new ColumnList();
    for (Column column : columns.getColumns()) {
      if (column.isKey()) retVal.add(column);
    }

    return retVal;
  }

  public void insertRow(Operand insertRow, ColumnList columns) throws JiraException {
    ConnectionProperties insertProperties = context.createProperties();
    // Every key column must have a non-empty value in the insert criterion; the first empty one
    // ends the method with nothing queued.
    for (Column column : columns.getColumns()) {
      if (column.isKey()) {
        String val = SearchSettingsFactory.getValue((Criterion) insertRow, column.getName());

        if (Utils.isNullOrEmpty(val)) {
          return;
        }
        insertProperties.set(column.getName(), val);
      }
    }

    // Queued only when at least one key column exists; then the whole pendingUpdates list,
    // including rows queued earlier, is submitted.
    if (insertProperties.getNames().length > 0) {
      pendingUpdates.add(insertProperties);
      UpdateSubmitter.submit(context, pendingUpdates);
    }

  }

  public static CustomFieldType toFieldType(String fieldType) {
    // Matching is exact after lowercasing, so GH-Sprint gives SPRINT, but a padded or suffixed
    // string gives NONE, and so does null.
    if (fieldType == null) return CustomFieldType.NONE;
    fieldType = fieldType.toLowerCase();
    if (fieldType.equals("labels"))
      return CustomFieldType.LABELS;

    if (fieldType.equals("gh-sprint"))
      return CustomFieldType.SPRINT;

    if (fieldType.equals(("project")))
      return CustomFieldType.PROJECT;

    if (fieldType.equals(("multigrouppicker")))
      return CustomFieldType.MULTI_GROUP_PICKER;

    if (fieldType.equals(("multiuserpicker")))
      return CustomFieldType.MULTI_USER_PICKER;

    if (fieldType.equals("userpicker"))
      return CustomFieldType.USERPICKER;

    if (fieldType.equals(("grouppicker")))
      return CustomFieldType.SINGLE_GROUP_PICKER;

    if (fieldType.equals(("select")))
      return CustomFieldType.SELECT;

    if (fieldType.equals(("multiselect")))
      return CustomFieldType.MULTISELECT;

    if (fieldType.equals(("multicheckboxes")))
      return CustomFieldType.MULTI_CHECKBOXES;

    if (fieldType.equals(("cascadingselect")))
      return CustomFieldType.CASCADINGSELECT;

    if (fieldType.equals(("radiobuttons")))
      return CustomFieldType.RADIO_BUTTONS;

    if (fieldType.equals((("datetime"))))
      return CustomFieldType.DATETIME;

    if (fieldType.equals(("textarea")))
      return CustomFieldType.TEXTAREA;

    if (fieldType.equals("float"))
      return CustomFieldType.FLOAT;

    if (fieldType.equals("version"))
      return CustomFieldType.VERSION_PICKER_SINGLE;

    if (fieldType.equals("multiversion"))
      return CustomFieldType.VERSION_PICKER_MULTIPLE;

    if (fieldType.equals("jwm-category"))
      return CustomFieldType.JWM_CATEGORY;

    return CustomFieldType.NONE;
  }
}
