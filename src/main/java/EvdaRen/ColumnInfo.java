/*
 * Holds one immutable row of procedure metadata, with a getter for each field. SearchContext
 * builds these rows, setting the column type to DatabaseMetaData.procedureColumnIn or
 * procedureColumnResult, and TableMetadata keeps them in the provider's order.
 */
package EvdaRen;

/**
 * One row of a procedure's metadata: a parameter or result column of the procedure, with its
 * column type as java.sql.DatabaseMetaData gives it (1 input parameter, 3 result column).
 */
public class ColumnInfo {
    private final String catalogName;
    private final String schemaName;
    private final String procedureName;
    private final String columnName;
    /**
     * Compare this against DatabaseMetaData.procedureColumnIn (1) and procedureColumnResult (3)
     * rather than against literal numbers.
     */
    private final int columnType;
    /**
     * The type code SearchContext derives from the provider's type name through SqlTypes.fromName.
     */
    private final int dataType;
    private final int precision;
    private final int length;
    private final int scale;

    public ColumnInfo(String catalogName, String schemaName, String procedureName, String columnName, int columnType,
                      int dataType, int precision, int length, int scale) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.procedureName = procedureName;
        this.columnName = columnName;
        this.columnType = columnType;
        this.dataType = dataType;
        this.precision = precision;
        // SearchContext sets precision and scale to 0 and length to 2000 for every row it builds,
        // so these values do not carry the declared size.
        this.length = length;
        this.scale = scale;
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

    public int getColumnType() {
        return columnType;
    }

    public int getDataType() {
        return dataType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }
}
