package SolviVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads a JSON response into rows, and reads single values out of a JSON document.
 * <p>
 * Paths are xpath-like: "/json" is the document, "/json/issues/fields/summary" a nested member,
 * "[n]" a 1-based array index ("/json/values[1]/name", "/json/[1]/id" for a root array) and "*"
 * every member. An array met on the way is passed through: the path goes on into each element.
 * A path that does not start with "/json" is read under it ("/values" is "/json/values").
 * <p>
 * As a row reader it is given a column map (path to column name), an aggregate map (path to a
 * column that gets the raw JSON there), repeat paths and a listener. The first repeat path names
 * the array (or object) whose elements are rows; a later path under it gives one row per child
 * element, with the parent's values, and a parent without children still gives one row. For each
 * row it fills the current record of the statement context it was made for: the mapped columns
 * first (null where the path is not in the response), then the row element's own values by member
 * name, and in FLATTEN mode every nested value, named by its path joined with the path separator
 * (fields_customfield_10010_value; array elements by 0-based index when arrays are flattened). It
 * then calls the listener with the statement context. Rows are handed on in document order, as a
 * streaming reader would: a mapped value outside the rows (such as a paging field) reaches a row
 * only when it comes before the next row in the text, so a value after the rows' array reaches the
 * last row alone. {@link #parse(String)} reads a response body this way.
 * <p>
 * The provider's classes know it under many names (JsonReader, JsonDocument, ResponseFilter,
 * JsonResponseReader, JsonRecordReader, JsonRowReader, JsonRowParser, JsonResponseHandler,
 * ResultRequest, ResultHandler, each a subclass of the one before; ResultRequestFactory makes the
 * last, so what it makes is every name).
 */
public class RequestOptions {
    private ParameterContext target;
    private DataRecord ownRecord;
    private Hashtable columnMap = new Hashtable();
    private Hashtable aggregateMap = new Hashtable();
    private ArrayList<String> repeatPaths = new ArrayList<String>();
    private ParseMode parseMode = ParseMode.STANDARD;
    private ReadMode readMode = ReadMode.STANDARD;
    private boolean flattened;
    private boolean flattenArrays;
    private String separator = "_";
    private ResponseFormat format = ResponseFormat.JSON;
    private boolean strict = true;
    private boolean raiseErrors = true;
    private int limit = Integer.MAX_VALUE;
    private RecordListener listener;

    private String input;
    private JsonTree root;
    private JsonTree selected;
    private int rowCount;

    public RequestOptions() {
    }

    /**
     * A reader that fills the current record of this statement context and hands the context to
     * its listener.
     */
    public RequestOptions(ParameterContext target) {
        this.target = target;
    }

    /** A reader for the statement context seen as a Response. */
    public RequestOptions(Response target) {
        this.target = asContext(target);
    }

    /** The statement context that a reader's constructor was given under another name. */
    static ParameterContext asContext(Object target) {
        return (target instanceof ParameterContext) ? (ParameterContext) target : null;
    }

    public ParameterContext getTarget() {
        return target;
    }

    public void setTarget(ParameterContext target) {
        this.target = target;
    }

    // ---- columns -----------------------------------------------------------------------------

    /** Sets the column map: JSON path to column name. */
    public void setColumnMap(Hashtable map) {
        this.columnMap = (map == null) ? new Hashtable() : map;
    }

    public void setMappings(Hashtable map) {
        setColumnMap(map);
    }

    public void setPathMappings(Hashtable map) {
        setColumnMap(map);
    }

    public void setAliases(Hashtable map) {
        setColumnMap(map);
    }

    public Hashtable getColumnMap() {
        return columnMap;
    }

    /** Maps one more path to a column. */
    public void addMapping(String path, String column) {
        columnMap.put(path, column);
    }

    /** Sets the aggregate map: JSON path to the column that gets the raw JSON found there. */
    public void setAggregateMap(Hashtable map) {
        this.aggregateMap = (map == null) ? new Hashtable() : map;
    }

    // ---- repeat paths ------------------------------------------------------------------------

    /** Sets the repeat paths: the first gives the rows, each later one under it child rows. */
    public void setRepeatPaths(List paths) {
        repeatPaths = new ArrayList<String>();
        if (paths != null) {
            for (Object path : paths) {
                if (path != null) {
                    repeatPaths.add(path.toString());
                }
            }
        }
    }

    public void setPaths(List paths) {
        setRepeatPaths(paths);
    }

