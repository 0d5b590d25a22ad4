package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name some operations use.
 */
public interface Command extends Operation {
}
