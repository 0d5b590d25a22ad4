/*
 * Turns request, event and error callbacks into calls on abstract log methods that subclasses
 * implement, choosing the text and fields by explain or tracing mode. Each opening callback pushes
 * a skip flag and a start time onto two parallel stacks. handleException pops both, turns the
 * start into elapsed milliseconds held in startTime, and takeElapsedText hands that value out once
 * during logError. Notification, status, batch and close callbacks peek at the top flag, so
 * nothing is logged under an event skipped in explain mode. currentPriority holds a real value
 * only while a log method runs and is reset in a finally block.
 */
package SolviVan;

import java.util.Stack;

/**
 * Abstract base class for JIRA tracing loggers.
 */
public abstract class AbstractTraceLogger implements RequestCallbacks
{

    protected static final Priority unknownPriority = Priority.UNKNOWN;
    protected final Object lock = new Object();
    protected final String mode;
    protected int depth = 0;
    protected final int level;
    protected final String label;
    /**
     * When true, handleRequest records a start time and logs with Priority.HIGH; response, chunk,
     * record and event callbacks use the event's own isTimed flag instead.
     */
    protected boolean timed;
    protected final boolean explainMode;
    /**
     * Read only by isTraceActive and isExplainActive; it does not change which callbacks log.
     */
    protected boolean suppressed = false;
    /**
     * Holds one entry per opened request or event, and the entry is true only for an event skipped
     * in explain mode.
     */
    private final BooleanStack flagStack = new BooleanStack();
    /**
     * Holds the start time in milliseconds for the matching flag entry, or -1 when the entry is
     * untimed or skipped.
     */
    private final LongStack timeStack = new LongStack();
    /**
     * Holds the elapsed milliseconds for the statement logError is logging, or -1 when there is
     * none; it is cleared after logError and by takeElapsedText.
     */
    private long startTime = -1;
    /**
     * Starts as UNKNOWN and returns to it after each log call, so subclasses see a real priority
     * only inside logStatementDetails, logStatement, logStatementIndexed, logTable and logMessage.
     */
    protected Priority currentPriority = unknownPriority;

    /**
     * Abstract base class for JIRA tracing loggers.
     */
    protected AbstractTraceLogger(int level, String label, boolean explainMode) {
        this.level = level;
        this.label = label;
        this.explainMode = explainMode;
        this.mode = explainMode ? "explain" : "tracing";
    }

    public void setSuppressed(boolean value) {
        suppressed = value;
    }

    /** 
     * Returns whether the logger runs in explain mode and is not suppressed.
     * @return "true" in explain mode when not suppressed, "false" otherwise.
     */
    protected boolean isTraceActive() {
        // The two checks always give opposite answers: this one is explainMode && !suppressed and
        // isExplainActive is its negation, so outside explain mode this is false and the other is
        // true.
        return explainMode ? !suppressed : false; 
    }

    /** 
     * Returns whether the logger runs in tracing mode or is suppressed in explain mode.
     * @return "true" in tracing mode or when suppressed in explain mode, "false" otherwise.
     */
    protected boolean isExplainActive() {
        return explainMode ? suppressed : true; 
    }

    protected abstract void logStatementDetails(Statement statement, String text, String[] names, String[] values) throws Exception;
    protected abstract void logStatement(Statement statement, String text) throws Exception;
    protected abstract void logStatementIndexed(Statement statement, String text, int index) throws Exception;
    protected abstract void logTable(Table table, String text) throws Exception;
    protected abstract void logMessage(String text) throws Exception;
    protected abstract void logError(Exception ex, ResultCursor cursor) throws Exception;
    protected abstract void logText(String text, Formatter formatter) throws Exception;
    protected abstract void logCode(int code, String text) throws Exception;
    protected abstract void logPlan(Batch batch, BatchResult result) throws Exception;
    protected abstract void logStatementEnd(Statement statement) throws Exception;

    /**
     * A skip request counts only in explain mode. The pushed true and -1 keep the stacks paired,
     * so the later pop in handleException and the peeks below see a skipped entry. Otherwise
     * nothing is pushed here and the caller pushes its own entry.
     */
    private boolean skipIfRequested(boolean skipFlag) {
        if (skipFlag && explainMode) {
            flagStack.push(true);
            timeStack.push(-1);
            return true;
        }
        return false;
    }

    @Override
    public void handleRequest(Statement statement, String text, boolean newQuery, int instance) throws Exception {
        // handleRequest never skips, so every request opens a logged entry.
        flagStack.push(false);
        timeStack.push(timed ? now() : -1);
        String[] names;
        String[] values;
        // Explain mode replaces the caller's text with a fixed label and leaves out the instance
        // number, so only new_query is reported.
        if (explainMode) {
            names = new String[] { "new_query" };
            values = new String[] { PlatformUtil.booleanToString(newQuery) };
            text = "Prepare to execute";
        } else {
            names = new String[] { "instance", "new_query" };
            values = new String[] { PlatformUtil.intToString(instance), PlatformUtil.booleanToString(newQuery) };
        }
        // Set just before logging and reset in the finally block even when logStatementDetails
        // throws, so a failed log call does not leave HIGH behind.
        currentPriority = timed ? Priority.HIGH : unknownPriority;
        try {
            logStatementDetails(statement, text, names, values);
        } finally {
            currentPriority = unknownPriority;
        }
    }

