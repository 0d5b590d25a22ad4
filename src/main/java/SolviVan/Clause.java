package SolviVan;

/**
 * A named term: a column, a function call or an aliased expression in a select list.
 */
public abstract class Clause extends Term {
    private String alias;

    public abstract String getName();

    public String getAlias() {
        return alias;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    /** The term the item wraps (itself when it wraps none), as the simplifiers read it. */
    public Term getWrappedTerm() {
        return this;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The table name or alias a column is qualified with, or null (a named term has none). */
    public String getQualifier() {
        return null;
    }

    /** The column a named term reads: its name, unless a subclass says otherwise. */
    public String getColumnName() {
        return getName();
    }

    /** The place of the item in its select list (0 when it has none of its own). */
    public int getPosition() {
        return 0;
    }

    /** What the item refers to besides its name (a ModelClause's query), or null. */
    public Term getReference() {
        return null;
    }

    private String tableName;

    /**
     * The table the item belongs to when the statement's reader says so, or null.
     */
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /*
     * An INSERT's VALUES and an UPDATE's SET reach the provider as assignments: ValueClauses with the
     * column's name and its value (Value.getFilter().getClauses()). The provider's classes read them
     * through these members; a clause that is no assignment has no value.
     */

    /** The column an assignment sets (getName under the name the INSERT operation uses). */
    public String getField() {
        return getName();
    }

    /** An assignment is never negated. */
    public boolean isNegated() {
        return false;
    }

    /** The assignment itself, as the operand that holds its value. */
    public Clause getOperand() {
        return this;
    }

    /** The value the assignment gives the column, or null when the clause is no assignment. */
    public ValueNode getValue() {
        return null;
    }

    /** True when the clause holds one value. */
    public boolean isSingleValue() {
        return getValue() != null;
    }
}
