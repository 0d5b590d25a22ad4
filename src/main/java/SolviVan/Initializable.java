package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name some operations use; their entry
 * method is init, which execute runs.
 */
public interface Initializable extends Operation {
    void init(Context context, Value value, QueryState state);

    @Override
    default void execute(Context context, Value value, QueryState state) {
        init(context, value, state);
    }
}
