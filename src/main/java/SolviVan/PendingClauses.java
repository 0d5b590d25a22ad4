package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The clauses a request builder leaves to the engine (a list of PendingClause), together with the
 * column = value clauses of the INSERT or UPDATE it builds (getSetClauses). getWhere gives the
 * pending WHERE clauses as one condition.
 */
public class PendingClauses extends ArrayList<PendingClause> {
    private final List<Clause> setClauses = new ArrayList<Clause>();

    /**
     * The column = value clauses of an INSERT (its VALUES) or an UPDATE (its SET); empty for a
     * SELECT or DELETE.
     */
    public List<Clause> getSetClauses() {
        return setClauses;
    }

    public void setSetClauses(List<? extends Clause> clauses) {
        setClauses.clear();
        if (clauses != null) {
            setClauses.addAll(clauses);
        }
    }

    /**
     * The pending WHERE clauses joined with AND, or null when there is none.
     */
    public Term getWhere() {
        Term where = null;
        for (PendingClause pending : this) {
            if (pending.kind != ClausePosition.Where || pending.clause == null) {
                continue;
            }
            where = where == null ? pending.clause : new BinaryClause(where, LogicalOperator.And, pending.clause);
        }
        return where;
    }
}
