package SolviVan;

/**
 * The rows a statement returned, as a forward-only cursor; the trace logger gets it with the end
 * of a statement. Its reading members belong to the cursor classes (ListCursor).
 */
public interface ResultCursor {
}
