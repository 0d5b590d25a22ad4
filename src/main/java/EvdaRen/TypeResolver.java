package EvdaRen;

import java.sql.Types;

/**
 * The properties of a SQL type code: { size, precision, scale }.
 */
public final class TypeResolver {
    private TypeResolver() {
    }

    /**
     * Keeps the properties given and fills the others with the type's defaults, as the engine
     * describes its result columns (scale 6 for DOUBLE and DECIMAL); the size is the precision.
     * No default depends on the session, and strict is not read.
     */
    public static int[] resolve(Object session, int type, Integer size, Integer precision, Integer scale, boolean strict) {
        int p = precision != null ? precision : defaultPrecision(type);
        int s = scale != null ? scale : type == Types.DOUBLE || type == Types.DECIMAL ? 6 : 0;
        return new int[] { size != null ? size : p, p, s };
    }

    private static int defaultPrecision(int type) {
        switch (type) {
            case Types.INTEGER: return 10;
            case Types.BIGINT: return 19;
            case Types.DOUBLE: return 15;
            case Types.DECIMAL: return 38;
            case Types.BOOLEAN: return 1;
            case Types.DATE: return 10;
            case Types.TIME: return 8;
            case Types.TIMESTAMP: return 23;
            default: return 2000;
        }
    }
}
