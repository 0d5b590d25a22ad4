package SolviVan;

import java.sql.Types;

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
            case Types.BIT:
            case Types.BOOLEAN:
                return "java.lang.Boolean";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return "java.lang.Integer";
            case Types.BIGINT:
                return "java.lang.Long";
            case Types.REAL:
                return "java.lang.Float";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "java.lang.Double";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "java.math.BigDecimal";
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return "java.lang.String";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return "[B";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case Types.TIME_WITH_TIMEZONE:
                return "java.time.OffsetTime";
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "java.time.OffsetDateTime";
            case Types.CLOB:
                return "java.sql.Clob";
            case Types.BLOB:
                return "java.sql.Blob";
            case Types.NCLOB:
                return "java.sql.NClob";
            case Types.ARRAY:
                return "java.sql.Array";
            case Types.STRUCT:
                return "java.sql.Struct";
            case Types.REF:
                return "java.sql.Ref";
            case Types.DATALINK:
                return "java.net.URL";
            case Types.ROWID:
                return "java.sql.RowId";
            case Types.SQLXML:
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
            case "string": return Types.VARCHAR;
            case "tinyint": return Types.TINYINT;
            case "short": return Types.SMALLINT;
            case "int": return Types.INTEGER;
            case "long": return Types.BIGINT;
            case "float": return Types.FLOAT;
            case "double": return Types.DOUBLE;
            case "decimal": return Types.DECIMAL;
            case "boolean": return Types.BOOLEAN;
            case "datetime": return Types.TIMESTAMP;
            case "date": return Types.DATE;
            case "time": return Types.TIME;
            case "uuid": return 66647;
            case "binary": return Types.BINARY;
            case "varbinary": return Types.VARBINARY;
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
            case "integer": case "int": return Types.INTEGER;
            case "long": case "bigint": return Types.BIGINT;
            case "short": case "smallint": return Types.SMALLINT;
            case "tinyint": return Types.TINYINT;
            case "decimal": case "number": case "numeric": return Types.DECIMAL;
            case "double": return Types.DOUBLE;
            case "float": return Types.FLOAT;
            case "boolean": case "bool": case "bit": return Types.BOOLEAN;
            case "date": return Types.DATE;
            case "datetime": case "timestamp": return Types.TIMESTAMP;
            case "time": return Types.TIME;
            default: return Types.VARCHAR;
        }
    }

    /**
     * The standard SQL name of a java.sql.Types code (VARCHAR, INTEGER, ...).
     */
    public static String toTypeName(int sqlType) throws QueryException {
        return TypeNames.getTypeName(sqlType);
    }
}
