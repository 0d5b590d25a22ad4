package SolviVan;

/**
 * NOT of a condition under the name the rewriters use; the parser makes these for NOT.
 */
public class NotExpression extends NotClause {
    public NotExpression(Term operand) {
        super(operand);
    }
}
