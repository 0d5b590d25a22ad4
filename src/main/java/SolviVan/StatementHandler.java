package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name the INSERT operation uses.
 */
public interface StatementHandler extends Operation {
}
