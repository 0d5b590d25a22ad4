package SolviVan;

import java.util.Hashtable;
import java.util.Locale;

/**
 * One parameter or result column of a stored procedure, as the "listprocedureparameters"
 * operation (JiraProcedureMetadata) lists it. Its direction is numbered as JDBC's procedure
 * columns are (1 input, 3 result column, 4 output). Options are the listed row's other values by
 * name, ignoring case ("default", "values", ...); "StreamOutput" is its SupportsStreams value.
 */
public class ProcedureColumn {
    private final String catalogName;
    private final String schemaName;
    private final String procedureName;
    private final String columnName;
    private final String dataTypeName;
    private final String description;
    private final boolean required;
    private final int direction;
    private final Hashtable<String, String> options = new Hashtable<String, String>();

    public ProcedureColumn(DataRecord row) {
        catalogName = row.get("CatalogName");
        schemaName = row.get("SchemaName");
        procedureName = row.get("ProcedureName");
        columnName = row.get("ParameterName");
        dataTypeName = row.get("DataTypeName");
        description = row.get("Description");
        required = PlatformUtil.toBoolean(row.get("IsRequired"), false);
        String text = row.get("Direction");
        direction = PlatformUtil.equalsIgnoreCase(text, "RESULT_COLUMN") ? 3 : PlatformUtil.equalsIgnoreCase(text, "OUTPUT") ? 4
                : PlatformUtil.equalsIgnoreCase(text, "INPUTOUTPUT") ? 2 : 1;
        for (String name : row.getNames()) {
            if (row.get(name) != null) {
                options.put(name.toLowerCase(Locale.ROOT), row.get(name));
            }
        }
        if (row.get("SupportsStreams") != null) {
            options.put("streamoutput", row.get("SupportsStreams"));
        }
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public int getDirection() {
        return direction;
    }

    public String getOption(String name) {
        return name == null ? null : options.get(name.toLowerCase(Locale.ROOT));
    }
}
