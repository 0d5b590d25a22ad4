/*
 * Rewrites a select whose input is a limit model, while the source has no limit clause, by placing
 * an equivalent limit on the enclosing model. The query model itself is returned unchanged.
 */
package SolviVan;

public class LimitAwareRewriter extends BaseRewriter {

    public LimitAwareRewriter(RowSource source) { super(source); }

    @Override
    protected QueryModel rewrite(RowSource source, ConnectionContext context) throws Exception {
        // A null result from the base rewrite is passed through as null.
        SelectModel queryModel = (SelectModel)super.rewrite(source,context);

        if(queryModel==null) { return null;}

        // Applies only when the input is a LimitModel and the source lacks its own Limit clause;
        // other models are returned as they are.
        boolean wrapsLimit = queryModel.getInput() instanceof LimitModel && source.getClause(ClauseType.Limit)==null;
        if (!wrapsLimit) { return queryModel; }

        int topCount = queryModel.getTop(), offset=queryModel.getOffset();

        // only a valid offset/top pair is turned into a limit
        if (offset <= -1 || topCount <= 0) { return queryModel; }

        // The limit covers the skipped rows plus the rows kept. For example, offset 10 and top 5
        // give a limit of 15.
        Integer limit = offset + topCount;
        LimitModel limitModel = new LimitModel(
                new LiteralExpression(4, limit, null));

        // put the limit on the enclosing model
        ((SelectModel) queryModel.getParent().getModel()).setLimit(limitModel);
        return queryModel;
    }
}
