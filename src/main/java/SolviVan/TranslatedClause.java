package SolviVan;

/**
 * A WHERE term of the SQL engine and the JQL it was translated to.
 */
public class TranslatedClause {
    private final Term source;
    private final JqlClause clause;
    private final boolean exact;

    public TranslatedClause(Term source, JqlClause clause, boolean exact) {
        this.source = source;
        this.clause = clause;
        this.exact = exact;
    }

    public Term getSource() {
        return source;
    }

    /**
     * False when the JQL selects more issues than the term (a text search for LIKE, dates rounded
     * to the minute, a part of an AND left out): the engine must filter the rows by the term again.
     */
    public boolean isExact() {
        return exact;
    }
}
