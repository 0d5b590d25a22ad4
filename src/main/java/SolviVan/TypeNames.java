package SolviVan;

/**
 * SQL type names of columns and java.sql.Types codes.
 */
public class TypeNames {
    private static final TypeMapper standardNames = new TypeMapper();

    /**
     * The column's type name as the mapper gives it; a null mapper means the standard names. A code
     * with no name throws.
     */
    public static String getTypeName(ColumnInfo column, TypeMapper mapper) throws QueryException {
        String name = (mapper != null ? mapper : standardNames).getTypeName(column.getSqlType());
        if (name == null) {
            throw new QueryException("The data type [" + column.getSqlType() + "] of the column [" + column.getName() + "] has no type name.");
        }
        return name;
    }

    /**
     * The standard name of a java.sql.Types code; a code with no name throws.
     */
    public static String getTypeName(int sqlType) throws QueryException {
        String name = standardNames.getTypeName(sqlType);
        if (name == null) {
            throw new QueryException("The data type [" + sqlType + "] has no type name.");
        }
        return name;
    }
}
