package SolviVan;

/**
 * A select-list item that is a query (a subquery giving one value), with its alias and its
 * position in the select list; the query is held by its Key.
 */
public class ModelClause extends Clause {
    private final int position;
    private final Key reference;

    public ModelClause(String alias, int position, Key reference) {
        this.position = position;
        this.reference = reference;
        setAlias(alias);
    }

    @Override
    public String getName() {
        return getAlias();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public Key getReference() {
        return reference;
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        return reference.evaluate(state, row);
    }
}
