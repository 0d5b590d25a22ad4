package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The statement context: one statement's objects ("connection", "query", "statement", "statestore",
 * "pageProvider"), its strings ("rows@next" and the procedure inputs) and its output row. The
 * operations' classes know it under many names (RequestContext ... ResultDocument, each a subclass of
 * the one before); the provider creates a ResultDocument, so it is all of them.
 */
public class ParameterContext extends Cursor implements Response {
    private final Hashtable<String, Object> objects = new Hashtable<String, Object>();

    public ParameterContext() {
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public void setObject(String name, Object value) {
        if (value == null) {
            objects.remove(name);
        } else {
            objects.put(name, value);
        }
    }

    public String getString(String name) {
        Object value = objects.get(name);
        return value == null ? null : value.toString();
    }

    /*
     * Reads. The procedure inputs, "rows@next", "TableName" ... are strings of the context; the
     * operations read them under several names.
     */

    public String getParameter(String name) {
        return getString(name);
    }

    public String getInput(String name) {
        return getString(name);
    }

    public String getValue(String name) {
        return get(name);
    }

    /** The statement's query (the "query" object: statement type, table, WHERE terms ...), or null. */
    public Value getValue() {
        Object query = getObject("query");
        return query instanceof Value ? (Value)query : null;
    }

    public String getProperty(String name) {
        return getString(name);
    }

    public String getOption(String name) {
        return getString(name);
    }

    public Object getAttribute(String name) {
        return getObject(name);
    }

    public void setAttribute(String name, Object value) {
        setObject(name, value);
    }

    /**
     * The parameters of a request the statement makes: a new context (a ResultDocument, so every
     * name) with this one's objects, whose current record RestRequestBuilder fills with the values
     * the request reads ("url", "authscheme", "user" ...; see get and set).
     */
    public Parameters getParameters() {
        ResultDocument parameters = new ResultDocument();
        ((ParameterContext)parameters).objects.putAll(objects);
        return parameters;
    }

    /**
     * The statement's inputs (its strings), by name.
     */
    public Hashtable<String, String> getInputs() {
        Hashtable<String, String> inputs = new Hashtable<String, String>();
        for (java.util.Map.Entry<String, Object> entry : objects.entrySet()) {
            if (entry.getValue() instanceof String) {
                inputs.put(entry.getKey(), (String)entry.getValue());
            }
        }
        return inputs;
    }

    /**
     * A column of the current record, or else a string of the context; null when neither is set.
     */
    public String get(String name) {
        String value = getRecord().get(name);
        return value != null ? value : getString(name);
    }

    /*
     * Output. The operation fills the current record (a parser fills it per element read) and emits
     * it; an emitted row is kept, in order, until the provider takes it (takeRows), and the record is
     * emptied for the next row.
     */

    private final Headers record = new Headers();
    private final List<DataRecord> rows = new ArrayList<DataRecord>();
    private String outputColumns;
    private boolean streaming = true;
    private boolean outputEnabled = true;
    private boolean autoColumns = true;

    /** The current output record. */
    public Headers getRecord() {
        return record;
    }

    public Headers getOutputRecord() {
        return record;
    }

    public Headers getRow() {
        return record;
    }

    public Headers getResult() {
        return record;
    }

    public Headers getCurrentRecord() {
        return record;
    }

    /** The current record as the JSON element a reader filled it from (its members and columns). */
    public JsonNode getJson() {
        return record;
    }

    /** A new record, not the current one (for rows an operation makes itself). */
    public Headers newRecord() {
        return new Headers();
    }

    /** newRecord under the name IssueArchiveOperation uses for its result rows. */
    public Headers createItem() {
        return newRecord();
    }

    /** The current record, whose columns IssueArchiveOperation calls attributes. */
    public Headers getAttributes() {
        return record;
    }

    /** Sets a column of the current record. */
    public void set(String name, String value) {
        record.set(name, value);
    }

    public void put(String name, Object value) {
        record.put(name, value);
    }

    public void setOutput(String name, String value) {
        record.set(name, value);
    }

    public void setValue(String name, String value) {
        record.set(name, value);
    }

    public void setResult(String name, String value) {
        record.set(name, value);
    }

    /** Emits the current record as a row and empties it. */
    public void emitRow() {
        Headers row = new Headers();
        row.copyFrom(record);
        rows.add(row);
        record.clear();
    }

    /** emitRow under the names the operations use. */
    public void flush() {
        emitRow();
    }

    public void finish() {
        emitRow();
    }

    public void addRow() {
        emitRow();
    }

    public void commitRow() {
        emitRow();
    }

    public void commit() {
        emitRow();
    }

    public void refresh() {
        emitRow();
    }

    public void apply() {
        emitRow();
    }

    /** The rows emitted and not yet taken. */
    public List<DataRecord> getRows() {
        return rows;
    }

    /** The rows emitted since the last call, in order; they are no longer kept. */
    public List<DataRecord> takeRows() {
        List<DataRecord> taken = new ArrayList<DataRecord>(rows);
        rows.clear();
        return taken;
    }

    /*
     * How the output is shaped: which columns ("*" for those of the rows), whether rows are streamed
     * as they come or the result is a single set, whether output is enabled, and whether columns are
     * taken from the rows. The operations reach these through getResultSet(), getResponse() and
     * getOutput(), which give the context itself.
     */

    public ParameterContext getResultSet() {
        return this;
    }

    public ParameterContext getResponse() {
        return this;
    }

    public ParameterContext getOutput() {
        return this;
    }

    public void setColumns(String columns) {
        outputColumns = columns;
    }

    public String getColumns() {
        return outputColumns;
    }

    public void prepare(String columns) {
        setColumns(columns);
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public void setEnabled(boolean enabled) {
        outputEnabled = enabled;
    }

    public boolean isEnabled() {
        return outputEnabled;
    }

    public void setAutoColumns(boolean autoColumns) {
        this.autoColumns = autoColumns;
    }
}
