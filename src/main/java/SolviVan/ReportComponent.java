package SolviVan;

/**
 * The provider's operation (see Operation) under the name the paged reads' base class uses; its
 * entry method is init.
 */
public interface ReportComponent extends Operation {
    void init(Context session, Value request, QueryState state) throws ReportException;

    @Override
    default void execute(Context context, Value value, QueryState state) {
        init(context, value, state);
    }
}
