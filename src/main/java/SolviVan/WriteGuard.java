package SolviVan;

/**
 * Tells whether an UPDATE or DELETE can go to the server as it is written. It cannot when its WHERE
 * is missing or holds anything but "column = value" terms under AND: the engine must then read the
 * rows first and change them one by one, so nothing of the statement is pushed down.
 */
public class WriteGuard {
    /**
     * The guard of a connection's statements (the decision reads only the statement).
     */
    public WriteGuard(JiraConnection connection) {
    }

    public boolean isBlocked(Value statement) {
        return !isEqualities(statement.getCriteria());
    }

    private static boolean isEqualities(Term where) {
        if (where instanceof BinaryClause) {
            BinaryClause binary = (BinaryClause) where;
            return binary.getOperator() == LogicalOperator.And && isEqualities(binary.getLeft()) && isEqualities(binary.getRight());
        }
        if (where instanceof RangeClause && !(where instanceof InClause)) {
            RangeClause range = (RangeClause) where;
            return range.getOperator() == Operator.EQUAL && range.getLeft() instanceof ValueClause && !(range.getRight() instanceof ValueClause);
        }
        return false;
    }
}