    /** Sets one repeat path. */
    public void setRepeatPath(String path) {
        repeatPaths = new ArrayList<String>();
        repeatPaths.add(path);
    }

    public void setRootPath(String path) {
        setRepeatPath(path);
    }

    public void setPath(String path) {
        setRepeatPath(path);
    }

    // ---- naming and parsing options ----------------------------------------------------------

    public void setParseMode(ParseMode mode) {
        this.parseMode = mode;
    }

    public void setReadMode(ReadMode mode) {
        this.readMode = mode;
    }

    /** With flattening, nested values under a row element become columns too (see FLATTEN). */
    public void setFlattened(boolean flattened) {
        this.flattened = flattened;
    }

    /** With flattened arrays, each array element is named by its 0-based index. */
    public void setFlattenArrays(boolean flattenArrays) {
        this.flattenArrays = flattenArrays;
    }

    /** The text that joins the parts of a flattened name; empty text names no nested values. */
    public void setPathSeparator(char separator) {
        this.separator = String.valueOf(separator);
    }

    public void setPathSeparator(String separator) {
        this.separator = (separator == null) ? "" : separator;
    }

    public void setFormat(ResponseFormat format) {
        this.format = format;
    }

    /** Strict reading fails on text that is not JSON; otherwise such text reads as no rows. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setTolerant(boolean tolerant) {
        setStrict(!tolerant);
    }

    public void setLenient(boolean lenient) {
        setStrict(!lenient);
    }

    public boolean isStrict() {
        return strict;
    }

    /**
     * Whether an error response fails the request. Without, the body of an error response is read
     * into rows like any other (for example the entries under "/json/errors/*").
     */
    public void setRaiseErrors(boolean raiseErrors) {
        this.raiseErrors = raiseErrors;
    }

    /** The most rows handed to the listener per document. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    // ---- listener ----------------------------------------------------------------------------

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setRowHandler(RecordListener listener) {
        setListener(listener);
    }

    public void setCallback(RecordListener listener) {
        setListener(listener);
    }

    public void setConsumer(RecordListener listener) {
        setListener(listener);
    }

    public void setHandler(RecordListener listener) {
        setListener(listener);
    }

    public void setRowProcessor(RecordListener listener) {
        setListener(listener);
    }

    public RecordListener getListener() {
        return listener;
    }

    /** The rows handed on from the last document read. */
    public int getRowCount() {
        return rowCount;
    }

    // ---- the document ------------------------------------------------------------------------

    public void setInput(String text) {
        this.input = text;
    }

    public void setText(String text) {
        setInput(text);
    }

    public String getInput() {
        return input;
    }

    /**
     * Reads a response body: parses it and, when repeat paths are set, fills and hands on a row for
     * each element under them. The response handler calls this with the body it received.
     */
    public void parse(String body) throws DriverException {
        setInput(body);
        parse();
    }

    /**
     * Parses the input set before. Blank input is an empty document. Text that is not JSON fails
     * with "Invalid JSON markup." unless the reader is not strict, when it is an empty document.
     * Rows are then read as {@link #parse(String)} says.
     */
    public void parse() throws DriverException {
        root = null;
        selected = null;
        rowCount = 0;
        if (input != null && input.trim().length() > 0) {
            try {
                root = JsonTree.parse(input);
            } catch (ProviderException e) {
                if (strict) {
                    throw e;
                }
            }
        }
        selected = root;
        if (root != null && !repeatPaths.isEmpty()) {
            readRows();
        }
    }

    /** True when the path is in the document. */
    public boolean hasPath(String path) {
        return !find(root, path).isEmpty();
    }

    /**
     * Makes the first node at the path the selected one, which getText, count and the raw readers
     * then read; false, with the selection unchanged, when the path is not in the document.
     */
    public boolean select(String path) {
        List<JsonTree> found = find(root, path);
        if (found.isEmpty()) {
            return false;
        }
        selected = found.get(0);
        return true;
    }

    public boolean selectPath(String path) {
        return select(path);
    }

    /** The members of the selected object or the elements of the selected array. */
    public int count() {
        return selected == null ? 0 : selected.getChildCount();
    }

    public int getCount() {
        return count();
    }

    public int getChildCount() {
        return count();
    }

    /** The selected node as text (see JsonTree.getText), null when none is selected. */
    public String getText() {
        return selected == null ? null : selected.getText();
    }

