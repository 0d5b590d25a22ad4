package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the query rewriters: visit walks a SELECT part by part (mode tells which: the
 * select list, WHERE, GROUP BY, HAVING, ORDER BY, OFFSET, LIMIT) and calls visitColumn for every
 * named term (column, call, aliased expression) it meets, nested ones included; clauses holds the
 * named terms enclosing the visited one, itself last, so a top-level column has one. A select-list
 * item is replaced by what visitColumn returns. rewrite gives a term rewritten (the same term here;
 * subclasses rewrite the kinds they know).
 */
public class ClauseRewriter {
    protected Mode mode;
    protected final List<Clause> clauses = new ArrayList<Clause>();

    public void visit(QueryNode root) throws Exception {
        if (!(root instanceof SelectQuery)) {
            return;
        }
        SelectQuery query = (SelectQuery)root;
        mode = Mode.COLUMNS;
        for (int i = 0; i < query.columns.size(); i++) {
            Clause column = query.columns.get(i);
            if (column != null) {
                query.columns.set(i, visitClause(column));
            }
        }
        mode = Mode.CRITERIA;
        visitTerm(query.where);
        mode = Mode.GROUPBY;
        for (Term term : query.groupBy) {
            visitTerm(term);
        }
        mode = Mode.HAVING;
        visitTerm(query.having);
        mode = Mode.ORDERBY;
        for (OrderClause order : query.orderBy) {
            visitTerm(order.getTerm());
        }
        mode = Mode.OFFSET;
        visitTerm(query.offset);
        mode = Mode.LIMIT;
        visitTerm(query.limit);
        mode = null;
    }

    private Clause visitClause(Clause clause) throws Exception {
        clauses.add(clause);
        try {
            return visitColumn(clause);
        } finally {
            clauses.remove(clauses.size() - 1);
        }
    }

    /**
     * Visits the terms a named term holds (a call's arguments, an aliased expression); returns the
     * term to keep.
     */
    protected Clause visitColumn(Clause node) throws Exception {
        if (node instanceof ColumnClause && ((ColumnClause)node).getArguments() != null) {
            for (Term argument : ((ColumnClause)node).getArguments()) {
                visitTerm(argument);
            }
        } else if (node instanceof ExpressionColumn) {
            visitTerm(((ExpressionColumn)node).getExpression());
        }
        return node;
    }

    protected void visitTerm(Term term) throws Exception {
        if (term instanceof Clause) {
            visitClause((Clause)term);
        } else if (term instanceof BinaryClause) {
            visitTerm(((BinaryClause)term).getLeft());
            visitTerm(((BinaryClause)term).getRight());
        } else if (term instanceof RangeClause) {
            visitTerm(((RangeClause)term).getLeft());
            visitTerm(((RangeClause)term).getRight());
        } else if (term instanceof NotClause) {
            visitTerm(((NotClause)term).getOperand());
        } else if (term instanceof InClause) {
            visitTerm(((InClause)term).getLeft());
            for (Term item : ((InClause)term).getItems()) {
                visitTerm(item);
            }
        } else if (term instanceof BinaryExpression) {
            visitTerm(((BinaryExpression)term).getLeft());
            visitTerm(((BinaryExpression)term).getRight());
        }
    }

    /**
     * Rewrites a SELECT in place, part by part with mode set as visit does: each select-list item
     * through rewriteClause, the WHERE and HAVING conditions through rewriteExpression. Returns the
     * model (a UNION is left as it is).
     */
    public QueryModel rewriteQuery(QueryModel model) throws Exception {
        if (!(model instanceof SelectQuery)) {
            return model;
        }
        SelectQuery query = (SelectQuery)model;
        mode = Mode.COLUMNS;
        for (int i = 0; i < query.columns.size(); i++) {
            Clause column = query.columns.get(i);
            if (column != null) {
                query.columns.set(i, rewriteClause(column));
            }
        }
        mode = Mode.CRITERIA;
        if (query.where != null) {
            query.where = rewriteExpression(query.where);
        }
        mode = Mode.HAVING;
        if (query.having != null) {
            query.having = rewriteExpression(query.having);
        }
        mode = null;
        return model;
    }