    @Override
    public void handleResponse(Statement statement, Event event) throws Exception {
        // Follows the same push and priority pattern as handleRequest, but the skip, timing and
        // priority come from the event.
        if (skipIfRequested(event.isSkip())) {
            return;
        }
        flagStack.push(false);
        timeStack.push(event.isTimed() ? now() : -1);
        currentPriority = event.getPriority();
        try {
            logStatement(statement, event.getText());
        } finally {
            currentPriority = unknownPriority;
        }
    }

    @Override
    public void handleChunk(Statement statement, Event event, int instance) throws Exception {
        if (skipIfRequested(event.isSkip())) {
            return;
        }
        flagStack.push(false);
        timeStack.push(event.isTimed() ? now() : -1);
        currentPriority = event.getPriority();
        try {
            logStatementIndexed(statement, event.getText(), instance);
        } finally {
            currentPriority = unknownPriority;
        }
    }

    @Override
    public void handleRecord(Table table, Event event) throws Exception {
        if (skipIfRequested(event.isSkip())) {
            return;
        }
        flagStack.push(false);
        timeStack.push(event.isTimed() ? now() : -1);
        currentPriority = event.getPriority();
        try {
            logTable(table, event.getText());
        } finally {
            currentPriority = unknownPriority;
        }
    }

    @Override
    public void handleEvent(Event event) throws Exception
    {
        if (skipIfRequested(event.isSkip())) {
            return;
        }
        flagStack.push(false);
        timeStack.push(event.isTimed() ? now() : -1);
        currentPriority = event.getPriority();
        try {
            logMessage(event.getText());
        } finally {
            currentPriority = unknownPriority;
        }
    }

    @Override
    public void handleException(Exception ex, ResultCursor cursor) throws Exception
    {
        // Pops the entry that the matching request or event opened. On empty stacks the pops yield
        // false and -1, so the error is still logged, only without an elapsed time.
        boolean skip = flagStack.pop();
        long start = timeStack.pop();
        // A skipped entry logs nothing and leaves no elapsed time behind.
        if (skip) {
            startTime = -1;
            return;
        }
        // Example: a start of 1000 and a current time of 1250 give a startTime of 250, which
        // logError can read through takeElapsedText.
        if (start >= 0) {
            startTime = now() - start;
        } else {
            startTime = -1;
        }
        try {
            logError(ex, cursor);
        } finally {
            // Clearing here means the elapsed time is visible only during this logError call.
            startTime = -1;
        }
    }

    @Override
    public void handleNotification(Notification notification, Formatter formatter) throws Exception {
        // peek returns false on an empty stack, so notifications arriving outside any request
        // still log.
        if (flagStack.peek()) {
            return;
        }
        // Tracing mode logs every notification; explain mode drops the ones flagged as explain.
        if (!explainMode || !notification.isExplain()) {
            logText(notification.getText(), formatter);
        }
    }

    @Override
    public void handleStatus(int statusCode, String statusText, boolean explain) throws Exception {
        if (flagStack.peek()) {
            return;
        }
        // Status codes follow the same rule, using the caller's explain argument.
        if (!explainMode || !explain) {
            logCode(statusCode, statusText);
        }
    }

    @Override
    public void handleBatch(Batch batch, BatchResult result) throws Exception {
        if (flagStack.peek()) {
            return;
        }
        logPlan(batch, result);
    }

    @Override
    public void handleClose(Statement statement) throws Exception {
        if (flagStack.peek()) {
            return;
        }
        logStatementEnd(statement);
    }

    protected static Table getRootTable(Statement statement)
    {
        // Returns null when the statement, its source or the source's value is null.
        if (statement == null) {
            return null;
        }

        final Value source = statement.getSource() == null ? null : statement.getSource().getValue();
        return source == null ? null : source.getTable();
    }

    protected String formatValue(Object value, SqlWriter writer) throws Exception
    {
        // Checks run in order, and the two partial markers are matched by identity; any other type
        // yields null so callers can fall back to their own formatting.
        if (value instanceof Term) {
            return writer.formatTerm((Term)value);
        } else if (value instanceof DataCache) {
            return writer.formatName((DataCache)value);
        } else if (value == PartialMarkers.WHERE_PARTIAL) {
            return "WHERE (partial)";
        } else if (value == PartialMarkers.GROUP_PARTIAL) {
            return "GROUP BY (partial)";
        } else if (value instanceof WrappedValue) {
            return writer.formatTerm(((WrappedValue)value).getTerm());
        }
        return null;
    }

    protected String takeElapsedText() {
        // The elapsed text can be taken once: startTime is cleared, so a second call inside the
        // same logError returns null.
        if (startTime < 0) {
            return null;
        }
        final String elapsedText = PlatformUtil.formatMillis(startTime);
        startTime = -1;
        return elapsedText;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    static class BooleanStack {
        private final Stack<Boolean> items = new Stack<Boolean>();

        private BooleanStack() {
        }

        public void push(boolean value)
        {
            items.push(value);
        }

        /**
         * An empty stack yields false, the same as an entry that was not skipped.
         */
        public boolean pop() {
            if (isEmpty()) {
                return false;
            }
            return items.pop();
        }

        public boolean peek() {
            if (isEmpty()) {
                return false;
            }
            return items.peek();
        }

        public boolean isEmpty()
        {
            return items.isEmpty();
        }
    }

    static class LongStack {
        private final Stack<Long> items = new Stack<Long>();

        private LongStack() {
        }

        public void push(long value)
        {
            items.push(value);
        }

        /**
         * An empty stack yields -1, the same value used for an untimed entry.
         */
        public long pop() {
            if (isEmpty()) {
                return -1;
            }
            return items.pop();
        }

        public boolean isEmpty()
        {
            return items.isEmpty();
        }
    }

}
