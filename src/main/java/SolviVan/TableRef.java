package SolviVan;

/**
 * A table (or procedure) known by its name and its attributes ("other:isissues", ...).
 */
public interface TableRef {
    String getName();

    String getAttribute(String name);
}
