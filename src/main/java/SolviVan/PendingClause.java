package SolviVan;

/**
 * A clause a request builder could not send to the server, so the engine must still apply it to
 * the rows: the clause and where it belongs.
 */
public class PendingClause {
    public Term clause;
    public final ClausePosition kind;

    public PendingClause(Term clause, ClausePosition kind) {
        this.clause = clause;
        this.kind = kind;
    }
}
