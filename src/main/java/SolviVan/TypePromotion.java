package SolviVan;

import java.sql.Types;

/**
 * Which of two operand types an arithmetic result takes: the wider number, and any number over
 * text.
 */
class TypePromotion {
    private static final int[] ORDER = { Types.VARCHAR, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.NUMERIC, Types.DECIMAL,
            Types.FLOAT, Types.DOUBLE };

    static boolean shouldPromote(int current, int candidate) {
        return rank(candidate) > rank(current);
    }

    private static int rank(int sqlType) {
        for (int i = 0; i < ORDER.length; i++) {
            if (ORDER[i] == sqlType) {
                return i;
            }
        }
        return sqlType == Types.REAL ? 7 : -1;
    }
}
