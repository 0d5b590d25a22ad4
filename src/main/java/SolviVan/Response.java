package SolviVan;

/**
 * The statement context (ParameterContext) as a row listener and the JSON helpers see it: the
 * current row of a response and the way to hand it on.
 */
public interface Response {
    /** The current row. */
    Headers getResult();

    /** Hands the current row on to the statement's result. */
    void emitRow();

    /** A value of the current row. */
    String getValue(String name);
}