    /** The selected node's JSON text, as {@code "name":value} when it is an object member. */
    public String getRawMember() {
        return selected == null ? null : selected.getRawMember();
    }

    /** The selected node's JSON text. */
    public String getRaw() {
        return selected == null ? null : selected.getRaw();
    }

    /** The text at the path (see JsonTree.getText), or null when the path is not there. */
    public String getText(String path) {
        List<JsonTree> found = find(root, path);
        return found.isEmpty() ? null : found.get(0).getText();
    }

    /**
     * The texts at the path, a trailing "/*" standing for every member or element; objects, arrays
     * and nulls are left out.
     */
    public List<String> getTexts(String path) {
        boolean all = path.endsWith("/*");
        List<String> texts = new ArrayList<String>();
        for (JsonTree node : find(root, all ? path.substring(0, path.length() - 2) : path)) {
            for (JsonTree value : all && node.isContainer() ? node.getChildren() : List.of(node)) {
                if (!value.isContainer() && !value.isNull()) {
                    texts.add(value.getText());
                }
            }
        }
        return texts;
    }

    /** The JSON text at the path, or null when the path is not there. */
    public String getRaw(String path) {
        List<JsonTree> found = find(root, path);
        return found.isEmpty() ? null : found.get(0).getRaw();
    }

    // ---- rows --------------------------------------------------------------------------------

    private List<String> columns;
    private List<String[]> mapped;
    private boolean stopped;
    private Object[] pending;
    private int visibleBefore;

    private void readRows() throws DriverException {
        prepareColumns();
        stopped = false;
        pending = null;
        for (List<String> chain : buildChains()) {
            readLevel(chain, 0, new JsonTree[chain.size()]);
            if (stopped) {
                break;
            }
        }
        handOn(Integer.MAX_VALUE);
    }

    /** The mapped columns, in path order; a column mapped from several paths comes once. */
    private void prepareColumns() {
        columns = new ArrayList<String>();
        mapped = new ArrayList<String[]>();
        addMapped(columnMap, "column");
        addMapped(aggregateMap, "aggregate");
    }

