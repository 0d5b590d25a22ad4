/*
 * Builds a JSON request body from column/value pairs. toJson reads the API version from the table
 * context and delegates to toJsonFromFields, which first rejects conflicting ADF columns and then
 * writes each field in list order. For each field, resolveField computes a path, value and type.
 * The ADF, custom-field-type and special handlers then run in turn; any of them can write the
 * field itself, or can adjust the path or type and leave the plain write to writeValue. Inserts
 * into Boards also get a location type, and IssueCustomFieldOptions output is nested under an
 * options array.
 */
package SolviVan;

/**
 * This class writes the keys in the JSON string with appropriate value.
 *
 */
public class FieldJsonWriter {

	/**
	 * Working record for one field: resolveField fills it, and handlers may rewrite path or type
	 * before the plain write, as SPRINT and the select types do.
	 */
	static final class FieldSpec {
		public ColumnInfo field;
		public String value;
		public String path;
		public int type;
		public String customFieldType;
		public CustomFieldConfig.FieldType fieldType;

		private FieldSpec() {
		}
	}

	/**
	 * Per-call settings shared by every handler; all fields are final.
	 */
	static final class WriteContext {
		public final String rootType;
		public final boolean isUpdate;
		public final TableSchema projectContext;
		public final java.util.Hashtable projectMap;
		public final ApiVersion apiVersion;

		public WriteContext(String rootType, boolean isUpdate, ApiVersion apiVersion,
				TableSchema projectContext, java.util.Hashtable projectMap) {
			this.rootType = rootType;
			this.isUpdate = isUpdate;
			this.projectContext = projectContext;
			this.projectMap = projectMap;
			this.apiVersion = apiVersion;
		}
	}

	/**
	 * Converts the given dynamic column fields list and corresponding values into a JSON string
	 * @param columnFields
	 * @param context
	 * @param isUpdate
	 * @param projectKeyNamesMap
	 * @return the JSON string
	 * @throws ProcessingException
	 */
	public static String toJson(java.util.List<ColumnValue> columnFields, TableContext context,
			boolean isUpdate, java.util.Hashtable projectKeyNamesMap) throws ProcessingException {
		
		// The parsed version decides whether ADF columns are expanded, since writeAdfField acts
		// only for REST_V3.
		ApiVersion apiType = JiraServerInfo.parseApiType(context.getApiVersionName());

		return toJsonFromFields(columnFields, context.getTableName(), apiType, context.getSchema(), isUpdate, projectKeyNamesMap);
	}

	/**
	 * Assists in converting the dynamic column fields into JSON string.
	 * @param fields
	 * @param rootType
	 * @param apiVersion
	 * @param projectContext
	 * @param isUpdate
	 * @param projectKeyNamesMap
	 * @return the JSON string
	 * @throws ProcessingException
	 */
	public static String toJsonFromFields(java.util.List<ColumnValue> fields, String rootType,
		ApiVersion apiVersion, TableSchema projectContext, boolean isUpdate,
		java.util.Hashtable projectKeyNamesMap) throws ProcessingException {

		WriteContext ctx = new WriteContext(rootType, isUpdate, apiVersion, projectContext, projectKeyNamesMap);

		// Runs before any output is built, so a conflict throws without partial JSON.
		checkDuplicateColumns(fields);

		// Only inserts into Boards get a location; updates and other roots skip it.
		boolean setLocation = (!isUpdate) && Checks.areEqual(rootType, "Boards");
		boolean isProjectBoard = false;

		JsonBuilder json = new JsonBuilder();

		for (ColumnValue field : fields) {
			writeField(json, field, ctx);

			// Becomes true once any column named ProjectKeyOrId appears, whatever its position in
			// the list.
			if (setLocation && (!isProjectBoard)) {
				if (Checks.areEqual(field.column.getName(), "ProjectKeyOrId")) {
					isProjectBoard = true;
				}
			}
		}

		// The body built so far is inserted as a literal at /json/options[0] of a new builder, and
		// the Boards location step below is skipped.
		if (Checks.areEqual(rootType, "IssueCustomFieldOptions")) {
			JsonBuilder json2 = new JsonBuilder();
			json2.put("/json/options[0]", json.toString(), JsonValueType.LITERAL);

			return json2.toString();
		}

		// Example: a Boards insert with a ProjectKeyOrId column writes location/type "project";
		// without one it writes "user".
		if (setLocation) {
			String locationType = "user";

			if (isProjectBoard) {
				locationType = "project";
			}

			json.put("/JSON/location/type", locationType, JsonValueType.STRING);
		}

		return json.toString();
	}

