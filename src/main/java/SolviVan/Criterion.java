package SolviVan;

/**
 * A condition of a SELECT the provider runs on its own tables (SelectBuilder.equalTo, matching,
 * CompoundCriterion), held as the SQL it stands for.
 */
public class Criterion {
    private final String sql;

    protected Criterion(String sql) {
        this.sql = sql;
    }

    private Operator operator;

    /** A "column operator constant" condition of a statement (BaseDataSourceAdapter.prepare). */
    public Criterion(String sql, Operator operator) {
        this(sql);
        this.operator = operator;
    }

    /** The comparison's operator; null for a condition built as SQL text only. */
    public Operator getOperator() {
        return operator;
    }

    /** The condition as SQL text. */
    public String toSql() {
        return sql;
    }
}
