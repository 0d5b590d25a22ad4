package SolviVan;

/**
 * The row listener (see RecordListener) of the paged reads (BaseReportRenderer and its
 * subclasses). Each subclass takes its rows under one of these names and types; the others do
 * nothing, so a row reaches the one the subclass implements.
 */
public interface PagedComponent extends RecordListener {
    default void processRow(Cursor cursor) throws DataException {
    }

    default void processRow(RowContext row) throws DriverException {
    }

    default void processResponse(Response response) throws ProcessingException {
    }

    default void onRecord(RequestContext context) throws QueryException {
    }

    @Override
    default void onRecord(Environment context) throws DriverException {
        Object row = context;
        if (row instanceof Cursor) {
            processRow((Cursor) row);
        }
        processRow((RowContext) context);
        if (row instanceof Response) {
            processResponse((Response) row);
        }
        onRecord((RequestContext) context);
    }
}
