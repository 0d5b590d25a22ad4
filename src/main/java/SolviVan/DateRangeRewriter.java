/*
 * Rewrites comparisons against DATE columns so they compare with the start of the following day.
 * rewriteCondition turns "col <= D" into "col < D plus one day" and "col > D" into "col >= D plus
 * one day", then hands the result to the base rewriter. rewriteClause reaches nested query models
 * through rewriteModel. Column types come from a table map that is fetched from the settings on
 * first use and kept in tableCache for the rewriter's lifetime.
 */
package SolviVan;

import java.sql.Types;
import java.util.Hashtable;

public final class DateRangeRewriter extends ExpressionRewriter {
    private Settings context;
    /**
     * Looked up by the lowercased table name; null until the first range condition with a column
     * on its left side needs it.
     */
    private Hashtable<String, ParameterSource> tableCache;

    public DateRangeRewriter(Settings context) {
        this.context = context;
        tableCache = null;
    }

    @Override
    protected Clause rewriteClause(Clause cls) throws Exception {
        if (cls instanceof ModelClause) {

            // A model clause wraps a nested query model. A new clause with a fresh Key is built
            // only when rewriteModel reports a change; otherwise the original clause is kept.
            QueryModel model = ((Key) cls.getReference()).getModel();
            if (this.rewriteModel(model)) {
                return new ModelClause(cls.getAlias(), cls.getPosition(), new Key(model));
            }
            return cls;
        }

        return super.rewriteClause(cls);
    }

    @Override
    protected ConditionNode rewriteCondition(ConditionNode cls) throws Exception {
        if (cls instanceof RangeClause) {

            RangeClause rc = (RangeClause) cls;
            Term lhs = rc.getLeft();
            Term rhs = rc.getRight();

            if (lhs instanceof ValueClause && rhs instanceof Literal) {
                Clause valueClause = (Clause) lhs;

                if (tableCache == null) {
                    tableCache = context.getTableMap(tableResolver);
                }

                // Resolves the table that the column's qualifier refers to, passing a null
                // qualifier through, so that the column's type can be checked.
                DataCache tbl = tableResolver
                        .resolve((valueClause.getQualifier() == null) ? null : valueClause.getQualifier());

                ParameterSource tblInfo = tableCache.get(tbl.getTableName().toLowerCase());

                if (tblInfo != null) {
                    if (tblInfo.indexOfColumn(valueClause.getColumnName(), valueClause.getAlias()) != -1) {
                        ColumnInfo ci = tblInfo.getColumn(valueClause.getColumnName());

                        if (ci.getSqlType() == Types.DATE) {
                            Literal l = (Literal) rhs;
                            ComparisonOperator op = rc.getOperator();

                            // Only <= and > are rewritten; every other operator passes through
                            // unchanged.
                            if (op == ComparisonOperator.SMALLER_EQUAL || op == ComparisonOperator.BIGGER) {
                                Literal replacement = null;
                                int type = l.getSqlType();

                                if (type == Types.VARCHAR) {
                                    // A string literal is parsed, moved one day forward and cut
                                    // back to year, month and day, then stored again as a string
                                    // literal. For example, a value on day D with a time part
                                    // becomes day D plus one with no time.
                                    DateTimeValue dtv = DateTimeValue.parse(l.getText(), false);
                                    dtv.addDays(1);
                                    dtv = new DateTimeValue(dtv.getYear(), dtv.getMonth(), dtv.getDay());
                                    replacement = new Literal(DataType.STRING, dtv.toString());
                                }
                                else if (type == Types.DATE || type == Types.TIMESTAMP) {
                                    // A DATE or TIMESTAMP literal gets the same day shift and
                                    // keeps its own SQL type. Any other literal type leaves
                                    // replacement null, so the condition is not changed.
                                    DateTimeValue dtv = (DateTimeValue) l.getValue();
                                    dtv.addDays(1);
                                    dtv = new DateTimeValue(dtv.getYear(), dtv.getMonth(), dtv.getDay());
                                    replacement = new Literal(l.getDataType(), new TypedValue(l.getSqlType(),
                                            dtv, TypedValue.DEFAULT_OPTIONS));
                                }

                                if (replacement != null) {
                                    // With day D, "col > D" becomes "col >= D+1" and "col <= D"
                                    // becomes "col < D+1".
                                    if (op == ComparisonOperator.BIGGER) {
                                        cls = new RangeClause(lhs, ComparisonOperator.BIGGER_EQUAL,
                                                replacement);
                                    }
                                    else if (op == ComparisonOperator.SMALLER_EQUAL) {
                                        cls = new RangeClause(lhs, ComparisonOperator.SMALLER,
                                                replacement);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every condition, rewritten or not, still goes through the base rewriter.
        return super.rewriteCondition(cls);
    }
}
