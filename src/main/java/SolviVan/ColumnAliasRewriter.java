/*
 * Walks a query tree, visiting both sides of compound queries. Each select is checked with
 * ColumnValidator, and its unaliased column, expression and function items are rebuilt with
 * numbered aliases. The select list is replaced only when at least one alias was made.
 */
package SolviVan;

import java.util.List;

final class ColumnAliasRewriter extends QueryVisitor
{
	public ColumnAliasRewriter(QueryVisitor parent, List<Exception> errs)
	{
		super(parent, errs);
	}
	@Override
	public void visit(SqlNode node, Catalog catalog, RewriteState state) throws Exception
	{
		// Nodes that are not query expressions are left untouched.
		if (!(node instanceof QueryExpression))
			return;
		else if (node instanceof CompoundQuery)
		{
			visit(((CompoundQuery)node).getLeft(), catalog, state);
			visit(((CompoundQuery)node).getRight(), catalog, state);
			return;
		}
		
		// Validation runs on the original select list, before any renaming.
		new ColumnValidator(this, errors, catalog, state).check(node);
		
		SelectQuery query = (SelectQuery)node;
		ColumnList selects = new ColumnList();
		// Numbering restarts for each select, so in "SELECT a AS x, b, f(c)" b becomes c1 and f(c)
		// becomes c2, and each side of a compound query starts again at c1.
		int alias_id = 0;
		
		// columns without an alias get generated ones: c1, c2, ...
		for(SelectItem child: query.getColumns())
		{
			if (child.hasAlias())
				selects.add(child);
			else if (child instanceof ColumnItem)
			{
				++alias_id;
				selects.add(
					new ColumnItem(
						child.getOwner(),
						aliasName(alias_id),
						((ColumnItem)child).getColumn(),
						true,
						((ColumnItem)child).getTable(),
						((ColumnItem)child).getCatalog()
					)
				);
			}
			else if (child instanceof ExpressionItem)
			{
				++alias_id;
				selects.add(
					new ExpressionItem(
						child.getOwner(),
						aliasName(alias_id),
						((ExpressionItem)child).getExpression(),
						((ExpressionItem)child).getDataType()
					)
				);				
			}
			else if (child instanceof FunctionItem)
			{
				++alias_id;
				FunctionItem x = (FunctionItem)child;
				selects.add(
					new FunctionItem(
						child.getOwner(),
						aliasName(alias_id),
						x.getFunctionName(),
						x.getArguments(),
						x.getOptions()
					)
				);
			}
			else
				selects.add(child);
		}
		if (alias_id > 0)
			query.setColumns(selects);
	}
	
	private static String aliasName(int id)
	{
		return "c" + id;
	}
}
