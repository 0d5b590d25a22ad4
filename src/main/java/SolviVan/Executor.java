package SolviVan;

import java.util.Hashtable;

/**
 * The running statement as the engine's parts see it: its settings and parameters, how its rows
 * are buffered and ordered, its listener chains and thread tuning. QueryExecutor implements it.
 */
public interface Executor {
    Settings getSettings();

    /**
     * A buffer that spills rows to files, or null when the statement buffers in memory.
     */
    Buffer createDiskBuffer() throws Exception;

    /**
     * The row set that holds a statement's rows by their keys: count is the number of rows when known,
     * 0 or less when not.
     */
    RowIterable<Row, Entry> openRowSet(int count, Query query) throws Exception;

    Cursor getCursor(boolean primary);

    SortKeys getSortKeys(boolean ascending);

    boolean isUseRsbTime();

    boolean isBusy();

    void setBusy(boolean value);

    Hashtable<String, Object> getAttributes();

    void addListener(String typeName, Key key, Listener2 listener);

    boolean tryReplay(String typeName) throws Exception;

    boolean hasListeners(String typeName);

    void releaseListeners(String typeName) throws Exception;

    LobBuffer getLobBuffer();

    boolean isCaseInsensitive();

    RowSource getRowSource();

    ParameterList getParameters();

    int getEffectiveFetchSize();

    Options getOptions();

    DataCache getDataCache();

    SeeData getSee();

    BufferSettings getBufferSettings();

    ConnectionContext getContext();

    /**
     * The bound parameter of a name ("@x", "?x" and "x" are the same name).
     */
    Parameter findParameter(String paramName) throws Exception;

    boolean isSameJoin(Join join1, Join join2);

    int computeThreads(int threads) throws Exception;

    void startTiming();

    void recordElapsed(int rows);
}
