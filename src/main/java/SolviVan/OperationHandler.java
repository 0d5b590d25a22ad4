package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name the UPDATE and archive operations use.
 */
public interface OperationHandler extends Operation {
}