    private void addMapped(Hashtable map, String kind) {
        ArrayList<String> paths = new ArrayList<String>();
        for (Enumeration e = map.keys(); e.hasMoreElements();) {
            paths.add(e.nextElement().toString());
        }
        Collections.sort(paths);
        for (String path : paths) {
            Object name = map.get(path);
            if (name == null) {
                continue;
            }
            String column = name.toString();
            if (!containsIgnoreCase(columns, column)) {
                columns.add(column);
            }
            mapped.add(new String[] { normalize(path), column, kind });
        }
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String one : list) {
            if (one.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups the repeat paths into nesting chains: a path under the last path of a chain goes one
     * level deeper in it, any other path starts a chain of its own.
     */
    private List<List<String>> buildChains() {
        List<List<String>> chains = new ArrayList<List<String>>();
        for (String raw : repeatPaths) {
            String path = normalize(raw);
            List<String> last = chains.isEmpty() ? null : chains.get(chains.size() - 1);
            if (last != null && containsIgnoreCase(last, path)) {
                continue;
            }
            if (last != null && isUnder(path, last.get(last.size() - 1))) {
                last.add(path);
            } else {
                List<String> chain = new ArrayList<String>();
                chain.add(path);
                chains.add(chain);
            }
        }
        return chains;
    }

    private void readLevel(List<String> chain, int level, JsonTree[] elements) throws DriverException {
        List<JsonTree> found;
        if (level == 0) {
            found = find(root, chain.get(0));
        } else {
            String relative = chain.get(level).substring(chain.get(level - 1).length());
            found = resolve(elements[level - 1], segments(relative));
        }
        List<JsonTree> rows = new ArrayList<JsonTree>();
        for (JsonTree node : found) {
            if (node.isArray()) {
                rows.addAll(node.getChildren());
            } else if (!node.isNull()) {
                rows.add(node);
            }
        }
        if (rows.isEmpty()) {
            // A parent without child elements still gives its own row.
            if (level > 0) {
                emitRow(chain, level, elements);
            }
            return;
        }
        for (JsonTree row : rows) {
            elements[level] = row;
            for (int i = level + 1; i < elements.length; i++) {
                elements[i] = null;
            }
            if (level == chain.size() - 1) {
                emitRow(chain, level + 1, elements);
            } else {
                readLevel(chain, level + 1, elements);
            }
            if (stopped) {
                return;
            }
        }
    }

    /**
     * Read in document order: a row is handed on when the next row begins, or at the end of the
     * document, so it sees only the document's values (outside the rows) that come before that.
     */
    private void emitRow(List<String> chain, int depth, JsonTree[] elements) throws DriverException {
        handOn(elements[0].getStart());
        pending = stopped ? null : new Object[] { chain, Integer.valueOf(depth), elements.clone() };
    }

    private void handOn(int before) throws DriverException {
        Object[] row = pending;
        pending = null;
        visibleBefore = before;
        if (row != null) {
            fillRow((List<String>) row[0], ((Integer) row[1]).intValue(), (JsonTree[]) row[2]);
        }
    }

    /** Fills the record for one row (the first depth elements of the chain) and hands it on. */
    private void fillRow(List<String> chain, int depth, JsonTree[] elements) throws DriverException {
        if (rowCount >= limit) {
            stopped = true;
            return;
        }
        DataRecord record = getRecord();
        record.reset(columns);
        for (String[] entry : mapped) {
            if (record.get(entry[1]) != null) {
                continue;
            }
            List<JsonTree> found = resolveColumn(entry[0], chain, depth, elements);
            if (found.isEmpty()) {
                continue;
            }
            if ("aggregate".equals(entry[2])) {
                record.set(entry[1], rawText(found));
            } else {
                setText(record, entry[1], found);
            }
        }
        addOwnValues(record, elements[depth - 1]);
        rowCount++;
        if (listener != null) {
            listener.onRecord((Environment) target);
        }
    }

    /** The record rows are filled in: the statement context's current record. */
    private DataRecord getRecord() {
        if (target != null) {
            return target.getRecord();
        }
        if (ownRecord == null) {
            ownRecord = new Headers();
        }
        return ownRecord;
    }

    private List<JsonTree> resolveColumn(String path, List<String> chain, int depth, JsonTree[] elements) {
        for (int level = chain.size() - 1; level >= 0; level--) {
            String repeat = chain.get(level);
            if (path.equalsIgnoreCase(repeat) || isUnder(path, repeat)) {
                if (level >= depth) {
                    // Under a level this row has no element for.
                    return new ArrayList<JsonTree>();
                }
                return resolve(elements[level], segments(path.substring(repeat.length())));
            }
        }
        List<JsonTree> found = find(root, path);
        found.removeIf(node -> node.getStart() >= visibleBefore);
        return found;
    }

    private static String rawText(List<JsonTree> found) {
        if (found.size() == 1) {
            return found.get(0).getRaw();
        }
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < found.size(); i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(found.get(i).getRaw());
        }
        return text.append(']').toString();
    }

    /**
     * A value's text; an array of plain values gives each of them, and several values are joined
     * with commas.
     */
    private static void setText(DataRecord record, String column, List<JsonTree> found) {
        ArrayList<String> texts = new ArrayList<String>();
        for (JsonTree node : found) {
            if (node.isArray() && allPlain(node)) {
                for (JsonTree child : node.getChildren()) {
                    if (!child.isNull()) {
                        texts.add(child.getText());
                    }
                }
            } else if (!node.isNull()) {
                texts.add(node.getText());
            }
        }
        if (texts.size() == 1) {
            record.set(column, texts.get(0));
        } else if (texts.size() > 1) {
            record.setValues(column, texts.toArray(new String[0]));
        }
    }

    private static boolean allPlain(JsonTree array) {
        for (JsonTree child : array.getChildren()) {
            if (child.isContainer()) {
                return false;
            }
        }
        return true;
    }

    /** Adds the row element's own values, and in FLATTEN mode its nested ones, not yet mapped. */
    private void addOwnValues(DataRecord record, JsonTree element) {
        if (element == null || !element.isObject()) {
            return;
        }
        boolean nested = (parseMode == ParseMode.FLATTEN || flattened) && separator.length() > 0;
        for (JsonTree member : element.getChildren()) {
            if (!member.isContainer()) {
                addOwn(record, member.getName(), member.getText());
            } else if (nested) {
                addFlattened(record, member.getName(), member);
            } else if (member.isArray() && allPlain(member)) {
                addPlainArray(record, member.getName(), member);
            }
        }
    }

    private void addFlattened(DataRecord record, String name, JsonTree node) {
        if (!node.isContainer()) {
            addOwn(record, name, node.getText());
            return;
        }
        if (node.isArray() && !flattenArrays) {
            if (allPlain(node)) {
                addPlainArray(record, name, node);
            } else {
                addOwn(record, name, node.getRaw());
            }
            return;
        }
        List<JsonTree> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JsonTree child = children.get(i);
            String part = node.isArray() ? String.valueOf(i) : child.getName();
            addFlattened(record, name + separator + part, child);
        }
    }

