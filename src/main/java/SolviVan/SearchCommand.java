package SolviVan;

import java.util.List;

/**
 * The request builder a pushdown filter asks about a statement: the clauses it leaves to the engine.
 */
public interface SearchCommand {
    List<PendingClause> getPendingClauses();
}