	private static void writeField(JsonBuilder json, ColumnValue field, WriteContext ctx) throws ProcessingException {
		FieldSpec spec = resolveField(field, ctx);

		// A false result means nothing was written yet; the plain write then uses the spec, which
		// the handlers may have modified.
		if (!writeFieldValue(json, spec, ctx)) {
			int valueType = resolveValueType(spec, ctx);
			writeValue(json, spec, ctx, valueType);
		}
	}

	private static FieldSpec resolveField(ColumnValue field, WriteContext ctx) throws ProcessingException {
		FieldSpec spec = new FieldSpec();

		spec.field = field.column;
		spec.value = field.value;

		// A ProjectName value found in the lookup map is swapped for the ProjectKey column and
		// key; names missing from the map pass through unchanged.
		if ((ctx.projectContext != null) && (ctx.projectMap != null) && (ctx.projectMap.size() > 0)) {
			if (Checks.areEqual(spec.field.getName(), "ProjectName") && (spec.value != null)) {
				String projectKey = (String) ctx.projectMap.get(spec.value);

				if (projectKey != null) {
					spec.field = ctx.projectContext.getColumn("ProjectKey");
					spec.value = projectKey;
				}
			}
		}

		// Path precedence: the insertXPath attribute, then relativexpath, then the normalized
		// column name.
		String insertXPath = Checks.isNullOrEmpty(spec.field.getAttribute("other:insertXPath")) ?
				spec.field.getAttribute("other:relativexpath") :
				spec.field.getAttribute("other:insertXPath");

		if (Checks.isNullOrEmpty(insertXPath)) {
			insertXPath = Checks.normalize(spec.field.getName());
		}

		// Relative paths get the /JSON/ prefix: "fields/summary" becomes "/JSON/fields/summary".
		spec.path = Checks.startsWith(insertXPath, "/json", true) ? insertXPath : ("/JSON/" + insertXPath);
		// A value targeted at the document root is passed through normalizeRootValue before
		// writing.
		if (Checks.areEqual(spec.path, "/json") || Checks.areEqual(spec.path, "/")) {
			spec.value = Checks.normalizeRootValue(spec.value);
		}

		spec.type = spec.field.getDataType();
		spec.customFieldType = spec.field.getAttribute("other:customFieldType");
		spec.fieldType = CustomFieldConfig.parseType(spec.customFieldType);

		return spec;
	}

	private static boolean writeFieldValue(JsonBuilder json, FieldSpec spec, WriteContext ctx) throws ProcessingException {
		// ADF is checked first, so a column with both an ADF type and a custom field type is
		// written as ADF.
		if (writeAdfField(json, spec, ctx)) return true;

		if (spec.fieldType != CustomFieldConfig.FieldType.NONE) {
			return writeByFieldType(json, spec);
		}

		return writeSpecialField(json, spec, ctx);
	}

	private static boolean writeAdfField(JsonBuilder json, FieldSpec spec, WriteContext ctx) throws ProcessingException {
		String adfType = spec.field.getAttribute("other:adftype");

		// Without the attribute, or on any API other than REST_V3, the value falls through as
		// plain data.
		if (Checks.isNullOrEmpty(adfType) || (ctx.apiVersion != ApiVersion.REST_V3)) {
			return false;
		}

		// "raw" values must already be JSON object or array text and are inserted unchanged; any
		// other ADF type wraps the text in a document.
		if (Checks.areEqual(adfType, "raw")) {
			if (!isJsonText(spec.value)) {
				throw ErrorBuilder.build(0, "The value of '{0}' is not a valid JSON.", new Object[] {spec.field.getName()});
			}

			json.put(spec.path, spec.value, JsonValueType.JSON);
		}
		else {
			writeAdfDocument(json, spec.path, spec.value);
		}

		return true;
	}

	private static boolean writeByFieldType(JsonBuilder json, FieldSpec spec) throws ProcessingException {
		CustomFieldConfig.FieldType type = spec.fieldType;

		if ((type == CustomFieldConfig.FieldType.MULTI_GROUP_PICKER) ||
			(type == CustomFieldConfig.FieldType.MULTI_USER_PICKER)) {
			writeSingleNamedValue(json, spec);
			return true;
		}

		// The data type is replaced and false is returned, so writeValue emits the value with that
		// type.
		if (type == CustomFieldConfig.FieldType.SPRINT) {
			spec.type = 4;
			return false;
		}

		if ((type == CustomFieldConfig.FieldType.MULTISELECT) ||
			(type == CustomFieldConfig.FieldType.MULTI_CHECKBOXES)) {
			writeMultiValues(json, spec);
			return true;
		}

		if (type == CustomFieldConfig.FieldType.CASCADINGSELECT) {
			writeCascadingSelect(json, spec);
			return true;
		}

		if (type == CustomFieldConfig.FieldType.LABELS) {
			writeLabels(json, spec);
			return true;
		}

		// A blank value writes null at the field path; otherwise "/value" is appended so the plain
		// write lands at path/value.
		if ((type == CustomFieldConfig.FieldType.RADIO_BUTTONS) ||
			(type == CustomFieldConfig.FieldType.SELECT) ||
			(type == CustomFieldConfig.FieldType.JWM_CATEGORY)) {
			if (Checks.isNullOrEmpty(spec.value)) {
				json.put(spec.path, null, JsonValueType.STRING);
				return true;
			} else {
				spec.path = spec.path + "/value";
			}

			return false;
		}

		return false;
	}

