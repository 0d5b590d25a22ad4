package SolviVan;

/**
 * One step of the provider: what OperationSelector hands out for a statement. It gets the
 * connection's session, the statement and the per-call state, and writes its rows (or its result)
 * into the statement context ({@code state.getContext()}). Its other names are interfaces that
 * extend it.
 */
public interface Operation {
    OperationType SELECT = OperationType.SELECT;
    OperationType INSERT = OperationType.INSERT;
    OperationType UPDATE = OperationType.UPDATE;
    OperationType DELETE = OperationType.DELETE;

    void execute(Context context, Value value, QueryState state);
}
