package SolviVan;

/**
 * The "*" item of a select list: every column of the table.
 */
public class WildcardClause extends Clause {
    @Override
    public String getName() {
        return "*";
    }

    @Override
    public String getText() {
        return "*";
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        throw new QueryException("'*' has no value of its own.");
    }
}
