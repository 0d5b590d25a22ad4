package SolviVan;

import java.util.List;

/**
 * AppendNestedQueryTableNameRule class.
 */
final class AppendNestedQueryTableNameRule extends RewriteRule
{
    /**
     * Create new instance.
     * @param context
     */
    public AppendNestedQueryTableNameRule(RuleContext context, List<Exception> warnings)
    {
        super(RuleType.AppendNestedQueryTableName, context, warnings);
    }

    /**
     * @see RewriteRule#visit(QueryBlock, VisitContext)
     */
    @Override
    public void visit(QueryBlock block, VisitContext context)
    {
        // A new appender is created for every visited block, so no state is carried between
        // blocks.
        new TableNameAppender(null, this.warnings).apply(block, this.ruleContext, context);
    }

    /**
     * Checks if the specified block should be visited.
     * @param block The block.
     * @return True if the block can be visited, False otherwise.
     */
    @Override
    protected boolean shouldVisit(QueryBlock block)
    {
        if (!this.isQueryModel(block))
            return false;

        QueryModel model = (QueryModel)block;
        // A select over a subquery that has exactly one table is skipped; all other query models
        // are visited.
        if (model instanceof SelectQueryModel && model.getSource().isSubquery() && ((SelectQueryModel)model).getTables().size() == 1)
            return false;

        return true;
    }
}
