/*
 * Clause rule of kind ConstantColumn: acceptance defers to canApply, and applying hands the
 * statement to a new ConstantColumnWriter built on this rule's context.
 */
package SolviVan;

import java.util.List;

final class ConstantColumnClause extends ClauseRule
{
	public ConstantColumnClause(QueryContext c, List<Exception> errors)
	{
		super(ClauseKind.ConstantColumn, c, errors);
	}

	@Override
	public void apply(SqlStatement statement, ClauseVisitor visitor)
	{
		// The statement must be a QueryModel, or the cast throws ClassCastException.
		new ConstantColumnWriter(null, context).apply((QueryModel) statement, errors, visitor);
	}

	@Override
	protected boolean accepts(SqlStatement statement)
	{
		return canApply(statement);
	}
}
