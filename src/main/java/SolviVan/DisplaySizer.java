package SolviVan;

import java.sql.Types;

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
            case Types.BIT:
            case Types.BOOLEAN:
                return 5;
            case Types.TINYINT:
                return 4;
            case Types.SMALLINT:
                return 6;
            case Types.INTEGER:
                return 11;
            case Types.BIGINT:
                return 20;
            case Types.REAL:
                return 15;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 24;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // Sign and decimal point besides the digits.
                return precision > 0 ? precision + 2 : 40;
            case Types.DATE:
                return 10;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 23;
            case Types.TIME_WITH_TIMEZONE:
                return 14;
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return 29;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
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
