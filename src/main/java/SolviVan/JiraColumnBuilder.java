/*
 * Builds the column definitions of the Issues table from the server's field listing. loadColumns
 * reads connection settings and optional field descriptions. It then issues a GET on the field
 * resource; each JSON record, with nested schema paths flattened to schema_* keys, comes back
 * through onRecord. processField filters each record, and addField either expands a custom field
 * into child columns or adds one column carrying xpath, operator and type hints in its extended
 * properties. All columns gather in one list, which is sorted by url name and relative xpath and
 * then registered.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class JiraColumnBuilder implements RecordListener
{
    /**
     * Field ids skipped when the field also carries a schema system value; custom fields are never
     * filtered by this list.
     */
    private static final String[] excludedIssueTypes = { "Attachment", "Worklog" };
    // Custom field types that use rich text rendering via renderedFields (HTML formatting).
    private static final HashSet<CustomFieldConfig.FieldType> richTextTypes = new HashSet<CustomFieldConfig.FieldType>();
    static
    {
        richTextTypes.add(CustomFieldConfig.FieldType.TEXTAREA);
    }
    /**
     * Names are looked up after lower-casing, so only lower-case entries can match.
     */
    private final HashSet<String> blockedFieldNames;
    /**
     * Own copy of the aliases passed in, used by mapFieldAlias to settle final column names.
     */
    private final HashSet<String> fieldAliases = new HashSet<String>();
    private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    private final String catalogName;
    private final String schemaName;
    private final Context connection;
    private final Environment config;
    private boolean useMetadataDescription;
    private boolean returnHtmlValues;
    private boolean useSimpleNames;
    private boolean useDisplayNames;
    private boolean useLegacyFieldLayout;
    private boolean supportNativeDataType;
    private boolean isRestV3;
    /**
     * Field id to description, filled only when IncludeMetadataDescription is Columns; otherwise
     * every description is empty.
     */
    private final Hashtable customFieldNames = new Hashtable();
    /**
     * Names or field ids from ExcludeCustomColumns; a match on either drops a column.
     */
    private final List<String> excludedColumnNames = new ArrayList<String>();
    /**
     * Null means no allowlist; when set, only custom fields whose id is in it are kept, while
     * non-custom fields ignore it.
     */
    private HashSet<String> allowedFieldIds;
    /**
     * Schema types of non-custom fields that get no column of their own, compared against the
     * lower-cased schema type.
     */
    private static final HashSet<String> systemFieldKeys = new HashSet<String>();
    static
    {
        systemFieldKeys.add("issuetype");
        systemFieldKeys.add("project");
        systemFieldKeys.add("resolution");
        systemFieldKeys.add("watches");
        systemFieldKeys.add("priority");
        systemFieldKeys.add("assignee");
        systemFieldKeys.add("status");
        systemFieldKeys.add("timetracking");
        systemFieldKeys.add("attachment");
        systemFieldKeys.add("progress");
        systemFieldKeys.add("votes");
        systemFieldKeys.add("comments-page");
        systemFieldKeys.add("user");
        systemFieldKeys.add("securitylevel");
    }

    /**
     * Catalog and schema each fall back from the argument to the configuration property to the
     * connection default; a null alias set is allowed.
     */
    public JiraColumnBuilder(String catalogName, String schemaName, Environment config, HashSet<String> blockedFieldNames, HashSet<String> fieldAliases) throws ProviderException
    {
        this.config = config;
        this.connection = (Context)config.getObject("connection");
        this.blockedFieldNames = blockedFieldNames;
        this.catalogName = PlatformUtil.defaultIfEmpty(catalogName, PlatformUtil.defaultIfEmpty(config.getProperty("CatalogName"), this.connection.getDefaultCatalog()));
        this.schemaName = PlatformUtil.defaultIfEmpty(schemaName, PlatformUtil.defaultIfEmpty(config.getProperty("SchemaName"), this.connection.getDefaultSchema()));
        if (fieldAliases != null)
        {
            for (String alias : fieldAliases) {
                this.fieldAliases.add(alias);
            }
        }
    }

    public void setAllowedFieldIds(HashSet<String> allowedFieldIds)
    {
        this.allowedFieldIds = allowedFieldIds;
    }

    /**
     * Settings are read first because their flags steer how every record delivered during the
     * request is turned into columns.
     */
    public void loadColumns() throws ProviderException
    {
        readSettings();
        if (this.useMetadataDescription)
        {
            Hashtable descriptions = new CustomFieldLoader().loadDescriptions((ServerConnection)this.config, this.connection);
            this.customFieldNames.putAll(descriptions);
        }
        TaskRunner.run(this.connection, new TaskRunner.Task()
        {
            @Override
            public void execute() throws Exception
            {
                // Emptied at the start of the task so that columns from an earlier run are not
                // kept.
                JiraColumnBuilder.this.columns.clear();
                JsonRecordReader loader = new JsonRecordReader(JiraColumnBuilder.this.config);
                // Flattens the nested schema object of each field into flat keys that processField
                // and createFieldInfo read.
                Hashtable schemaFields = new Hashtable();
                schemaFields.put("/schema/type", "schema_type");
                schemaFields.put("/schema/system", "schema_system");
                schemaFields.put("/schema/items", "schema_items");
                schemaFields.put("/schema/custom", "schema_custom");
                schemaFields.put("/schema/customId", "schema_customId");
                loader.setPathMappings(schemaFields);
                loader.setListener(JiraColumnBuilder.this);
                loader.setRootPath("/");
                JiraErrorHandler errorHandler = new JiraErrorHandler(JiraColumnBuilder.this.connection);
                RestRequestBuilder.createResponse(JiraColumnBuilder.this.config, "field", "GET", errorHandler, loader).process();
            }
        });
        // Runs after the request, once every record has been processed.
        sortColumns();
    }

    private void readSettings() throws ProviderException
    {
        this.useSimpleNames = this.connection.getBoolean("UseSimpleNames", false);
        this.useDisplayNames = this.connection.getBoolean("UseDisplayNames", false);
        // When server info is available, tempoColumns uses its legacy layout.
        this.useLegacyFieldLayout = JiraServerInfo.isServerInfoAvailable(this.connection);
        this.supportNativeDataType = this.connection.getBoolean("SupportNativeDataType", false);
        this.useMetadataDescription = PlatformUtil.isEqual(this.connection.getString("IncludeMetadataDescription"), "Columns");
        this.returnHtmlValues = this.connection.getBoolean("ReturnHTMLValues", false);
        this.isRestV3 = JiraServerInfo.getApiType(this.config) == ApiType.REST_V3;
        loadExcludedColumns();
    }

    /**
     * Non-custom fields are dropped when excluded by id, when their schema type is a known system
     * type, or when id or name is blocked. Custom fields bypass those checks and face only the
     * allowlist. E.g. a system field with schema type status is dropped, while customfield_10010
     * is dropped only if an allowlist exists without it.
     */
    private void processField(DataRow field) throws ProviderException
    {
        String id = field.getString("id");
        String name = field.getString("name");
        // A missing schema type counts as string.
        String schemaType = PlatformUtil.defaultIfEmpty(field.getString("schema_type"), "string");
        String schemaSystem = field.getString("schema_system");
        boolean custom = PlatformUtil.toBoolean(field.getString("custom"), false);
        boolean excluded = (!PlatformUtil.isEmpty(schemaSystem)) && (PlatformUtil.arrayContains(excludedIssueTypes, id, true));
        boolean systemKnown = systemFieldKeys.contains(PlatformUtil.toLower(schemaType));
        boolean blocked = (isBlockedName(id)) || (isBlockedName(name));
        boolean filteredOut = (!custom) && ((excluded) || (systemKnown) || (blocked));
        boolean filteredAllowlist = (custom) && (this.allowedFieldIds != null) && (!this.allowedFieldIds.contains(id));

        if ((filteredOut) || (filteredAllowlist)) {
            return;
        }

        addField(field, id, name, schemaType);
    }

    /**
     * Sorting before registration fixes the order in which columns are registered.
     */
    private void sortColumns() throws ProviderException
    {
        if (this.columns.size() > 0) {
            PlatformUtil.sort(this.columns, new ColumnComparator());
        }
        for (ColumnInfo column : this.columns) {
            ColumnRegistry.register(column, this.config);
        }
    }

    /**
     * Only ids with the customfield_ prefix are tried for expansion. If expansion yields no child
     * columns, the single column from addColumn still uses the type, separator and xpaths that
     * expansion wrote into info.
     */
    private void addField(DataRow field, String id, String name, String schemaType) throws ProviderException
    {
        FieldInfo info = createFieldInfo(field, id, name, schemaType);

        if (PlatformUtil.startsWith(id, "customfield_", false))
        {
            List childColumns = buildCustomFieldColumns(info);
            if (childColumns.size() > 0)
            {
                addCustomFieldColumns(info, childColumns);
                return;
            }
        }

        addColumn(info);
    }

    /**
     * For arrays with an item type, schemaType becomes that item type: schema_type array with
     * items string gives schemaType string and isArray true. An array without items keeps
     * schemaType array.
     */
    private FieldInfo createFieldInfo(DataRow field, String fieldId, String label, String schemaType) throws ProviderException
    {
        FieldInfo info = new FieldInfo();
        info.fieldId = fieldId;
        info.customId = field.getString("schema_customId");
        info.customType = PlatformUtil.defaultIfEmpty(field.getString("schema_custom"), "");
        String items = field.getString("schema_items");
        info.isArray = (PlatformUtil.isEqual(schemaType, "array")) && (!PlatformUtil.isEmpty(items));
        info.schemaType = info.isArray ? items : schemaType;
        info.label = label;
        // UseDisplayNames decides whether the label or the raw field id names the column.
        info.displayName = this.useDisplayNames ? label : fieldId;
        return info;
    }

    /**
     * Order matters: the type is resolved before the multi-value check reads it, and that check
     * may change the separator that buildColumns puts into every xpath.
     */
    private List<ColumnInfo> buildCustomFieldColumns(FieldInfo info)
    {
        resolveType(info);
        applyMultiValueKey(info);
        List columns = buildColumns(info);

        info.operators = FieldTypes.getOperators(info.rawType);
        return columns;
    }

    /**
     * rawType is the custom type with its prefix stripped; datetime and datepicker also override
     * schemaType so the column gets a datetime or date type.
     */
    private void resolveType(FieldInfo info)
    {
        info.rawType = FieldTypes.stripPrefix(info.customType);
        info.type = CustomFieldConfig.parseType(info.rawType);

        if (PlatformUtil.isEqual(info.rawType, "datetime"))
        {
            info.schemaType = "datetime";
        }
        else if (PlatformUtil.isEqual(info.rawType, "datepicker"))
        {
            info.schemaType = "date";
        }
    }

    /**
     * For select-like and multi-value types, records the slash path as insertXPath, then switches
     * the separator to underscore for all later paths. The two lines must stay in this order: for
     * customfield_10000, insertXPath is fields/customfield_10000 while later paths become
     * fields_customfield_10000.
     */
    private void applyMultiValueKey(FieldInfo info)
    {
        if ((info.type == CustomFieldConfig.FieldType.CASCADINGSELECT) || (info.type == CustomFieldConfig.FieldType.MULTI_CHECKBOXES) || (info.type == CustomFieldConfig.FieldType.MULTISELECT) || (info.type == CustomFieldConfig.FieldType.SELECT) || (info.type == CustomFieldConfig.FieldType.RADIO_BUTTONS) || (info.type == CustomFieldConfig.FieldType.MULTI_USER_PICKER) || (info.type == CustomFieldConfig.FieldType.MULTI_GROUP_PICKER) || (info.type == CustomFieldConfig.FieldType.JWM_CATEGORY))
        {
            info.insertXPath = "fields" + info.separator + info.fieldId;
            info.separator = "_";
        }
    }

    /**
     * The first matching branch wins. Most branches return child columns. The plugin-prefix and
     * NONE/SPRINT branches return an empty list and only set attributeXPath or aggregate, so
     * addField falls back to one column carrying those hints.
     */
    private List<ColumnInfo> buildColumns(FieldInfo info)
    {
        String xpath = "fields" + info.separator + info.fieldId;
        List childColumns = new ArrayList();

        if (info.type == CustomFieldConfig.FieldType.PROJECT)
        {
            childColumns.addAll(projectColumns(info, xpath));
        }
        else if (info.type == CustomFieldConfig.FieldType.USERPICKER)
        {
            childColumns.addAll(userPickerColumns(info, xpath));
        }
        else if (info.type == CustomFieldConfig.FieldType.MULTI_USER_PICKER)
        {
            childColumns.addAll(multiUserColumns(info, xpath));
        }
        else if ((info.type == CustomFieldConfig.FieldType.SINGLE_GROUP_PICKER) || (info.type == CustomFieldConfig.FieldType.VERSION_PICKER_SINGLE))
        {
            // Single group and single version pickers map to one column reading the name member.
            childColumns.add(newColumn(info.displayName, FieldTypes.normalizeType(info.schemaType), xpath + "/name", xpath + "/name", "", false));
        }
        else if (PlatformUtil.containsText(info.customType, "tempo", true))
        {
            childColumns.addAll(tempoColumns(info, xpath));
        }
        else if (PlatformUtil.containsText(info.rawType, "epic", true))
        {
            childColumns.add(epicColumns(info, xpath));
        }
        else if (PlatformUtil.containsText(info.rawType, "formula", true))
        {
            childColumns.add(newColumn(info.displayName, FieldTypes.normalizeType(info.schemaType), "fields" + info.separator + info.fieldId, "fields" + info.separator + info.fieldId, "", true));
        }
        else if (PlatformUtil.startsWith(info.customType, "com.atlassian.jira.plugin.system.customfieldtypes", false))
        {
            resolveAttributeXPath(info);
        }
        else if (((info.type == CustomFieldConfig.FieldType.NONE) || (info.type == CustomFieldConfig.FieldType.SPRINT)) && (!FieldTypes.isKnownType(info.schemaType)))
        {
            // An unknown schema type on an untyped or sprint field is marked for aggregation under
            // its absolute path, e.g. /fields/customfield_10020.
            info.aggregate = ("/" + xpath);
        }

        return childColumns;
    }

    /**
     * Key and Name columns; only Name supports binding.
     */
    private List<ColumnInfo> projectColumns(FieldInfo info, String xpath)
    {
        List columns = new ArrayList();

        columns.add(newColumn(info.displayName + "Key", FieldTypes.normalizeType(info.schemaType), xpath + "/key", xpath + "/key", "", false));
        columns.add(newColumn(info.displayName + "Name", FieldTypes.normalizeType(info.schemaType), xpath + "/name", xpath + "/name", "", true));

        return columns;
    }

    private List<ColumnInfo> userPickerColumns(FieldInfo info, String xpath)
    {
        List columns = new ArrayList();

        columns.add(newColumn(info.displayName + "_Name", FieldTypes.normalizeType(info.schemaType), xpath + "/name", xpath + "/name", "", false));
        columns.add(newColumn(info.displayName + "_DisplayName", FieldTypes.normalizeType(info.schemaType), xpath + "/displayName", xpath + "/displayName", "", true));

        return columns;
    }

    /**
     * Multi-user pickers arrive here with the underscore separator, so paths look like
     * fields_customfield_1_name; no attribute path is set.
     */
    private List<ColumnInfo> multiUserColumns(FieldInfo info, String xpath)
    {
        List columns = new ArrayList();

        columns.add(newColumn(info.displayName + "_Names", FieldTypes.normalizeType(info.schemaType), xpath + "_name", "", "", false));
        columns.add(newColumn(info.displayName + "_DisplayNames", FieldTypes.normalizeType(info.schemaType), xpath + "_displayname", "", "", true));

        return columns;
    }

    /**
     * Legacy layout: non-iteration fields yield Name and Id columns, with the label Iteration
     * Field renamed to Iteration, and iteration types yield none. Otherwise account fields yield
     * AccountName and AccountId, reading value instead of name for option2, and a field labelled
     * Team yields TeamId. Anything else returns an empty list and falls back to a single column.
     */
    private List<ColumnInfo> tempoColumns(FieldInfo info, String xpath)
    {
        List columns = new ArrayList();

        if (this.useLegacyFieldLayout)
        {
            if (!PlatformUtil.containsText(info.rawType, "iteration", true))
            {
                String name = PlatformUtil.isEqual(info.label, "Iteration Field") ? "Iteration" : info.displayName;
                columns.add(newColumn(name + "Name", FieldTypes.normalizeType(info.schemaType), xpath + "/value", xpath + "/value", "", true));
                // Only the Id columns carry an insert path, pointing at the field itself.
                columns.add(newColumn(name + "Id", FieldTypes.normalizeType(info.schemaType), xpath + "/id", xpath + "/id", "fields/" + info.fieldId, false));
            }
        }
        else if (PlatformUtil.containsText(info.rawType, "account", true))
        {
            String attr = PlatformUtil.isEqual(info.schemaType, "option2") ? "/value" : "/name";
            columns.add(newColumn("AccountName", FieldTypes.normalizeType(info.schemaType), xpath + attr, xpath + attr, "", true));
            columns.add(newColumn("AccountId", FieldTypes.normalizeType(info.schemaType), xpath + "/id", xpath + "/id", "fields/" + info.fieldId, false));
        }
        else if (PlatformUtil.isEqual(info.label, "Team"))
        {
            columns.add(newColumn("TeamId", FieldTypes.normalizeType(info.schemaType), xpath, "", "", false));
        }

        return columns;
    }

    /**
     * Epic Status reads the value member; other epic fields use the plain field path with no
     * attribute path.
     */
    private ColumnInfo epicColumns(FieldInfo info, String xpath)
    {
        boolean isStatus = PlatformUtil.isEqual(info.label, "Epic Status");
        String insert = (isStatus) ? xpath + "/value" : "fields" + info.separator + info.fieldId;
        String attr = (isStatus) ? xpath + "/value" : "";
        return newColumn(info.displayName, FieldTypes.normalizeType(info.schemaType), insert, attr, "", false);
    }

    /**
     * Labels and cascading selects get no attribute path. Option types read value, multi-version
     * and multi-group pickers read name, and everything else reads the field directly.
     */
    private void resolveAttributeXPath(FieldInfo info)
    {
        if ((info.type == CustomFieldConfig.FieldType.RADIO_BUTTONS) || (info.type == CustomFieldConfig.FieldType.SELECT) || (info.type == CustomFieldConfig.FieldType.MULTISELECT) || (info.type == CustomFieldConfig.FieldType.MULTI_CHECKBOXES) || (info.type == CustomFieldConfig.FieldType.JWM_CATEGORY))
        {
            info.attributeXPath = ("fields/" + info.fieldId + "/value");
        }
        else if ((info.type == CustomFieldConfig.FieldType.VERSION_PICKER_MULTIPLE) || (info.type == CustomFieldConfig.FieldType.MULTI_GROUP_PICKER))
        {
            info.attributeXPath = ("fields/" + info.fieldId + "/name");
        }
        else if ((info.type != CustomFieldConfig.FieldType.LABELS) && (info.type != CustomFieldConfig.FieldType.CASCADINGSELECT))
        {
            info.attributeXPath = ("fields/" + info.fieldId);
        }
    }

    /**
     * Each child keeps its own xpaths, copied from its extended properties, and gains the parent's
     * url name, type, operators and cf clause. Data type and description come from the parent
     * field, not the child, and an exclusion on the field id drops every child.
     */
    private void addCustomFieldColumns(FieldInfo info, List<ColumnInfo> columns)
    {
        String schemaType = FieldTypes.normalizeType(info.schemaType);
        String cfClause = "cf[" + info.customId + "]";
        String description = PlatformUtil.defaultIfEmpty((String)this.customFieldNames.get(info.fieldId), "");

        for (ColumnInfo column : columns)
        {
            String name = normalizeName(column.getName());
            if (isExcludedField(name, info.fieldId)) {
                continue;
            }

            Hashtable extra = copyExtraAttributes(column);
            putCustomFieldAttributes(extra, info, cfClause);
            extra.put("IsStandardColumn", "false");

            addColumnDef(
                    new ColumnInfo.Builder().name(mapFieldAlias(name)).dataType(schemaType).supportBinding(column.isSupportBinding()).description(description).filterable(Boolean.valueOf(!PlatformUtil.isEmpty(info.operators))).catalog(this.catalogName).schema(this.schemaName).table("Issues")
                            .extendedProperties(extra).build());
        }
    }

    /**
     * Single-column path for fields not expanded, including custom fields whose expansion came
     * back empty.
     */
    private void addColumn(FieldInfo info)
    {
        String name = normalizeName(info.displayName);
        if (isExcludedField(name, info.fieldId)) {
            return;
        }

        String fieldAlias = mapFieldAlias(name);
        String fieldType = FieldTypes.normalizeType(info.schemaType);
        String description = PlatformUtil.defaultIfEmpty((String)this.customFieldNames.get(info.fieldId), "");

        Hashtable extra = new Hashtable();
        extra.put("other:urlname", info.fieldId);
        // The relative path uses the field's separator, so multi-value fields get
        // fields_customfield_... here.
        extra.put("other:relativexpath", "fields" + info.separator + info.fieldId);

        if (!PlatformUtil.isEmpty(info.insertXPath)) {
            extra.put("other:insertXPath", info.insertXPath);
        }
        if (!PlatformUtil.isEmpty(info.attributeXPath)) {
            extra.put("AttributeXPath", info.attributeXPath);
        }
        if (!PlatformUtil.isEmpty(info.aggregate)) {
            extra.put("other:aggregate", info.aggregate);
        }

        extra.put("other:customFieldType", info.rawType);

        if (!PlatformUtil.isEmpty(info.operators)) {
            extra.put("other:supportedoperators", info.operators);
        }
        if (!PlatformUtil.isEmpty(info.customId)) {
            extra.put("other:cfclause", "cf[" + info.customId + "]");
        }

        extra.put("IsStandardColumn", "false");
        if (this.supportNativeDataType)
        {
            extra.put("SystemDataType", info.schemaType);
            if (info.isArray) {
                extra.put("IsArray", "true");
            }
        }

        // Filterable datetime columns are flagged with forceExecModel.
        if ((!PlatformUtil.isEmpty(info.operators))
                && (PlatformUtil.isEqual(fieldType, "datetime")))
        {
            extra.put("other:forceExecModel", "true");
        }

        // Rich text applies only with ReturnHTMLValues on and a textarea type. The rendered path
        // swaps the fields prefix for renderedFields, e.g. fields/customfield_1 becomes
        // renderedFields/customfield_1.
        boolean richtext = isRichText(info.type);
        if (richtext)
        {
            String rendered;
            if (!PlatformUtil.isEmpty(info.attributeXPath)) {
                rendered = PlatformUtil.replace(info.attributeXPath, "fields" + info.separator, "renderedFields" + info.separator);
            }
            else {
                rendered = "renderedFields" + info.separator + info.fieldId;
            }
            extra.put("other:renderedxpath", rendered);
        }

        // On REST v3, textarea fields also get a raw sibling column named alias plus _ADF, added
        // before the main column. Each column points at the other through adfSibling, and the two
        // share url name and relative path. The sibling is never filterable.
        boolean adf = isAdfType(info.type);

        if (adf) {
            extra.put("other:adftype", "text");
            String adfAlias = mapFieldAlias(fieldAlias + "_ADF");
            extra.put("other:adfSibling", adfAlias);

            Hashtable adfExtra = new Hashtable();
            adfExtra.put("IsStandardColumn", "false");
            adfExtra.put("other:adftype", "raw");
            adfExtra.put("other:relativexpath", extra.get("other:relativexpath"));
            adfExtra.put("other:urlname", extra.get("other:urlname"));
            adfExtra.put("other:adfSibling", fieldAlias);

            addColumnDef(new ColumnInfo.Builder().name(adfAlias).catalog(this.catalogName).schema(this.schemaName).table("Issues").dataType(fieldType)
                    .description(PlatformUtil.format("Raw Atlassian Document Format (ADF) JSON for '{0}'.", fieldAlias)).filterable(Boolean.valueOf(false))
                    .extendedProperties(adfExtra).build());
        }

        addColumnDef(new ColumnInfo.Builder().name(fieldAlias).catalog(this.catalogName).schema(this.schemaName).table("Issues").dataType(fieldType).description(description).filterable(Boolean.valueOf(!PlatformUtil.isEmpty(info.operators))).extendedProperties(extra).build());
    }

    /**
     * Empty xpaths are left out of the extended properties rather than stored as empty strings.
     */
    private ColumnInfo newColumn(String name, String type, String relativeXPath, String attributeXPath, String insertXPath, boolean supportBinding)
    {
        Hashtable extra = new Hashtable();

        if (!PlatformUtil.isEmpty(relativeXPath)) {
            extra.put("other:relativexpath", relativeXPath);
        }
        if (!PlatformUtil.isEmpty(attributeXPath)) {
            extra.put("AttributeXPath", attributeXPath);
        }
        if (!PlatformUtil.isEmpty(insertXPath)) {
            extra.put("other:insertXPath", insertXPath);
        }

        return new ColumnInfo.Builder().name(name).dataType(type).supportBinding(supportBinding).extendedProperties(extra).build();
    }

    /**
     * Copies into a new table so that adding the custom attributes leaves the child column's own
     * map unchanged.
     */
    private Hashtable copyExtraAttributes(ColumnInfo column)
    {
        Hashtable result = new Hashtable();
        Hashtable extra = column.getExtendedProperties();
        if (extra != null) {
            result.putAll(extra);
        }
        return result;
    }

    /**
     * Overwrites any url name or type the child carried with the parent field's values;
     * SystemDataType and IsArray are added only when native data types are on.
     */
    private void putCustomFieldAttributes(Hashtable extra, FieldInfo info, String cfClause)
    {
        extra.put("other:urlname", info.fieldId);
        extra.put("other:customFieldType", info.rawType);

        if (!PlatformUtil.isEmpty(cfClause)) {
            extra.put("other:cfclause", cfClause);
        }
        if (!PlatformUtil.isEmpty(info.operators)) {
            extra.put("other:supportedoperators", info.operators);
        }
        if (!PlatformUtil.isEmpty(info.insertXPath)) {
            extra.put("other:insertXPath", info.insertXPath);
        }

        if (this.supportNativeDataType)
        {
            extra.put("SystemDataType", info.schemaType);
            if (info.isArray) {
                extra.put("IsArray", "true");
            }
        }
    }

    private boolean isBlockedName(String name) {
        return this.blockedFieldNames.contains(PlatformUtil.toLower(name));
    }
    private String normalizeName(String name) {
        return (this.useSimpleNames) ? PlatformUtil.toSimpleName(name) : name;
    }
    private String mapFieldAlias(String name) {
        return PlatformUtil.resolveName(this.fieldAliases, name, true);
    }
    /**
     * A column is excluded if either its final name or its field id is listed.
     */
    private boolean isExcludedField(String name, String fieldId) {
        return (PlatformUtil.listContains(this.excludedColumnNames, name, true)) || (PlatformUtil.listContains(this.excludedColumnNames, fieldId, true));
    }
    private boolean isRichText(CustomFieldConfig.FieldType type) {
        return (this.returnHtmlValues) && (richTextTypes.contains(type));
    }
    /**
     * ADF handling applies only on REST v3 and only to textarea fields.
     */
    private boolean isAdfType(CustomFieldConfig.FieldType type) {
        return (this.isRestV3) && (type == CustomFieldConfig.FieldType.TEXTAREA);
    }

    /**
     * Blank entries are dropped, so a value like a, ,b yields a and b.
     */
    private void loadExcludedColumns()
    {
        String excluded = this.connection.getString("ExcludeCustomColumns");
        String[] parts = PlatformUtil.split(excluded, ",");
        if (parts != null) {
            for (String part : parts)
            {
                String trimmed = PlatformUtil.trim(part);
                if (!PlatformUtil.isEmpty(trimmed)) {
                    this.excludedColumnNames.add(trimmed);
                }
            }
        }
    }
    private void addColumnDef(ColumnInfo column) {
        this.columns.add(column);
    }

    /**
     * Called by the record reader once per field record during the request in loadColumns.
     */
    @Override
    public void onRecord(Environment field) throws ProviderException
    {
        processField(field.getRecord());
    }

    /**
     * Per-field working state, filled by createFieldInfo and then changed by the expansion steps.
     * The slash separator and NONE type it starts with decide the paths of fields that are not
     * expanded.
     */
    static class FieldInfo
    {
        public String fieldId;
        public String displayName;
        public String label;
        public String schemaType;
        public String customId;
        public String customType = "";
        public String rawType = "";
        public String operators = "";
        public String separator = "/";
        public String insertXPath = "";
        public String attributeXPath = "";
        public String aggregate = "";
        public boolean isArray;
        public CustomFieldConfig.FieldType type = CustomFieldConfig.FieldType.NONE;

        private FieldInfo() {}
    }

    /**
     * Orders by lower-cased url name, then lower-cased relative path, so the child columns of one
     * field stay together.
     */
    static class ColumnComparator implements Comparator
    {
        private ColumnComparator() {}

        public int compareColumns(ColumnInfo a, ColumnInfo b)
        {
            int result = PlatformUtil.compare(PlatformUtil.toLower(a.getExtendedProperty("other:urlname")), PlatformUtil.toLower(b.getExtendedProperty("other:urlname")));
            if (result == 0)
            {
                result = PlatformUtil.compare(PlatformUtil.toLower(a.getExtendedProperty("other:relativexpath")), PlatformUtil.toLower(b.getExtendedProperty("other:relativexpath")));
            }
            return result;
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareColumns((ColumnInfo)a, (ColumnInfo)b);
        }
    }
}