    /**
     * Gives a term rewritten: the operands of a condition (AND/OR, NOT, comparison, IN) are rewritten
     * first and the condition is rebuilt when one of them changed, then the condition goes through
     * rewrite; a named term goes through rewriteClause; other terms are kept.
     */
    protected Term rewriteExpression(Term term) throws Exception {
        if (term instanceof Clause) {
            return rewriteClause((Clause)term);
        }
        Term result = term;
        if (term instanceof BinaryClause) {
            BinaryClause binary = (BinaryClause)term;
            Term left = rewriteExpression(binary.getLeft());
            Term right = rewriteExpression(binary.getRight());
            if (left != binary.getLeft() || right != binary.getRight()) {
                result = new BinaryClause(left, binary.getOperator(), right);
            }
        } else if (term instanceof NotClause) {
            Term operand = rewriteExpression(((NotClause)term).getOperand());
            if (operand != ((NotClause)term).getOperand()) {
                result = new NotExpression(operand);
            }
        } else if (term instanceof RangeClause) {
            RangeClause range = (RangeClause)term;
            Term left = rewriteExpression(range.getLeft());
            Term right = rewriteExpression(range.getRight());
            if (left != range.getLeft() || right != range.getRight()) {
                result = new RangeClause(left, range.getOperator(), right);
            }
        } else if (term instanceof InClause) {
            InClause in = (InClause)term;
            Term left = rewriteExpression(in.getLeft());
            boolean changed = left != in.getLeft();
            List<Term> items = new ArrayList<Term>();
            for (Term item : in.getItems()) {
                Term rewritten = rewriteExpression(item);
                changed |= rewritten != item;
                items.add(rewritten);
            }
            if (changed) {
                result = new InClause(left, items, in.isNegated());
            }
        } else if (term instanceof OperatorTerm) {
            // an operation is rebuilt from its rewritten operands; it is no condition for rewrite
            OperatorTerm operation = (OperatorTerm)term;
            Term left = rewriteExpression(operation.getLeft());
            Term right = rewriteExpression(operation.getRight());
            boolean same = left == operation.getLeft() && right == operation.getRight();
            return same ? term : new OperatorTerm(left, operation.getArithmeticOperator(), right);
        } else {
            return term;
        }
        return rewrite(result);
    }

    /**
     * Gives a named term rewritten (the same term here).
     */
    protected Clause rewriteClause(Clause clause) throws Exception {
        return clause;
    }

    /**
     * The tables of the SELECT rewriteModel is rewriting (null outside it).
     */
    protected TableResolver tableResolver;

    /**
     * The tables of the SELECT being rewritten, by the name the FilterValueNormalizer uses: a view
     * of tableResolver.
     */
    protected final Tables values = new Tables();

    /**
     * The tables of the SELECT being rewritten (tableResolver's).
     */
    public class Tables {
        /** The table a qualifier (table name or alias) names; null names the first table. */
        public DataCache find(String name) {
            return tableResolver.resolve(name);
        }

        public TableResolver getResolver() {
            return tableResolver;
        }

        /** The SELECT's FROM table, or null outside a rewrite or for a subquery in FROM. */
        public DataCache getDefaultTable() {
            if (tableResolver == null || tableResolver.getTables().isEmpty() || tableResolver.getTables().get(0).getSubquery() != null) {
                return null;
            }
            return tableResolver.getTables().get(0);
        }
    }

    /**
     * The tables of the SELECT being rewritten, under the name the NullColumnRewriter uses.
     */
    protected final Tables context = values;
    private TableProvider tables;

    /**
     * The provider whose tables' columns tableResolver gives; returns this rewriter.
     */
    public ClauseRewriter withTables(TableProvider tables) {
        this.tables = tables;
        return this;
    }

    /**
     * Gives a condition rewritten after its operands were (rewriteExpression hands every condition
     * here through rewrite): the same condition here; null drops it.
     */
    protected ConditionNode rewriteCondition(ConditionNode condition) throws Exception {
        return condition;
    }

    /**
     * Rewrites a query in place through rewriteQuery, with tableResolver over the tables of the
     * SELECT being rewritten: first the subqueries in its FROM and JOINs, then the SELECT; both sides
     * of a UNION. True when one of its parts was replaced.
     */
    protected boolean rewriteModel(QueryModel model) throws Exception {
        if (model instanceof CompoundQuery) {
            boolean left = rewriteModel(((CompoundQuery)model).getLeft());
            return rewriteModel(((CompoundQuery)model).getRight()) || left;
        }
        if (!(model instanceof SelectQuery)) {
            return false;
        }
        SelectQuery query = (SelectQuery)model;
        boolean changed = false;
        for (DataCache table : TableResolver.tablesOf(query)) {
            if (table.getSubquery() != null) {
                changed |= rewriteModel(table.getSubquery());
            }
        }
        List<Clause> columns = new ArrayList<Clause>(query.columns);
        Term where = query.where;
        Term having = query.having;
        TableResolver outer = tableResolver;
        tableResolver = new TableResolver(query, tables);
        try {
            rewriteQuery(query);
        } finally {
            tableResolver = outer;
        }
        for (int i = 0; i < columns.size() && !changed; i++) {
            changed = columns.get(i) != query.columns.get(i);
        }
        return changed || where != query.where || having != query.having;
    }

    protected Term rewrite(Term term) throws Exception {
        if (term instanceof ExpressionColumn) {
            return rewrite((ExpressionColumn)term);
        }
        if (term instanceof ColumnClause) {
            return rewrite((ColumnClause)term);
        }
        if (term instanceof ConditionNode) {
            return (Term)rewriteCondition((ConditionNode)term);
        }
        return term;
    }

    protected Clause rewrite(ExpressionColumn column) throws Exception {
        return column;
    }

    protected Clause rewrite(ColumnClause column) throws Exception {
        return column;
    }
}
