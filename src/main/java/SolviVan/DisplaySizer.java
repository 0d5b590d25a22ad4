package SolviVan;

/**
 * The display width, in characters, that result metadata reports for a column.
 */
public class DisplaySizer {
    /** Width of a character or binary column whose length is not known. */
    static final int UNKNOWN_LENGTH_SIZE = 2000;

    /** Width of a reference (a key of another table's row) whose length is not known. */
    static final int REFERENCE_SIZE = 255;

    /**
     * Fixed-width types get the width of their longest text form; character columns their length
     * (byteLength, or precision when that is not set); binary columns two hex digits per byte.
     */
    public int getDisplaySize(int sqlType, int precision, int scale, int byteLength, boolean isReference) {
        int length = byteLength > 0 ? byteLength : precision;
        switch (sqlType) {
            case -7: // BIT
            case 16: // BOOLEAN
                return 5;
            case -6: // TINYINT
                return 4;
            case 5: // SMALLINT
                return 6;
            case 4: // INTEGER
                return 11;
            case -5: // BIGINT
                return 20;
            case 7: // REAL
                return 15;
            case 6: // FLOAT
            case 8: // DOUBLE
                return 24;
            case 2: // NUMERIC
            case 3: // DECIMAL
                // Sign and decimal point besides the digits.
                return precision > 0 ? precision + 2 : 40;
            case 91: // DATE
                return 10;
            case 92: // TIME
                return 8;
            case 93: // TIMESTAMP
                return 23;
            case 2013: // TIME_WITH_TIMEZONE
                return 14;
            case 2014: // TIMESTAMP_WITH_TIMEZONE
                return 29;
            case -2: // BINARY
            case -3: // VARBINARY
            case -4: // LONGVARBINARY
            case 2004: // BLOB
                if (length <= 0) {
                    return UNKNOWN_LENGTH_SIZE;
                }
                return length > Integer.MAX_VALUE / 2 ? Integer.MAX_VALUE : length * 2;
            default:
                if (length > 0) {
                    return length;
                }
                return isReference ? REFERENCE_SIZE : UNKNOWN_LENGTH_SIZE;
        }
    }
}
