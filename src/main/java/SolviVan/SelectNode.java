package SolviVan;

/**
 * A SELECT (QueryBlock) under the name the data source adapters use for a statement's body.
 */
public class SelectNode extends QueryBlock {
    public SelectNode() {
        super(null);
    }
}
