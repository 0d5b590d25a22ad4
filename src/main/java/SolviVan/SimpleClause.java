package SolviVan;

/**
 * A terminal JQL clause built from a field name as the column metadata gives it (a name or cf[id]).
 */
public class SimpleClause extends TerminalClause {
    public SimpleClause(String fieldName, Operator operator, JqlOperand operand) {
        super(FieldReference.of(fieldName), operator, operand);
    }
}
