/*
 * Fills in the SystemDataType and IsArray properties of result columns. A column that already has
 * a SystemDataType passes through unchanged. Otherwise a fixed table keyed by table and column
 * name supplies the mapping, and failing that the JDBC type code decides. The table is built once
 * in the static block and read only through lookupMapping.
 */
package EvdaRen;

import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;

public class DataTypeMapper
{

	/**
	 * Keys come from buildKey in lower case, so lookups ignore the case of table and column names.
	 * One TypeMapping object can serve several keys; its fields are final, so sharing leaves them
	 * unchanged.
	 */
	private static final HashMap<String, TypeMapping> TYPE_MAP = new HashMap<String, TypeMapping>();

	static
	{
		TypeMapping string = new TypeMapping("string", true);

		TypeMapping any = new TypeMapping("any", false);

		TypeMapping issueLinks = new TypeMapping("issuelinks", true);

		TypeMapping component = new TypeMapping("component", true);

		TypeMapping version = new TypeMapping("version", true);

		TypeMapping projectComponent = new TypeMapping("projectcomponent", true);

		TypeMapping issueType = new TypeMapping("issuetypedetails", true);

		TypeMapping object = new TypeMapping("object", false);

		TypeMapping scope = new TypeMapping("scope", false);

		TypeMapping roleActor = new TypeMapping("roleactor", true);

		TypeMapping entityProperty = new TypeMapping("entityproperty", true);

		TYPE_MAP.put(buildKey("ApplicationRoles", "DefaultGroups"), string);

		TYPE_MAP.put(buildKey("Comments", "Body"), any);

		TYPE_MAP.put(buildKey("Filters", "SubscriptionsAggregate"), string);

		TYPE_MAP.put(buildKey("Filters", "SharePermissionsAggregate"), string);

		TYPE_MAP.put(buildKey("Issues", "IssueLinksAggregate"), issueLinks);

		TYPE_MAP.put(buildKey("Issues", "SubtasksAggregate"), issueLinks);

		TYPE_MAP.put(buildKey("Issues", "ComponentsAggregate"), component);

		TYPE_MAP.put(buildKey("Issues", "FixVersionsAggregate"), version);

		TYPE_MAP.put(buildKey("Issues", "AffectedVersionsAggregate"), version);

		TYPE_MAP.put(buildKey("Projects", "ComponentsAggregate"), projectComponent);

		TYPE_MAP.put(buildKey("Projects", "IssueTypesAggregate"), issueType);

		TYPE_MAP.put(buildKey("Projects", "VersionsAggregate"), version);

		TYPE_MAP.put(buildKey("Projects", "RolesAggregate"), object);

		TYPE_MAP.put(buildKey("Projects", "ProjectKeysAggregate"), string);

		TYPE_MAP.put(buildKey("Roles", "Scope"), scope);

		TYPE_MAP.put(buildKey("Roles", "Actors"), roleActor);

		TYPE_MAP.put(buildKey("WorklogDeleted", "Properties"), entityProperty);
	}

	/**
	 * Returns a new array of the same length, with mapped columns replaced by copies from
	 * withProperties. For example, Issues.FixVersionsAggregate gets SystemDataType "version" and
	 * IsArray from booleanToString(true).
	 */
	public static ColumnInfo[] mapDataTypes(ColumnInfo[] originalColumns)
	{
		ColumnInfo[] newColumns = new ColumnInfo[originalColumns.length];

		for (int i = 0; i < originalColumns.length; i++)
		{
			if (Utils.isNullOrEmpty(originalColumns[i].getProperty("SystemDataType")) == false)
			{
				newColumns[i] = originalColumns[i];
			}
			else
			{
				TypeMapping map = resolveType(originalColumns[i]);

				Hashtable updates = new Hashtable();
				updates.put("SystemDataType", map.dataType);
				updates.put("IsArray", Utils.booleanToString(map.isArray));
				
				newColumns[i] = ColumnInfo.withProperties(originalColumns[i], updates);
			}
		}

		return newColumns;
	}

	/**
	 * A table entry wins outright, including its isArray. Only the fallback keeps the column's own
	 * IsArray property, which defaults to false.
	 */
	private static TypeMapping resolveType(ColumnInfo column)
	{
		TypeMapping customTypeMapping = lookupMapping(column);

		if (customTypeMapping != null)
		{
			return customTypeMapping;
		}
		else
		{
			boolean isArray = Utils.parseBoolean(column.getProperty("IsArray"), false);
			String dataType = null;

			switch (column.getDataType())
			{
				// These integer and floating types give "number"; types not listed, such as
				// DECIMAL or VARCHAR, fall through to "string".
				case Types.BIGINT:
				case Types.NUMERIC:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.FLOAT:
				case Types.DOUBLE:
					dataType = "number";
					break;
				case Types.BOOLEAN:
					dataType = "boolean";
					break;
				case Types.DATE:
					dataType = "date";
					break;
				// The literal code 93 maps to "datetime".
				case 93:
					dataType = "datetime";
					break;
				default:
					dataType = "string";
					break;
			}

			return new TypeMapping(dataType, isArray);
		}
	}

	private static TypeMapping lookupMapping(ColumnInfo column)
	{
		String key = mappingKey(column);

		return TYPE_MAP.get(key);
	}

	private static String mappingKey(ColumnInfo column)
	{
		String table = column.getTableName();
		String field = column.getColumnName();

		return buildKey(table, field);
	}

	/**
	 * Joins the two parts with a hyphen and lower-cases them, so ("Roles", "Scope") becomes
	 * "roles-scope".
	 */
	private static String buildKey(String part1, String part2)
	{
		return (part1 + "-" + part2).toLowerCase();
	}

	static final class TypeMapping
	{
		public final String dataType;
		public final boolean isArray;

		public TypeMapping(String dataType, boolean isArray)
		{
			this.dataType = dataType;
			this.isArray = isArray;
		}
	}
}
