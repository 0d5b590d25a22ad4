package SolviVan;

/**
 * The FROM of a SELECT that reads a table, with the condition of the first JOIN when the table is
 * joined to others (null when it is read alone).
 */
public class TableSource {
    private final DataCache table;
    private final Term joinCondition;

    public TableSource(DataCache table, Term joinCondition) {
        this.table = table;
        this.joinCondition = joinCondition;
    }

    public DataCache getTable() {
        return table;
    }

    public Term getJoinCondition() {
        return joinCondition;
    }
}
