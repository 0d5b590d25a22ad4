package SolviVan;

/**
 * What a listener is filed under in an executor's chain; keys are told apart by equals and
 * hashCode.
 */
public interface Key {
}
