package SolviVan;

public enum Operator implements ComparisonOperator {

	UNKNOWN,
	EQUALS,
    NOT_EQUALS,
    GREATER,
    GREATER_EQUALS,
    LESS,
    LESS_EQUALS,
    CONTAINS, // SUBSTRING match
    NOT_CONTAINS,
    IN,
    NOT_IN,
    IS,
    IS_NOT,
    WAS,
    WAS_IN,
    WAS_NOT,
    WAS_NOT_IN,
    CHANGED,
    // SQL comparisons
    EQUAL,
    NOT_EQUAL,
    BIGGER,
    BIGGER_EQUAL,
    SMALLER,
    SMALLER_EQUAL,
    LIKE,
    NOT_LIKE,
    // string concatenation (||), as the simplifiers name an OperatorTerm's operator
    CONCAT,
 }
