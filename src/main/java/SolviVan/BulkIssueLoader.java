/*
 * Collects issue ids or keys from the IssueIdOrKeys input, which holds comma-separated values or
 * "#temp" table names, and runs them in batches as IssueArchiveOperation tasks on a TaskExecutor.
 * Off cloud each key is its own batch; on cloud up to 1000 keys share a batch. Worker callbacks
 * copy result rows into the shared session output under LOCK and count finished batches. execute
 * polls until that count reaches batchIndex, then rethrows the first recorded failure, and it
 * shuts the executor down in a finally block.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BulkIssueLoader implements TaskListener, OperationHandler {
    /**
     * The monitor that guards session output and failure, and the one awaitBatches waits on.
     */
    public static final Object LOCK = new Object();

    private OperationContext session;
    private final ArrayList<String> issueKeys = new ArrayList<String>();
    private String filterText;
    private boolean useBulk;
    private TaskExecutor executor;
    /**
     * Counts submitted batches and gives each batch its name; only the calling thread changes it.
     */
    private int batchIndex = 0;
    /**
     * Worker callbacks increment this from other threads, so it is atomic.
     */
    private final AtomicInteger completedBatches = new AtomicInteger(0);
    private OperationException failure;

    @Override
    public void execute(Context context, Value options, QueryState state) throws OperationException {
        session = state.getContext();
        OperationInputs.requireInput("IssueIdOrKeys", session);
        // Cloud servers get batches of up to 1000 keys; otherwise every key is submitted alone.
        useBulk = JiraServerInfo.isCloud(context);
        filterText = OperationInputs.getOperationName(options, session);
        int maxThreads = context.getInt("MaxThreads", 1);

        try {
            executor = new TaskExecutor(this, maxThreads);
            loadIssueSources(context);
            // addIssueKey submits only full batches, so the last partial batch is sent here.
            flushPending();
            // Waiting first means that failures from every counted batch are recorded before
            // failure is checked.
            awaitBatches();

            if (failure != null) {
                throw failure;
            }
        } finally {
            executor.shutdown();
        }
    }

    private void loadIssueSources(Context context) throws OperationException {
        for (String item : PlatformUtil.split(session.getInput("IssueIdOrKeys"), true, ",")) {
            if (PlatformUtil.isNullOrEmpty(item)) {
                continue;
            }
            // Items starting with "#temp" name a cached table whose rows supply the keys.
            if (PlatformUtil.startsWith(item, "#temp", true)) {
                loadTempTable(item, context);
            } else {
                addIssueKey(item);
            }
        }
    }

    private void loadTempTable(String tableName, Context context) throws OperationException {
        TableCursor table;
        try {
            table = context.getStore().getTable(DataCache.forName(tableName).getKey());
        } catch (Exception e) {
            throw Errors.wrap(e, ErrorType.DATA_SOURCE);
        }
        int columnIndex = findKeyColumn(table);
        // Both a table with no rows and a table with no usable column report the table as empty.
        if (table.getRowCount() <= 0 || columnIndex < 0) {
            throw ProviderErrors.create(0, "The provided '{0}' temp table is empty.", new Object[] { tableName });
        }
        while (table.next()) {
            addIssueKey(table.getString(columnIndex));
        }
    }

    /**
     * Returns the index of the first column whose name matches key, id, issueKey or issueId;
     * otherwise returns column 0 if any columns exist, else -1. For example, columns {summary}
     * give 0.
     */
    private static int findKeyColumn(TableCursor table) {
        String[] names = { "key", "id", "issueKey", "issueId" };
        String[] columns = table.getColumnNames();
        if (columns == null) {
            return -1;
        }
        for (String column : columns) {
            if (PlatformUtil.contains(names, column, true)) {
                return table.getColumnIndex(column);
            }
        }
        return columns.length > 0 ? 0 : -1;
    }

    private void addIssueKey(String value) throws OperationException {
        if (PlatformUtil.isNullOrEmpty(value)) {
            return;
        }

        issueKeys.add(PlatformUtil.trim(value));
        // In bulk mode a batch goes out when the 1000th key arrives.
        if (!useBulk || issueKeys.size() == 1000) {
            submitBatch();
        }
    }

    private void flushPending() throws OperationException {
        if (issueKeys.size() > 0) {
            submitBatch();
        }
    }

    private void submitBatch() throws OperationException {
        // The key list is copied because issueKeys is cleared right after submit.
        IssueArchiveOperation batch = new IssueArchiveOperation(
                PlatformUtil.intToString(batchIndex),
                ConnectionStringParser.cloneContext(session),
                new ArrayList<String>(issueKeys),
                useBulk,
                filterText);

        executor.submit(batch);
        issueKeys.clear();
        batchIndex++;
    }

    private void awaitBatches() throws OperationException {
        // Re-checks the completed count after each wait on LOCK with a timeout of 100.
        while (completedBatches.get() < batchIndex) {
            PlatformUtil.waitFor(LOCK, 100);
        }
    }

    @Override
    public void onCompleted(WorkItem request, WorkResponse response) {
        try {
            ArrayList<DataRow> items = (ArrayList<DataRow>) request.getResult();
            // A null result adds no rows, but the finally block still counts the batch.
            if (items == null) {
                return;
            }

            // Holding LOCK keeps rows from concurrent batches from interleaving in the shared
            // output.
            synchronized (LOCK) {
                session.getOutput().prepare("*");
                for (DataRow row : items) {
                    PlatformUtil.copyRow(row, session.getOutput(), false);
                    session.commitRow();
                }
            }
        } catch (OperationException ex) {
            recordFailure(ex);
        } catch (Exception ex) {
            recordFailure(Errors.wrap(ex, ErrorType.DATA_SOURCE));
        } finally {
            // Counting in finally lets awaitBatches see batches whose row copy threw.
            completedBatches.getAndIncrement();
        }
    }

    @Override
    public void onError(WorkItem request, WorkResponse response, Exception ex) {
        if (ex != null) {
            recordFailure(Errors.wrap(ex, ErrorType.DATA_SOURCE));
        }
    }

    private void recordFailure(OperationException error) {
        synchronized (LOCK) {
            // Only the first error is kept; later ones are dropped.
            if (failure == null) {
                failure = error;
            }
        }
    }

    @Override
    public void onQueued(WorkItem request) {
    }

    @Override
    public void onStarted(WorkItem request) {
    }

    @Override
    public void onCancelled(WorkItem request) {
    }

    @Override
    public void onResponse(WorkItem request, WorkResponse response) {
    }

    @Override
    public void onMessage(String text) {
    }
}