	private static void writeSingleNamedValue(JsonBuilder json, FieldSpec spec) throws ProcessingException {
		if (Checks.isNullOrEmpty(spec.value)) {
			json.put(spec.path, null, JsonValueType.STRING);
			return;
		}

		int valueType = ConnectionStringParser.resolveType(spec.type, JsonValueType.STRING);
		// Only element [0] is written, so the whole value, commas included, becomes a single name.
		json.put(spec.path + "[0]/name", spec.value, valueType);
	}

	private static void writeMultiValues(JsonBuilder json, FieldSpec spec) throws ProcessingException {
		if (Checks.isNullOrEmpty(spec.value)) {
			json.put(spec.path, null, JsonValueType.STRING);
			return;
		}

		// Example: "a,b" writes path[0]/value = a and path[1]/value = b.
		String[] values = Checks.split(spec.value, true, ",");
		for (int index = 0; index < values.length; index++) {
			int valueType = ConnectionStringParser.resolveType(spec.type, JsonValueType.STRING);
			json.put(spec.path + "[" + index + "]/value", values[index], valueType);
		}
	}

	private static void writeCascadingSelect(JsonBuilder json, FieldSpec spec) throws ProcessingException {
		if (Checks.isNullOrEmpty(spec.value)) {
			json.put(spec.path, null, JsonValueType.STRING);
			return;
		}

		// Example: "Parent->Child" writes /value = Parent and /child/value = Child; parts after
		// the second are ignored.
		String[] options = Checks.split(spec.value, false, "->");

		// A value such as "->Child" has no parent and throws.
		if ((options.length > 0) && (Checks.isNullOrEmpty(options[0]))) {
			throw ErrorBuilder.build(0, "No parent option selected for column '{0}'", new Object[] {spec.field.getName()});
		}

		int valueType = ConnectionStringParser.resolveType(spec.type, JsonValueType.STRING);
		json.put(spec.path + "/value", options[0], valueType);

		if ((options.length > 1) && (!Checks.isNullOrEmpty(options[1]))) {
			json.put(spec.path + "/child/value", options[1], ConnectionStringParser.resolveType(spec.type, JsonValueType.STRING));
		}
	}

	private static void writeLabels(JsonBuilder json, FieldSpec spec) throws ProcessingException {
		if (Checks.isNullOrEmpty(spec.value)) {
			// An empty label value writes one empty string at [0] rather than null.
			json.put(spec.path + "[0]", "", JsonValueType.STRING);
			return;
		}

		writeLabelList(json, spec);
	}

	private static void writeLabelList(JsonBuilder json, FieldSpec spec) throws ProcessingException {
		// Needed because writeSpecialField calls this directly; there, an empty Labels value on
		// issues writes nothing.
		if (Checks.isNullOrEmpty(spec.value)) {
			return;
		}

		String[] labels = Checks.split(spec.value, true, ",");
		for (int index = 0; index < labels.length; index++) {
			int valueType = ConnectionStringParser.resolveType(spec.type, JsonValueType.STRING);
			json.put(spec.path + "[" + index + "]", labels[index], valueType);
		}
	}

	private static boolean writeSpecialField(JsonBuilder json, FieldSpec spec, WriteContext ctx) throws ProcessingException {
		// Updates of issues with an insertField attribute are written under
		// /JSON/update/<insertField>[0], using the type resolved for "aggregate".
		if (ctx.isUpdate && (!Checks.isNullOrEmpty(spec.field.getAttribute("other:insertField"))) && Checks.areEqual("issues", ctx.rootType)) {
			String insertField = spec.field.getAttribute("other:insertField");
			json.put("/JSON/update/" + insertField + "[0]", spec.value,
					ConnectionStringParser.resolveNamedType("aggregate", JsonValueType.STRING));

			return true;
		}

		if (Checks.areEqual("issues", ctx.rootType) && Checks.areEqual(spec.field.getName(), "Labels")) {
			writeLabelList(json, spec);
			return true;
		}

		if (Checks.areEqual("ProjectVersions", ctx.rootType)) {
			// Both version dates are reformatted; values that fail to parse are sent unchanged by
			// formatDate.
			if (Checks.contains(new String[] {"UserStartDate", "UserReleaseDate"}, spec.field.getName(), true)) {
				json.put(spec.path, formatDate(spec.value), JsonValueType.STRING);
				return true;
			}
		}

		if (Checks.areEqual("IssueTypes", ctx.rootType) && Checks.areEqual(spec.field.getName(), "SubTask")) {
			// Only an insert with a true value writes "subtask". True is still returned for false
			// values and for updates, so the column is never sent as a plain value.
			if ((!ctx.isUpdate) && (Checks.toBoolean(spec.value, false))) {
				json.put(spec.path, "subtask", JsonValueType.STRING);
			}

			return true;
		}

		return false;
	}

