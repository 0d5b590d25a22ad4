/*
 * Turns field-metadata records from Jira into `ColumnSpec` definitions and appends them to a
 * column list that the caller owns. `start` reserves the names of the existing columns and reads
 * the connection properties. For each record, `inspect` stores an exclude decision in the shared
 * `excluded` field, and `accepts` reports it. `process` then builds one or more columns into
 * `newColumns`. `finish` sorts those columns and appends them to the existing list. `inspect` must
 * run before `accepts` for the same record, because only the latest decision is kept.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class JiraFieldMapper extends RecordProcessor
{
	/**
	 * These are the custom field types whose columns get a `renderedxpath` attribute, and only
	 * when the constructor's `includeRendered` flag was true.
	 */
	private static final JiraTable.CustomFieldType[] renderedTypes =
	{
		JiraTable.CustomFieldType.TEXTAREA
	};
	/**
	 * Keyed by lower-cased schema type. The value "1" only marks that the key is present.
	 * Non-custom fields of these types are excluded by `inspect`.
	 */
	private final Hashtable<String, String> systemFields = new Hashtable<>();
	/**
	 * Keyed by lower-cased `schema_system`, so "WorkLog" and "worklog" both match.
	 */
	private final Hashtable<String, String> hiddenSystemFields = new Hashtable<>();
	/**
	 * This one set is passed to every `Utils.uniqueName` call, both for existing columns in
	 * `resolveNames` and for new ones in `process`.
	 */
	private final HashSet<String> reservedNames = new HashSet<>();
	/**
	 * This is the caller's own list. It is searched by `containsColumn`, renamed in place by
	 * `resolveNames`, and extended by `finish`.
	 */
	private final ArrayList<ColumnSpec> existingColumns;
	private final ArrayList<ColumnSpec> newColumns = new ArrayList<>();
	private final boolean renderedXPathEnabled;
	private Hashtable<String, String> labelOverrides = new Hashtable<>();
	private boolean useSimpleNames;
	private boolean useDisplayNames;
	/**
	 * Holds the result of the latest `inspect` call only.
	 */
	private boolean excluded;
	private boolean isCloudInstance;
	private boolean supportsNativeDataType;

	public JiraFieldMapper(ArrayList<ColumnSpec> columns, Hashtable<String, String> overrides, boolean includeRendered)
	{
		super(true, true);
		this.existingColumns = columns;
		this.labelOverrides = overrides;
		this.renderedXPathEnabled = includeRendered;
	}

	@Override
	public void start(RequestContext context) throws JiraException
	{
		// This runs before UseSimpleNames is read. Existing names are therefore made unique with
		// `useSimpleNames` at its current value, which is false on the first call, while new
		// columns get the configured value.
		resolveNames();
		useSimpleNames = Utils.toBoolean(context.getProperty("UseSimpleNames"), false);
		// Defaults to true. When it is false, `process` names each column after the field id
		// instead of its display name.
		useDisplayNames = Utils.toBoolean(context.getProperty("UseDisplayNames"), true);
		isCloudInstance = Utils.toBoolean(context.getProperty("IsCloudInstance"), false);
		supportsNativeDataType = Utils.toBoolean(context.getProperty("SupportNativeDataType"), false);
		initSystemFields();
		initHiddenFields();
	}

	@Override
	public void inspect(FieldRecord field) throws JiraException
	{
		String id = field.getValue("id");
		String name = field.getValue("name");
		String schemaType = Utils.ifEmpty(field.getValue("schema_type"), "string");
		String schemaSystem = field.getValue("schema_system");
		boolean custom = Utils.toBoolean(field.getValue("custom"), false);
		boolean hiddenSystem = !Utils.isNullOrEmpty(schemaSystem) && !Utils.isNullOrEmpty(hiddenSystemFields.get(schemaSystem.toLowerCase()));
		boolean isSystem = !Utils.isNullOrEmpty(systemFields.get(schemaType.toLowerCase()));
		boolean isReserved = containsColumn(id) || containsColumn(name);
		// Custom fields are never excluded. A non-custom field is excluded when it is hidden, has
		// a system schema type, or already matches an existing column by id or name. For example,
		// a non-custom field with `schema_type` "status" is excluded.
		excluded = !custom && (hiddenSystem || isSystem || isReserved);
	}

	@Override
	public boolean accepts()
	{
		return !excluded;
	}

	@Override
	public void process(FieldRecord field) throws JiraException
	{
		// The separator is normally "/". For multi-valued custom types it becomes "_", which turns
		// the paths built later into flattened ones such as "fields_customfield_10001".
		String slash = "/";
		String id = field.getValue("id");
		String logicalName = field.getValue("name");
		String schemaType = Utils.ifEmpty(field.getValue("schema_type"), "string");
		String items = field.getValue("schema_items");
		String customId = field.getValue("schema_customId");
		// An array counts only when `schema_items` is non-empty. For example, "array" with items
		// "option" gives the schema type "option" and marks the field as an array.
		boolean isArray = Utils.equalsIgnoreCase(schemaType, "array") && !Utils.isNullOrEmpty(items);
		if (isArray)
		{
			// an array takes the type of its items
			schemaType = items;
		}
		String supportedOps = "";
		String customType = "";
		String insertXPath = "";
		String aggregateXPath = "";
		String xPath = "";
		JiraTable.CustomFieldType fieldType = JiraTable.CustomFieldType.NONE;
		// The display name is kept because `logicalName` may be replaced by the id, while the
		// tempo and epic cases below test the display name.
		String originalName = logicalName;
		if (!useDisplayNames)
		{
			logicalName = id;
		}
		ColumnSpec cs1;
		ColumnSpec cs2;
		if (id.startsWith("customfield_"))
		{
			String schemaCustom = field.getValue("schema_custom");
			// This is the last ':'-separated segment of `schema_custom`. It selects the field
			// type, the operators and the `customFieldType` attribute.
			customType = lastSegment(schemaCustom);
			fieldType = JiraTable.toFieldType(customType);
			boolean isTempoField = schemaCustom.contains("tempo");
			boolean isEpic = customType.contains("epic");
			// These custom types override the schema type, so `toDataType` later yields "datetime"
			// or "date".
			if (Utils.equalsIgnoreCase(customType, "datetime"))
			{
				schemaType = "datetime";
			} else if (Utils.equalsIgnoreCase(customType, "datepicker"))
			{
				schemaType = "date";
			}
			boolean isScalar = isScalarType(schemaType);
			// multi-valued fields are inserted under their own path and read through a flattened one
			if (((fieldType == JiraTable.CustomFieldType.CASCADINGSELECT) || (fieldType == JiraTable.CustomFieldType.MULTI_CHECKBOXES) || (fieldType == JiraTable.CustomFieldType.MULTISELECT) || (fieldType == JiraTable.CustomFieldType.SELECT) || (fieldType == JiraTable.CustomFieldType.RADIO_BUTTONS) || (fieldType == JiraTable.CustomFieldType.MULTI_USER_PICKER) || (fieldType == JiraTable.CustomFieldType.MULTI_GROUP_PICKER) || (fieldType == JiraTable.CustomFieldType.JWM_CATEGORY)))
			{
				// The insert path keeps the "/" form. Switching the separator afterwards makes
				// every later path from `path`, and from "fields" + slash, use the flattened form.
				insertXPath = "fields" + slash + id;
				slash = "_";
			}
			ArrayList<ColumnSpec> columns = new ArrayList<>();
			String path = "fields" + slash + id;
			// Builds two columns: a writable key and a read-only name. For example, "Proj" gives
			// "ProjKey" and "ProjName".
			if (fieldType == JiraTable.CustomFieldType.PROJECT)
			{
				cs1 = new ColumnSpec(logicalName + "Key");
				cs1.setAttribute("other:relativexpath", path + "/key");
				cs1.setAttribute("AttributeXPath", path + "/key");
				columns.add(cs1);
				ColumnSpec cs3 = new ColumnSpec(logicalName + "Name");
				cs3.readOnly = true;
				cs3.setAttribute("other:relativexpath", path + "/name");
				cs3.setAttribute("AttributeXPath", path + "/name");
				columns.add(cs3);
			} else if (fieldType == JiraTable.CustomFieldType.USERPICKER)
			{
				cs1 = new ColumnSpec(logicalName + "_Name");
				cs1.setAttribute("other:relativexpath", path + "/name");
				cs1.setAttribute("AttributeXPath", path + "/name");
				columns.add(cs1);
				ColumnSpec cs3 = new ColumnSpec(logicalName + "_DisplayName");
				cs3.readOnly = true;
				cs3.setAttribute("other:relativexpath", path + "/displayName");
				cs3.setAttribute("AttributeXPath", path + "/displayName");
				columns.add(cs3);
			} else if (fieldType == JiraTable.CustomFieldType.MULTI_USER_PICKER)
			{
				// These columns read the flattened "_name" and "_displayname" paths and set no
				// `AttributeXPath`.
				cs1 = new ColumnSpec(logicalName + "_Names");
				cs1.setAttribute("other:relativexpath", path + "_name");
				columns.add(cs1);
				ColumnSpec cs3 = new ColumnSpec(logicalName + "_DisplayNames");
				cs3.readOnly = true;
				cs3.setAttribute("other:relativexpath", path + "_displayname");
				columns.add(cs3);
			} else if ((fieldType == JiraTable.CustomFieldType.SINGLE_GROUP_PICKER) || (fieldType == JiraTable.CustomFieldType.VERSION_PICKER_SINGLE))
			{
				cs1 = new ColumnSpec(logicalName);
				cs1.setAttribute("other:relativexpath", path + "/name");
				cs1.setAttribute("AttributeXPath", path + "/name");
				columns.add(cs1);
			} else if (isTempoField)
			{
				cs1 = new ColumnSpec(logicalName);
				if (Utils.equalsIgnoreCase(originalName, "Iteration Field"))
				{
					logicalName = "Iteration";
					cs1.name = "Iteration";
				}
				if (isCloudInstance)
				{
					// Builds a read-only "<name>Name" column over `/value` and a writable
					// "<name>Id" column, which is inserted at "fields/<id>".
					if (!customType.contains("iteration"))
					{
						cs1.name += "Name";
						cs1.readOnly = true;
						cs1.setAttribute("other:relativexpath", path + "/value");
						cs1.setAttribute("AttributeXPath", path + "/value");
						columns.add(cs1);
						cs2 = new ColumnSpec(logicalName + "Id");
						cs2.setAttribute("other:relativexpath", path + "/id");
						cs2.setAttribute("AttributeXPath", path + "/id");
						cs2.setAttribute("other:insertXPath", "fields/" + id);
						columns.add(cs2);
					}
				} else if (customType.contains("account"))
				{
					cs1.name = "AccountName";
					cs1.readOnly = true;
					// When the schema type is "option2", the account name is read from `/value`;
					// otherwise it is read from `/name`.
					cs1.setAttribute("other:relativexpath", path + (Utils.equalsIgnoreCase(schemaType, "option2") ? "/value" : "/name"));
					cs1.setAttribute("AttributeXPath", path + (Utils.equalsIgnoreCase(schemaType, "option2") ? "/value" : "/name"));
					columns.add(cs1);
					cs2 = new ColumnSpec("AccountId");
					cs2.setAttribute("other:relativexpath", path + "/id");
					cs2.setAttribute("AttributeXPath", path + "/id");
					cs2.setAttribute("other:insertXPath", "fields/" + id);
					columns.add(cs2);
				} else if (Utils.equalsIgnoreCase(originalName, "Team"))
				{
					cs1.name = "TeamId";
					cs1.setAttribute("other:relativexpath", path);
					columns.add(cs1);
				}
			} else if (isEpic)
			{
				cs1 = new ColumnSpec(logicalName);
				if (Utils.equalsIgnoreCase(originalName, "Epic Status"))
				{
					cs1.setAttribute("other:relativexpath", path + "/value");
					cs1.setAttribute("AttributeXPath", path + "/value");
				} else
				{
					// "fields" + slash + id is the same text as `path`, so other epic fields read
					// the whole value.
					cs1.setAttribute("other:relativexpath", "fields" + slash + id);
					cs1.setAttribute("AttributeXPath", "fields" + slash + id);
				}
				columns.add(cs1);
			} else if (Utils.startsWith(field.getValue("schema_custom"), "com.atlassian.jira.plugin.system.customfieldtypes", false))
			{
				// For these built-in types no column is added here. Only `xPath` is set, and the
				// single-column path uses it for `AttributeXPath` and the rendered path. LABELS
				// and CASCADINGSELECT leave it empty.
				if ((fieldType == JiraTable.CustomFieldType.RADIO_BUTTONS) || (fieldType == JiraTable.CustomFieldType.SELECT) || (fieldType == JiraTable.CustomFieldType.MULTISELECT) || (fieldType == JiraTable.CustomFieldType.MULTI_CHECKBOXES) || (fieldType == JiraTable.CustomFieldType.JWM_CATEGORY))
				{
					xPath = "fields/" + id + "/value";
				} else if ((fieldType == JiraTable.CustomFieldType.VERSION_PICKER_MULTIPLE) || (fieldType == JiraTable.CustomFieldType.MULTI_GROUP_PICKER))
				{
					xPath = "fields/" + id + "/name";
				} else if ((fieldType != JiraTable.CustomFieldType.LABELS) && (fieldType != JiraTable.CustomFieldType.CASCADINGSELECT))
				{
					xPath = "fields/" + id;
				}
			} else if ((fieldType == JiraTable.CustomFieldType.NONE) || (fieldType == JiraTable.CustomFieldType.SPRINT))
			{
				// Non-scalar fields of these types get an aggregate path with a leading "/", such
				// as "/fields/customfield_10020".
				if (!isScalar)
					aggregateXPath = "/" + path;
			}
			// A non-empty operator list makes a column filterable.
			supportedOps = supportedOperators(customType);
			// Every built column gets the same shared attributes. The return then skips the
			// single-column path.
			if (columns.size() > 0)
			{
				String dataType = toDataType(schemaType);
				// For example, `schema_customId` "10001" gives "cf[10001]".
				String cfClause = "cf[" + customId + "]";
				Iterator<ColumnSpec> iter = columns.iterator();
				while (iter.hasNext())
				{
					cs1 = iter.next();
					cs1.dataType = dataType;
					// Each column's name is made unique in turn, so the second column of a pair is
					// checked after the first.
					cs1.name = makeUnique(cs1.name);
					if (labelOverrides.containsKey(id))
					{
						cs1.label = labelOverrides.get(id);
					}
					if (!Utils.isNullOrEmpty(supportedOps))
					{
						cs1.filterable = true;
						if (Utils.equalsIgnoreCase(cs1.dataType, "datetime"))
						{
							cs1.setAttribute("other:forceExecModel", "true");
						}
					}
					cs1.setAttribute("other:customFieldType", customType);
					cs1.setAttribute("other:cfclause", cfClause);
					cs1.setAttribute("other:urlname", id);
					if (supportsNativeDataType)
					{
						// This path lower-cases the native type; the single-column path stores it
						// unchanged.
						cs1.setAttribute("SystemDataType", schemaType.toLowerCase());
						if (isArray)
						{
							cs1.setAttribute("IsArray", "true");
						}
					}
					if (!Utils.isNullOrEmpty(insertXPath))
						cs1.setAttribute("other:insertXPath", insertXPath);
					cs1.setAttribute("other:supportedoperators", supportedOps);
					newColumns.add(cs1);
				}
				return;
			}
		}
		// Used by non-custom fields and by custom fields that built no columns. For non-custom
		// fields, `customType` and `supportedOps` stay "", so the column is not marked filterable.
		cs1 = new ColumnSpec(makeUnique(logicalName));
		cs1.dataType = toDataType(schemaType);
		if (labelOverrides.containsKey(id))
		{
			cs1.label = labelOverrides.get(id);
		}
		if (!Utils.isNullOrEmpty(supportedOps))
		{
			cs1.filterable = true;
			if (Utils.equalsIgnoreCase(cs1.dataType, "datetime"))
			{
				cs1.setAttribute("other:forceExecModel", "true");
			}
		}
		cs1.setAttribute("other:supportedoperators", supportedOps);
		cs1.setAttribute("other:urlname", id);
		if (needsRenderedXPath(fieldType))
		{
			String renderedXPath;
			// For example, "fields/customfield_1/value" becomes
			// "renderedFields/customfield_1/value".
			if (!Utils.isNullOrEmpty(xPath))
				renderedXPath = Utils.replace(xPath, "fields" + slash, "renderedFields" + slash);
			else
				renderedXPath = "renderedFields" + slash + id;
			cs1.setAttribute("other:renderedxpath", renderedXPath);
		}
		cs1.setAttribute("other:relativexpath", "fields" + slash + id);
		// These attributes are set even when their values are empty.
		cs1.setAttribute("other:insertXPath", insertXPath);
		cs1.setAttribute("AttributeXPath", xPath);
		cs1.setAttribute("other:aggregate", aggregateXPath);
		cs1.setAttribute("other:customFieldType", customType);
		if (supportsNativeDataType)
		{
			cs1.setAttribute("SystemDataType", schemaType);
			if (isArray)
			{
				cs1.setAttribute("IsArray", "true");
			}
		}
		if (!Utils.isNullOrEmpty(customId))
		{
			cs1.setAttribute("other:cfclause", "cf[" + customId + "]");
		}
		newColumns.add(cs1);
	}

	@Override
	public void finish(RequestContext context) throws JiraException
	{
		// Only the new columns are sorted. They are appended after the existing ones, whose order
		// is left as it was.
		if (newColumns.size() > 0)
		{
			Utils.sort(newColumns, new ColumnComparator());
			Utils.addAll(existingColumns, newColumns);
		}
	}

	private String lastSegment(String path)
	{
		String[] parts = Utils.split(path, true, ':');
		return parts[parts.length - 1];
	}

	/**
	 * The match ignores case. Types such as "option", "user" or "array" are not scalar.
	 */
	private boolean isScalarType(String type)
	{
		String[] scalars =
		{
				"integer", "int", "decimal", "double", "float", "number", "date", "datetime",
				"string"
		};
		for (String scalar : scalars)
		{
			if (Utils.equalsIgnoreCase(type, scalar))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Any type not listed maps to "string". For example, "number" gives "decimal" and "option"
	 * gives "string".
	 */
	private String toDataType(String schemaType)
	{
		if (Utils.equalsIgnoreCase(schemaType, "integer") || Utils.equalsIgnoreCase(schemaType, "int"))
		{
			return "integer";
		}
		if (Utils.equalsIgnoreCase(schemaType, "decimal") || Utils.equalsIgnoreCase(schemaType, "double") || Utils.equalsIgnoreCase(schemaType, "float") || Utils.equalsIgnoreCase(schemaType, "number"))
		{
			return "decimal";
		}
		if (Utils.equalsIgnoreCase(schemaType, "date"))
		{
			return "date";
		}
		if (Utils.equalsIgnoreCase(schemaType, "datetime"))
		{
			return "datetime";
		}
		return "string";
	}

	/**
	 * The first matching rule wins, and the contains checks catch names such as "userpicker" or
	 * "multiselect". An empty result means the column is not filterable.
	 */
	private String supportedOperators(String customType)
	{
		if (Utils.equalsIgnoreCase(customType, "datetime") || Utils.equalsIgnoreCase(customType, "datepicker") || Utils.equalsIgnoreCase(customType, "number"))
		{
			return "=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN";
		}
		if (customType.contains("picker") || customType.contains("select") || Utils.equalsIgnoreCase(customType, "radiobuttons") || Utils.equalsIgnoreCase(customType, "multicheckboxes") || Utils.equalsIgnoreCase(customType, "labels") || Utils.equalsIgnoreCase(customType, "float"))
		{
			return "=,!=,IS,IS NOT,IN,NOT IN";
		}
		if (Utils.equalsIgnoreCase(customType, "textfield") || Utils.equalsIgnoreCase(customType, "textarea"))
		{
			return "LIKE,NOT LIKE,IS,IS NOT";
		}
		if (Utils.equalsIgnoreCase(customType, "project"))
		{
			return "=,!=,IS,IS NOT,IN,NOT IN";
		}
		if (Utils.equalsIgnoreCase(customType, "gh-sprint"))
		{
			return "IS,IS NOT";
		}
		if (customType.contains("epic"))
		{
			return "=,!=,IS,IS NOT,IN,NOT IN";
		}
		return "";
	}

	private void initSystemFields()
	{
		systemFields.put("issuetype", "1");
		systemFields.put("project", "1");
		systemFields.put("resolution", "1");
		systemFields.put("watches", "1");
		systemFields.put("priority", "1");
		systemFields.put("assignee", "1");
		systemFields.put("status", "1");
		systemFields.put("timetracking", "1");
		systemFields.put("attachment", "1");
		systemFields.put("progress", "1");
		systemFields.put("votes", "1");
		systemFields.put("comments-page", "1");
		systemFields.put("user", "1");
		systemFields.put("securitylevel", "1");
	}

	private void initHiddenFields()
	{
		hiddenSystemFields.put("worklog", "1");
	}

	/**
	 * Matches an existing column that is not ignored, by its `urlname` or `jiracolumnid`
	 * attribute, ignoring case.
	 */
	private boolean containsColumn(String nameOrId)
	{
		Hashtable<String, String> attrs;
		String columnId;
		String urlName;
		for (ColumnSpec col : existingColumns)
		{
			attrs = col.getAttributes();
			urlName = attrs.get("other:urlname");
			columnId = attrs.get("jiracolumnid");
			if ((!Utils.equalsIgnoreCase(nameOrId, urlName) && !Utils.equalsIgnoreCase(nameOrId, columnId)) || col.ignored)
			{
				continue;
			}
			return true;
		}
		return false;
	}

	private String makeUnique(String name)
	{
		// Names are simplified first, so uniqueness is checked on the simplified form.
		if (useSimpleNames)
		{
			name = Utils.toSimpleName(name);
		}
		return Utils.uniqueName(reservedNames, name, true);
	}

	private void resolveNames()
	{
		for (ColumnSpec col : existingColumns)
		{
			// Existing columns are renamed in place, which can change names the caller already
			// holds.
			String unique = makeUnique(col.getName());
			col.setName(unique);
		}
	}

	/**
	 * Returns false whenever rendering was disabled in the constructor; otherwise it returns true
	 * only for the types in `renderedTypes`.
	 */
	private boolean needsRenderedXPath(JiraTable.CustomFieldType fieldType)
	{
		if (!renderedXPathEnabled)
		{
			return false;
		}
		for (JiraTable.CustomFieldType type : renderedTypes)
		{
			if (fieldType == type)
			{
				return true;
			}
		}
		return false;
	}
}
