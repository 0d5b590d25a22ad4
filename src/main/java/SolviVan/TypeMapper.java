package SolviVan;

import java.sql.JDBCType;
import java.util.Hashtable;

/**
 * The type names a connection reports for java.sql.Types codes: the standard JDBC names.
 */
public class TypeMapper {
    private final Hashtable<Integer, String> names = new Hashtable<Integer, String>();

    public TypeMapper() {
        for (JDBCType type : JDBCType.values()) {
            names.put(type.getVendorTypeNumber(), type.getName());
        }
    }

    /**
     * The name of a java.sql.Types code, or null for a code it does not know.
     */
    public String getTypeName(int sqlType) {
        return names.get(sqlType);
    }
}
