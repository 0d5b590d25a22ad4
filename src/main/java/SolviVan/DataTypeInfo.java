package SolviVan;

/**
 * The java.sql.Types code of an expression's result; -99 when only the value tells.
 */
public class DataTypeInfo {
    public final int sqlType;

    public DataTypeInfo(int sqlType) {
        this.sqlType = sqlType;
    }
}
