package SolviVan;

/**
 * The SQL comparison a WHERE term makes, as FilterUtils maps it to a JQL operator. of() reads it
 * from the engine's comparison operator.
 */
public enum SqlOperator {
    NONE,
    EQUAL,
    NOT_EQUAL,
    BIGGER,
    BIGGER_EQUAL,
    SMALLER,
    SMALLER_EQUAL,
    LIKE,
    NOT_LIKE,
    IN,
    NOT_IN,
    IS,
    IS_NOT;

    /**
     * The SQL operator of the engine's operator constant of the same name; NONE for any other.
     */
    public static SqlOperator of(Operator operator) {
        if (operator != null) {
            for (SqlOperator value : values()) {
                if (value.name().equals(operator.name())) {
                    return value;
                }
            }
        }
        return NONE;
    }
}