	private static String formatDate(String value) {
		if (Checks.isNullOrEmpty(value)) {
			return value;
		}

		try {
			return DateValue.parse(value).format("d/MMM/yy");
		} catch (java.lang.Exception e) {
			return value;
		}
	}

	private static int resolveValueType(FieldSpec spec, WriteContext ctx) {
		int valueType = ConnectionStringParser.resolveType(spec.type, JsonValueType.STRING);

		// parentid on issues is always written as a string, whatever its data type.
		if (Checks.areEqual(ctx.rootType, "issues") && Checks.areEqual(spec.field.getName(), "parentid")) {
			valueType = JsonValueType.STRING;
		}

		// With the aggregate attribute set, no customFieldType means JSON. With a custom type, the
		// value is written as JSON only if it parses as JSON; otherwise the data type decides.
		if (Checks.isNullOrEmpty(spec.field.getAttribute("other:aggregate"))) {
			return valueType;
		}

		if (Checks.isNullOrEmpty(spec.customFieldType)) {
			return JsonValueType.JSON;
		}

		if (!isJsonText(spec.value)) {
			return ConnectionStringParser.resolveType(spec.type, JsonValueType.STRING);
		}

		return JsonValueType.JSON;
	}

	private static void writeValue(JsonBuilder json, FieldSpec spec, WriteContext ctx, int valueType) throws ProcessingException {
		// Spaces are stripped only for the emptiness test; the elements come from tokenizing the
		// original value.
		if (Checks.areEqual(ctx.rootType, "Users") && Checks.areEqual(spec.field.getName(), "Products")) {
			String value = Checks.replace(spec.value, " ", "");

			if (Checks.isNullOrEmpty(value) || Checks.areEqual(value, "[]")) {
				json.put(spec.path, "[]", JsonValueType.LITERAL);
			} else {
				String[] productKeys = Checks.tokenize(spec.value, ",");

				for (int i = 0; i < productKeys.length; i++) {
					json.put(spec.path + "[" + i + "]", productKeys[i], JsonValueType.STRING);
				}
			}
		} else {
			json.put(spec.path, spec.value, valueType);
		}
	}

	private static boolean isJsonText(String value) {
		// A cheap bracket check comes first, so only text that looks like an object or array is
		// handed to the parser; any parse exception returns false.
		boolean hasObject = Checks.startsWith(value, "{", true) && Checks.endsWith(value, "}", true);
		boolean hasArray = Checks.startsWith(value, "[", true) && Checks.endsWith(value, "]", true);

		if (!(hasObject || hasArray)) {
			return false;
		}

		try {
			JsonReader json2 = new JsonReader();
			json2.setText(value);
			json2.parse();
			return true;
		} catch (java.lang.Exception e) {
			return false;
		}
	}

	private static void writeAdfDocument(JsonBuilder json, String path, String value) throws ProcessingException {
		// Builds a minimal ADF document: a single paragraph holding a single text node with the
		// value.
		json.put(path + "/type", "doc", JsonValueType.STRING);
		json.put(path + "/version", "1", JsonValueType.NUMBER);
		json.put(path + "/content[0]/type", "paragraph", JsonValueType.STRING);
		json.put(path + "/content[0]/content[0]/type", "text", JsonValueType.STRING);
		json.put(path + "/content[0]/content[0]/text", value, JsonValueType.STRING);
	}

	private static void checkDuplicateColumns(java.util.List<ColumnValue> fields) throws ProcessingException {
		java.util.HashSet set = new java.util.HashSet();

		for (ColumnValue field : fields) {
			// Only ADF columns take part in the conflict check.
			String adfType = field.column.getAttribute("other:adftype");
			if (Checks.isNullOrEmpty(adfType)) {
				continue;
			}

			String name = field.column.getName();
			String sibling = field.column.getAttribute("other:adfSibling");

			// A raw column registers its sibling's name. So a raw column X with sibling Y and a
			// plain column named Y both add Y, and the second add throws.
			if (Checks.areEqual(adfType, "raw")) {
				String previousName = name;
				name = sibling;
				sibling = previousName;
			}

			if (!set.add(Checks.normalize(name))) {
				throw ErrorBuilder.build(0, "Column '{0}' and '{1}' cannot both be specified. Use one or the other.", new Object[] {name, sibling});
			}
		}
	}
}
