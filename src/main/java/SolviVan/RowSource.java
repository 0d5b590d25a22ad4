package SolviVan;

/**
 * The source of a statement's rows, as the executor asks it about buffering and joins.
 */
public interface RowSource {
    SeeData getSee();

    BufferSettings getBufferSettings();

    /**
     * True when both join conditions on the source can be read in one request.
     */
    boolean canCombine(JoinSource source, Term condition1, Term condition2);
}
