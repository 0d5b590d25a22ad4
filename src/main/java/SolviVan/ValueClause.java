package SolviVan;

/**
 * A column reference, optionally qualified by a table name or alias.
 */
public class ValueClause extends Clause {
    private final String qualifier;
    private final String name;

    public ValueClause(String name) {
        this((String)null, name);
    }

    /** A column of table, qualified with its alias (or name). */
    public ValueClause(DataCache table, String name) {
        this(table == null ? null : table.getAlias(), name);
    }

    public ValueClause(String qualifier, String name) {
        this.qualifier = qualifier;
        this.name = name;
    }

    /** The value of an assignment (INSERT VALUES, UPDATE SET), or null for a column reference. */
    private Term assigned;

    /**
     * An assignment of an INSERT's VALUES or an UPDATE's SET: the column and its value, a constant
     * term (a Literal, or a parameter bound to one).
     */
    public ValueClause(String name, Term value) {
        this((String)null, name);
        this.assigned = value;
    }

    /**
     * An assignment whose value is an operand holding a value as text.
     */
    public ValueClause(String name, ValueOperand value) {
        this(name, (Term) (value == null ? null : new ValueNode(DataType.STRING, value.getValue())));
    }

    /** An assignment of a constant to a column of the table (qualified with its alias or name). */
    public ValueClause(DataCache table, String name, LiteralTerm value) {
        this(table == null ? null : table.getAlias(), name);
        this.assigned = value;
    }

    /** As (table, name, value), the item named by the alias. */
    public ValueClause(DataCache table, String name, String alias, LiteralTerm value) {
        this(table, name, value);
        setAlias(alias);
    }

    /**
     * The table the qualifier names (a table named by it, resolved against the query's tables by
     * the rewriters), or null for an unqualified column.
     */
    public DataCache getTable() {
        return qualifier == null ? null : new DataCache(null, qualifier, null, null);
    }

    @Override
    public ValueNode getValue() {
        return assigned == null ? null : ValueNode.of(assigned);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    public String getQualifier() {
        return qualifier;
    }

    int indexIn(RowScope scope) throws QueryException {
        int index = scope == null ? -1 : scope.find(qualifier, name);
        if (index < 0) {
            throw new QueryException("Invalid column name: " + (qualifier == null ? "" : qualifier + ".") + name);
        }
        return index;
    }

    /** The type of the column among the statement's tables (EvaluationState.getScope), else unknown. */
    @Override
    public DataTypeInfo getResultType(EvaluationState state) throws Exception {
        RowScope scope = state.getScope();
        int index = scope == null ? -1 : scope.find(qualifier, name);
        return index < 0 ? super.getResultType(state) : new DataTypeInfo(scope.columns.get(index).getSqlType());
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        return row.values[indexIn(row.scope)];
    }

    @Override
    public String getText() {
        return name;
    }
}
