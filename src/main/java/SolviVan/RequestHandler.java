package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name some operations use; their entry
 * method is deleteGroup, which execute runs.
 */
public interface RequestHandler extends Operation {
    void deleteGroup(Context context, Value value, QueryState state);

    @Override
    default void execute(Context context, Value value, QueryState state) {
        deleteGroup(context, value, state);
    }
}
