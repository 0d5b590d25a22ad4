package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name some operations use; their entry
 * method is initialize, which execute runs.
 */
public interface ProcedureMetadataProvider extends Operation {
    void initialize(Context context, Value value, QueryState state);

    @Override
    default void execute(Context context, Value value, QueryState state) {
        initialize(context, value, state);
    }
}
