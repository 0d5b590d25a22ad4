package SolviVan;

/**
 * Operator under the name some rewriters give the SQL comparisons: Operator implements it, so an
 * Operator is a ComparisonOperator, and the constants here are Operator's.
 */
public interface ComparisonOperator {
    Operator EQUAL = Operator.EQUAL;
    Operator NOT_EQUAL = Operator.NOT_EQUAL;
    Operator BIGGER = Operator.BIGGER;
    Operator BIGGER_EQUAL = Operator.BIGGER_EQUAL;
    Operator SMALLER = Operator.SMALLER;
    Operator SMALLER_EQUAL = Operator.SMALLER_EQUAL;
    Operator LIKE = Operator.LIKE;
    Operator NOT_LIKE = Operator.NOT_LIKE;
    Operator IN = Operator.IN;
    Operator NOT_IN = Operator.NOT_IN;
    Operator IS = Operator.IS;
    Operator IS_NOT = Operator.IS_NOT;
}
