package SolviVan;

/**
 * java.sql.Types codes and the Java classes that hold their values.
 */
public class SqlTypes {
    /**
     * The class name getObject returns for a java.sql.Types code; java.lang.Object for codes with no
     * class of their own.
     */
    public static String getClassName(int sqlType) {
        switch (sqlType) {
            case -7: // BIT
            case 16: // BOOLEAN
                return "java.lang.Boolean";
            case -6: // TINYINT
            case 5: // SMALLINT
            case 4: // INTEGER
                return "java.lang.Integer";
            case -5: // BIGINT
                return "java.lang.Long";
            case 7: // REAL
                return "java.lang.Float";
            case 6: // FLOAT
            case 8: // DOUBLE
                return "java.lang.Double";
            case 2: // NUMERIC
            case 3: // DECIMAL
                return "java.math.BigDecimal";
            case 1: // CHAR
            case 12: // VARCHAR
            case -1: // LONGVARCHAR
            case -15: // NCHAR
            case -9: // NVARCHAR
            case -16: // LONGNVARCHAR
                return "java.lang.String";
            case -2: // BINARY
            case -3: // VARBINARY
            case -4: // LONGVARBINARY
                return "[B";
            case 91: // DATE
                return "java.sql.Date";
            case 92: // TIME
                return "java.sql.Time";
            case 93: // TIMESTAMP
                return "java.sql.Timestamp";
            case 2013: // TIME_WITH_TIMEZONE
                return "java.time.OffsetTime";
            case 2014: // TIMESTAMP_WITH_TIMEZONE
                return "java.time.OffsetDateTime";
            case 2005: // CLOB
                return "java.sql.Clob";
            case 2004: // BLOB
                return "java.sql.Blob";
            case 2011: // NCLOB
                return "java.sql.NClob";
            case 2003: // ARRAY
                return "java.sql.Array";
            case 2002: // STRUCT
                return "java.sql.Struct";
            case 2006: // REF
                return "java.sql.Ref";
            case 70: // DATALINK
                return "java.net.URL";
            case -8: // ROWID
                return "java.sql.RowId";
            case 2009: // SQLXML
                return "java.sql.SQLXML";
            default:
                return "java.lang.Object";
        }
    }

    /**
     * The java.sql.Types code of a CAST target name ("string", "tinyint", "short", "int", "long",
     * "float", "double", "decimal", "boolean", "datetime", "date", "time", "uuid", "binary",
     * "varbinary"); 66647 is the driver's own code for a UUID. Another name throws.
     */
    public static int fromName(String name) throws QueryException {
        switch (name) {
            case "string": return 12;
            case "tinyint": return -6;
            case "short": return 5;
            case "int": return 4;
            case "long": return -5;
            case "float": return 6;
            case "double": return 8;
            case "decimal": return 3;
            case "boolean": return 16;
            case "datetime": return 93;
            case "date": return 91;
            case "time": return 92;
            case "uuid": return 66647;
            case "binary": return -2;
            case "varbinary": return -3;
            default: throw new QueryException("Unknown datatype: " + name + ".");
        }
    }

    /**
     * toTypeCode under the name the JQL filter helpers use for "other:urltype".
     */
    public static int parseType(String dataType) {
        return toTypeCode(dataType);
    }

    /**
     * The java.sql.Types code of a column data type as the table descriptors and the provider write
     * it ("string", "integer", "int", "long", "decimal", "double", "float", "boolean", "bool",
     * "date", "datetime", "timestamp", "time"), in any case; any other name (or null) is a string.
     */
    public static int toTypeCode(String dataType) {
        String name = dataType == null ? "" : dataType.trim().toLowerCase(java.util.Locale.ROOT);
        switch (name) {
            case "integer": case "int": return 4;
            case "long": case "bigint": return -5;
            case "short": case "smallint": return 5;
            case "tinyint": return -6;
            case "decimal": case "number": case "numeric": return 3;
            case "double": return 8;
            case "float": return 6;
            case "boolean": case "bool": case "bit": return 16;
            case "date": return 91;
            case "datetime": case "timestamp": return 93;
            case "time": return 92;
            default: return 12;
        }
    }

    /**
     * The standard SQL name of a java.sql.Types code (VARCHAR, INTEGER, ...).
     */
    public static String toTypeName(int sqlType) throws QueryException {
        return TypeNames.getTypeName(sqlType);
    }
}
