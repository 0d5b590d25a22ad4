package SolviVan;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fills the Issues columns of custom fields that have no path of their own (a custom field type but
 * no AttributeXPath or aggregate: cascading selects, labels, multi-user pickers ...). Their values
 * are read from the fields as the JSON reader flattens them: a field's own value
 * ("fields_customfield_10010"), its "_name" or "_value" member, the indexed members of a list
 * ("fields_customfield_10010_{0}_value" for {0} = 0, 1, ...; joined with ","), the members of a list
 * of plain values (labels: "fields_customfield_10010_0", "..._1", ...), and for a cascading
 * select its value and child value (written "parent-&gt;child", as an INSERT takes it).
 */
public class CustomFieldResolver
{
    /** Flattened field name ("fields_customfield_10010") to the field's CustomFieldConfig. */
    private final Hashtable fields;

    public CustomFieldResolver(Hashtable unknownCustomFields)
    {
        this.fields = unknownCustomFields != null ? unknownCustomFields : new Hashtable();
    }

    /** Sets each such column of the row from the flattened values of its field. */
    public void resolve(Row row) throws DataException
    {
        Enumeration keys = fields.keys();
        while (keys.hasMoreElements())
        {
            CustomFieldConfig field = (CustomFieldConfig) fields.get(keys.nextElement());
            String value = field.type == CustomFieldConfig.FieldType.CASCADINGSELECT
                ? cascadingValue(row, field)
                : null;
            if (value == null)
                value = firstValue(row, field.getValues());
            if (value == null)
                value = listValue(row, field.getDefaults());
            if (value == null && field.getColumnKey() != null)
                value = listValue(row, new String[] { field.getColumnKey() + "_{0}" });
            if (value != null)
                row.set(field.id, value);
        }
    }

    /** "parent->child" from the field's value paths (value, child value); the parent alone without a child. */
    private static String cascadingValue(Row row, CustomFieldConfig field)
    {
        String[] paths = field.getValuePaths();
        if (paths == null || paths.length == 0)
            return null;
        String parent = row.get(paths[0]);
        if (PlatformUtil.isNullOrEmpty(parent))
            return null;
        String child = paths.length > 1 ? row.get(paths[1]) : null;
        return PlatformUtil.isNullOrEmpty(child) ? parent : parent + "->" + child;
    }

    private static String firstValue(Row row, String[] names)
    {
        if (names == null)
            return null;
        for (String name : names)
        {
            String value = row.get(name);
            if (!PlatformUtil.isNullOrEmpty(value))
                return value;
        }
        return null;
    }

    /**
     * The members of a list field, joined with ",": for each pattern, {0} = 0, 1, ... while the
     * row has that member; the first pattern that finds any wins.
     */
    private static String listValue(Row row, String[] patterns)
    {
        if (patterns == null)
            return null;
        for (String pattern : patterns)
        {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; ; i++)
            {
                String value = row.get(pattern.replace("{0}", Integer.toString(i)));
                if (value == null)
                    break;
                if (value.isEmpty())
                    continue;
                if (joined.length() > 0)
                    joined.append(',');
                joined.append(value);
            }
            if (joined.length() > 0)
                return joined.toString();
        }
        return null;
    }
}
