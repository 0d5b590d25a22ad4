package SolviVan;

/**
 * A constant of a statement's criteria as the provider reads it (the engine's Literal is one).
 */
public interface Constant {
    Object getValue();
}
