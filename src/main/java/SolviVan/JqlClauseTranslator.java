package SolviVan;

import java.util.List;

/**
 * A request builder that turns the SQL engine's WHERE terms into JQL.
 */
public interface JqlClauseTranslator {

    /**
     * Translates the whole clause (negated: its NOT) and adds it to translated. False when it, or
     * any part of it, cannot be written in JQL; the engine then filters by it.
     */
    boolean translate(Term clause, List<TranslatedClause> translated, boolean negated) throws Exception;

    /**
     * True when the clause can be written in JQL exactly, so the engine need not filter by it.
     */
    boolean supports(Term clause);

    /**
     * True when the clause can be written in JQL at least as a wider filter, so the request reads
     * fewer rows although the engine still filters them.
     */
    boolean canRewrite(Term clause);
}
