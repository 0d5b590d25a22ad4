package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name some operations use; their entry
 * method is apply, which execute runs.
 */
public interface UpdateHandler extends Operation {
    void apply(Context context, Value value, QueryState state);

    @Override
    default void execute(Context context, Value value, QueryState state) {
        apply(context, value, state);
    }
}
