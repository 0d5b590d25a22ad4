/*
 * Rewrites a condition tree in criteria mode, dropping value terms whose column the current
 * table's parameter source neither marks filterable nor flags IsValidInWhere, but only when
 * hideUnknown is set. Binary and range clauses are then rebuilt around whatever operands survive.
 */
package SolviVan;

import java.util.Hashtable;

/**
 * In criteria mode, removes value terms whose column is not valid in a WHERE clause when hiding unknown columns.
 */
public class CriteriaFieldFilter extends ExpressionRewriter
{
    private final Hashtable<String, ParameterSource> criteriaFields;
    private final boolean hideUnknown;
    private final DataCache context;

    public CriteriaFieldFilter(Hashtable<String, ParameterSource> criteriaFields, DataCache context, boolean hideUnknown)
    {
        this.criteriaFields = criteriaFields;
        this.hideUnknown = hideUnknown;
        this.context = context;
    }

    @Override
    protected Clause filterTerm(Clause term) throws Exception
    {

        if (Mode.CRITERIA == currentMode && term instanceof ValueClause)
        {
            boolean isValid = true;
            String tableName = PlatformUtil.toLower(context.getTableName());
            // A table missing from criteriaFields keeps every term valid, while a column that
            // findColumn cannot find counts as invalid.
            if (criteriaFields.containsKey(tableName))
            {
                ParameterSource parameterSource = criteriaFields.get(tableName);
                ColumnInfo schema = parameterSource.findColumn(term.getName());
                isValid = schema != null && (schema.isFilterable() || PlatformUtil.toBoolean(schema.getProperty("IsValidInWhere"), false));
            }
            // Returning null drops the term; with hideUnknown false, invalid terms pass on to the
            // base rewriter unchanged.
            if (!isValid && hideUnknown) return null;
        }
        return super.filterTerm(term);
    }

    @Override
    protected ConditionNode filterClause(ConditionNode clause) throws Exception
    {
        if (clause instanceof BinaryClause)
        {
            BinaryClause bin = (BinaryClause)clause;
            Term left = filterOperand(bin.getLeft());
            Term right = filterOperand(bin.getRight());
            // Unchanged operands keep the original node, and if one side was dropped the surviving
            // operand alone replaces the binary clause, so left kept and right removed yields just
            // the left.
            if (left == bin.getLeft() && right == bin.getRight()) return clause;
            if (left != null && right != null) return new BinaryClause(left,
                    bin.getOperator(), right);
            if (left != null) return (ConditionNode)left;
            if (right != null) return (ConditionNode)right;
            return null;
        }
        else if (clause instanceof RangeClause)
        {
            RangeClause ranger = (RangeClause)clause;
            Term start = filterOperand(ranger.getStart());
            Term end = filterOperand(ranger.getEnd());
            // A range needs both ends, so losing either one removes the whole range clause.
            if (start == ranger.getStart() && end == ranger.getEnd()) return clause;
            if (start != null && end != null) return new RangeClause(start,
                    ranger.getOperator(), end);
            return null;
        }
        return super.filterClause(clause);
    }
}
