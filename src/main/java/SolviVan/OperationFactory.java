package SolviVan;

/**
 * Chooses the operation that runs a statement (OperationSelector is the provider's).
 */
public interface OperationFactory {
    Operation execute(Context context, Value value, QueryState state);
}