    /** An array of plain values as one column: the values joined with commas. */
    private static void addPlainArray(DataRecord record, String name, JsonTree array) {
        ArrayList<String> texts = new ArrayList<String>();
        for (JsonTree child : array.getChildren()) {
            if (!child.isNull()) {
                texts.add(child.getText());
            }
        }
        if (name != null && !record.hasColumn(name) && !texts.isEmpty()) {
            record.setValues(name, texts.toArray(new String[0]));
        }
    }

    private static void addOwn(DataRecord record, String name, String value) {
        if (name != null && !record.hasColumn(name)) {
            record.set(name, value);
        }
    }

    // ---- paths -------------------------------------------------------------------------------

    /** The path in its full form, under "/json". */
    static String normalize(String path) {
        String p = (path == null) ? "" : path.trim();
        if (p.length() == 0 || p.equals("/")) {
            return "/json";
        }
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (p.length() >= 5 && p.substring(0, 5).equalsIgnoreCase("/json")
                && (p.length() == 5 || p.charAt(5) == '/' || p.charAt(5) == '[')) {
            return "/json" + p.substring(5);
        }
        return "/json" + p;
    }

    private static boolean isUnder(String path, String parent) {
        return path.length() > parent.length() + 1
                && path.regionMatches(true, 0, parent, 0, parent.length())
                && path.charAt(parent.length()) == '/';
    }

    /** The nodes at a path from the document's root. */
    private static List<JsonTree> find(JsonTree root, String path) {
        if (root == null) {
            return new ArrayList<JsonTree>();
        }
        String p = normalize(path).substring(5);
        return resolve(root, segments(p));
    }

    /** A path's steps: a member name ("" for none, "*" for any) and a 1-based index (0 for none). */
    private static List<Object[]> segments(String path) {
        List<Object[]> steps = new ArrayList<Object[]>();
        for (String part : path.split("/")) {
            String name = part.trim();
            int index = 0;
            int open = name.indexOf('[');
            if (open >= 0 && name.endsWith("]")) {
                try {
                    index = Integer.parseInt(name.substring(open + 1, name.length() - 1).trim());
                } catch (NumberFormatException e) {
                    index = 0;
                }
                name = name.substring(0, open);
            }
            if (name.length() == 0 && index == 0) {
                continue;
            }
            steps.add(new Object[] { name, Integer.valueOf(index) });
        }
        return steps;
    }

    private static List<JsonTree> resolve(JsonTree node, List<Object[]> steps) {
        List<JsonTree> found = new ArrayList<JsonTree>();
        if (node != null) {
            resolve(node, steps, 0, found);
        }
        return found;
    }

    private static void resolve(JsonTree node, List<Object[]> steps, int step, List<JsonTree> found) {
        if (step == steps.size()) {
            found.add(node);
            return;
        }
        String name = (String) steps.get(step)[0];
        int index = ((Integer) steps.get(step)[1]).intValue();
        if (name.length() == 0) {
            pick(node, index, steps, step + 1, found);
            return;
        }
        if (node.isArray()) {
            // Arrays are passed through: the step applies to each element.
            for (JsonTree child : node.getChildren()) {
                resolve(child, steps, step, found);
            }
            return;
        }
        if (!node.isObject()) {
            return;
        }
        if (name.equals("*")) {
            for (JsonTree member : node.getChildren()) {
                pick(member, index, steps, step + 1, found);
            }
            return;
        }
        JsonTree member = node.getMember(name);
        if (member != null) {
            pick(member, index, steps, step + 1, found);
        }
    }

    /** Applies a 1-based index to a node (its element, or the node itself for [1] of a non-array). */
    private static void pick(JsonTree node, int index, List<Object[]> steps, int next, List<JsonTree> found) {
        if (index <= 0) {
            resolve(node, steps, next, found);
        } else if (node.isArray()) {
            if (index <= node.getChildCount()) {
                resolve(node.getChildren().get(index - 1), steps, next, found);
            }
        } else if (index == 1) {
            resolve(node, steps, next, found);
        }
    }
}
