package SolviVan;

/**
 * Declares a single label accessor and nothing else.
 */
public interface Labeled {
	String getLabel();
}
