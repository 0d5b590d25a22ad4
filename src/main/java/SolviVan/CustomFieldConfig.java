/*
 * Holds one custom field's id, display name, column key and type, plus arrays of its values,
 * defaults, options and value paths that callers fill through setters. parseType turns a type
 * string into a FieldType by testing patterns in a fixed order and returning the first match, with
 * NONE for null or unrecognized input. The constructor derives type from the type string and
 * starts columnKey equal to the field name, while all four arrays stay null until set.
 */
package SolviVan;

public class CustomFieldConfig {
    public CustomFieldConfig.FieldType type;
    public String name;
    public String id;
    /**
     * The array getters return the stored arrays themselves, so changes a caller makes to them are
     * visible here.
     */
    private String[] values;
    private String[] defaults;
    private String[] options;
    /**
     * The field's name as the JSON reader flattens the issue ("fields_customfield_10010"), which the
     * names of its values start with.
     */
    public String columnKey;
    private String[] valuePaths;

    public String getName() {
        return this.name;
    }

    public String[] getOptions() {
        return this.options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public String[] getDefaults() {
        return this.defaults;
    }

    public void setDefaults(String[] defaults) {
        this.defaults = defaults;
    }

    public String[] getValues() {
        return this.values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public CustomFieldConfig(String fieldId, String typeString, String fieldName) {
        this.type = parseType(typeString);
        this.name = fieldName;
        this.id = fieldId;
        // columnKey begins as the field name, not the id; as a public field it can be replaced
        // later.
        this.columnKey = fieldName;
    }

    public String getColumnKey() {
        return this.columnKey;
    }

    /**
     * The names of a cascading select's value and child value ("..._value", "..._child_value").
     */
    public String[] getValuePaths() {
        return this.valuePaths;
    }

    public void setValuePaths(String[] valuePaths) {
        this.valuePaths = valuePaths;
    }

    /**
     * Null returns NONE before any pattern is tested, so Checks.matches never receives null here.
     * If Checks.matches accepts one value for more than one pattern, the earlier branch decides,
     * so reordering these tests can change the results.
     */
    public static CustomFieldConfig.FieldType parseType(String value) {
        if(value == null) {
            return CustomFieldConfig.FieldType.NONE;
        } else if(Checks.matches(value, "labels")) {
            return CustomFieldConfig.FieldType.LABELS;
        } else if(Checks.matches(value, "gh-sprint")) {
            return CustomFieldConfig.FieldType.SPRINT;
        } else if(Checks.matches(value, "project")) {
            return CustomFieldConfig.FieldType.PROJECT;
        } else if(!Checks.matches(value, "multigrouppicker")) {
            if(!Checks.matches(value, "multiuserpicker")) {
                if(Checks.matches(value, "userpicker")) {
                    return CustomFieldConfig.FieldType.USERPICKER;
                } else if(Checks.matches(value, "grouppicker")) {
                    return CustomFieldConfig.FieldType.SINGLE_GROUP_PICKER;
                } else if(Checks.matches(value, "select")) {
                    return CustomFieldConfig.FieldType.SELECT;
                } else if(Checks.matches(value, "multiselect")) {
                    return CustomFieldConfig.FieldType.MULTISELECT;
                } else if(Checks.matches(value, "multicheckboxes")) {
                    return CustomFieldConfig.FieldType.MULTI_CHECKBOXES;
                } else if(Checks.matches(value, "cascadingselect")) {
                    return CustomFieldConfig.FieldType.CASCADINGSELECT;
                } else if(Checks.matches(value, "radiobuttons")) {
                    return CustomFieldConfig.FieldType.RADIO_BUTTONS;
                } else if(Checks.matches(value, "datetime")) {
                    return CustomFieldConfig.FieldType.DATETIME;
                } else if(Checks.matches(value, "datepicker")) {
                    return CustomFieldConfig.FieldType.DATEPICKER;
                } else if(Checks.matches(value, "textarea")) {
                    return CustomFieldConfig.FieldType.TEXTAREA;
                } else if(Checks.matches(value, "textfield")) {
                    return CustomFieldConfig.FieldType.TEXTFIELD;
                } else if(Checks.matches(value, "float")) {
                    return CustomFieldConfig.FieldType.FLOAT;
                } else if(Checks.matches(value, "version")) {
                    return CustomFieldConfig.FieldType.VERSION_PICKER_SINGLE;
                } else if(Checks.matches(value, "multiversion")) {
                    return CustomFieldConfig.FieldType.VERSION_PICKER_MULTIPLE;
                } else if(Checks.matches(value, "jwm-category")) {
                    return CustomFieldConfig.FieldType.JWM_CATEGORY;
                } else {
                    return CustomFieldConfig.FieldType.NONE;
                }
            } else {
                return CustomFieldConfig.FieldType.MULTI_USER_PICKER;
            }
        } else {
            return CustomFieldConfig.FieldType.MULTI_GROUP_PICKER;
        }
    }

    public static enum FieldType {
        NONE,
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
}
