/*
 * A WindowOperator built with the value 3 and the name TumblingWindow; its execute adds nothing to
 * the base class.
 */
package SolviVan;

class TumblingWindowOperator extends WindowOperator {

    public TumblingWindowOperator(ColumnClause clause, QueryContext context) throws Exception {
        super(clause, context, 3, "TumblingWindow");
    }

    @Override
    protected Result execute(Executor executor) throws Exception {
        return super.execute(executor);
    }
}
