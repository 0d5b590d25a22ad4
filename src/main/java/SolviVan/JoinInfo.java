package SolviVan;

/**
 * One JOIN of a SELECT: the table joined and the ON condition.
 */
public class JoinInfo {
    private final JoinType joinType;
    private final DataCache table;
    private final Term condition;

    public JoinInfo(JoinType joinType, DataCache table, Term condition) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public DataCache getTable() {
        return table;
    }

    public Term getCondition() {
        return condition;
    }
}
