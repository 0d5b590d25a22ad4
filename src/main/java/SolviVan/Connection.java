package SolviVan;

/**
 * The connection's provider session (Context) as a source of settings, under the name some of the
 * provider's classes cast it to. Context implements it.
 */
public interface Connection extends ConfigSource {
}
