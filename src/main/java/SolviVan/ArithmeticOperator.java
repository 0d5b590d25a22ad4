package SolviVan;

/**
 * The arithmetic and string operators of SQL expressions.
 */
public enum ArithmeticOperator {
    CONCAT,
    PLUS,
    MINUS,
    MULTIPLY,
    DIVIDE,
    MODULUS,
    BitwiseAND
}
