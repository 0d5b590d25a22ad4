package EvdaRen;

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
        int s = scale != null ? scale : type == 8 || type == 3 ? 6 : 0;
        return new int[] { size != null ? size : p, p, s };
    }

    private static int defaultPrecision(int type) {
        switch (type) {
            case 4: return 10;   // INTEGER
            case -5: return 19;  // BIGINT
            case 8: return 15;   // DOUBLE
            case 3: return 38;   // DECIMAL
            case 16: return 1;   // BOOLEAN
            case 91: return 10;  // DATE
            case 92: return 8;   // TIME
            case 93: return 23;  // TIMESTAMP
            default: return 2000;
        }
    }
}
