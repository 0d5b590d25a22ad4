/*
 * Shared base for renderers that page through query results and write each result row into a
 * ResultDocument. init captures the session, request, document, page provider and statement
 * parameters, and records whether the server API is REST v3. Subclasses then page with
 * hasNextPage, isInWindow, readPageSize and putIntParam, which are driven by rowIndex, offset,
 * endIndex and skip. For each row, applyTemplate copies a data record into the document and
 * applyStyles maps its values through a column map built once per renderer. copyRenderedFields
 * splits each text column into a rendered copy and a plain-text value.
 */
package SolviVan;

import java.util.HashMap;
import java.util.Hashtable;

public abstract class BaseReportRenderer implements ReportComponent, PagedComponent {
    /**
     * Lookup table passed to ConnectionStringParser both when the column map is set up and on
     * every later application, so state from setup carries over to later rows.
     */
    protected final Hashtable entries = new Hashtable();
    protected Value request;
    protected ParameterSource layout;
    protected Context session;
    protected ResultDocument document;
    /**
     * Column map taken from the first document styled; it stays null until applyStyles runs.
     */
    protected HashMap cachedValues;
    protected PageProvider options;
    protected ParameterMap parameters;
    protected int rowIndex = 0;
    protected int offset;
    /**
     * -1 means no end index; hasNextPage and isInWindow apply it only when it is zero or more.
     */
    protected int endIndex = -1;
    /**
     * isInWindow subtracts it only when it is above zero, so -1 means nothing is skipped.
     */
    protected int skip = -1;
    protected boolean restV3 = false;

    @Override
    public void init(Context session, Value request, QueryState state) throws ReportException {
        this.request = request;
        this.session = session;
        this.document = state.getContext();
        this.options = state.getPageProvider();
        this.parameters = state.getStatement().getParameters();
        // Checks the document's API type once, so subclasses can branch on restV3 without asking
        // again.
        this.restV3 = JiraServerInfo.getApiType(this.document) == ApiType.REST_V3;
    }

    /**
     * Produces the start:end form that parseRange reads back.
     */
    protected static String formatRange(int start, int end) {
        return PlatformUtil.format("{0}:{1}", true, new Object[] { Integer.valueOf(start), Integer.valueOf(end) });
    }

    /**
     * Splits on ':'. "10:20" gives [10, 20], and "10" gives [10, 0] because a missing end is read
     * as "0".
     */
    protected static int[] parseRange(String range) {
        String[] parts = PlatformUtil.split(range, ":");
        int start = PlatformUtil.parseInt(parts[0], 0);
        int end = PlatformUtil.parseInt((parts.length > 1) ? parts[1] : "0", 0);
        return new int[] { start, end };
    }

    /**
     * Zero or negative values are not written, so an earlier value under the same key stays in
     * place.
     */
    protected void putIntParam(String key, int value) throws ReportException {
        if (value > 0)
            this.parameters.put(key, PlatformUtil.intToString(value));
    }

    /**
     * The source's URLs take precedence, and the session's base and extra URLs fill in through
     * coalesce when the source gives none.
     */
    protected RequestResult resolveResult(Context session, Value request) throws ReportException {
        String method = request.getSource().getMethod();
        String baseUrl = PlatformUtil.coalesce(request.getSource().getUrls().getBaseUrl(), session.getBaseUrl());
        String extraUrl = PlatformUtil.coalesce(request.getSource().getUrls().getExtraUrl(), session.getExtraUrl());
        return ConnectionStringParser.createResult(session, baseUrl, extraUrl, method, true, false);
    }

    /**
     * Copies the column map and values into the document's own record, then refreshes the document
     * so it reflects them.
     */
    protected void applyTemplate(ResultDocument docResult, DataRecord docResultData) throws ReportException {
        DataRecord target = docResult.getRecord();
        target.setColumnMap(docResultData.getColumnMap());
        target.setValues(docResultData.getValues());
        docResult.refresh();
    }

    protected void applyStyles(ResultDocument docResult) throws ReportException {
        // Built only on the first call, so later documents are mapped with the first document's
        // column map and with the entries that initColumnMap filled.
        if (this.cachedValues == null) {
            this.cachedValues = docResult.getRecord().getColumnMap();
            ConnectionStringParser.initColumnMap(this.cachedValues, this.layout, this.request.getSource(), this.entries);
        }
        ConnectionStringParser.applyColumnMap(this.cachedValues, docResult.getRecord().getValues(), this.entries);
    }

    /*
     * The subclasses reach the statement context under its other names (Response, RequestContext,
     * RowContext, Cursor) and its record as a Row; these forward to the members above. The context is
     * always the provider's ResultDocument.
     */

    protected void applyStyles(Response docResult) throws ReportException {
        applyStyles((ResultDocument) docResult);
    }

    protected void prepareRow(Cursor cursor) throws ReportException {
        applyStyles((ResultDocument) (Object) cursor);
    }

    protected void handleRecord(Response docResult) throws ReportException {
        applyStyles((ResultDocument) docResult);
    }

    protected void applyTemplate(Response docResult, DataRecord docResultData) throws ReportException {
        applyTemplate((ResultDocument) docResult, docResultData);
    }

    protected void copyRenderedFields(RequestContext docResult, DataRecord docResultData) throws ReportException {
        copyRenderedFields((ResultDocument) docResult, docResultData);
    }

    protected void copyRenderedFields(Cursor cursor, Row row) throws ReportException {
        copyRenderedFields((ResultDocument) (Object) cursor, (DataRecord) row);
    }

    protected void setOffsetParam(String key, int value) throws ReportException {
        putIntParam(key, value);
    }

    /** The table's attributes (resolveResult) under the name PagedJsonFetcher uses. */
    protected TableOptions getTableOptions(Context session, Value request) throws ReportException {
        return resolveResult(session, request);
    }

    /**
     * Whether a page may follow the given one: the page read was full (as many rows as the page
     * size) and, with an end index, the rows so far stay below it.
     */
    protected boolean hasNextPage(int page) {
        // Example: with offset 50, rowIndex 50 and endIndex 120, a page may follow page 2 (2 × 50
        // = 100 < 120) but not page 3 (150). The long cast keeps the product from overflowing int.
        if (this.offset <= 0 || this.rowIndex < this.offset) {
            return false;
        }
        return this.endIndex < 0 || (long) Math.max(page, 1) * this.offset < this.endIndex;
    }

    protected boolean isInRange(int value) {
        return isInWindow(value, -1);
    }

    protected boolean isInWindow(int value, int max) {
        // Shifts value by offset and back by skip, so value 10, offset 50 and skip 5 give index
        // 55. With max -1 the first test only asks whether rowIndex has reached offset; otherwise
        // index must be below max. In both cases index must also be below endIndex when one is
        // set.
        int index = value + this.offset;
        if (this.skip > 0)
            index -= this.skip;
        return ((max == -1) ? ((this.rowIndex >= this.offset)) : (index < max)) && (
                (this.endIndex < 0 || index < this.endIndex));
    }

    /**
     * Reads the PageSize session property and uses defaultValue as its upper limit. With a default
     * of 100, "40" gives 40, while "250", "0" or a property that fails to convert gives 100.
     */
    protected int readPageSize(Context session, int defaultValue) {
        int sizeValue = 0;
        try {
            sizeValue = PlatformUtil.toInt(session.getProperty("PageSize"), 0);
        } catch (ReportException e) {
            // ignore exception
        }
        return (sizeValue >= 1 && sizeValue <= defaultValue) ? sizeValue : defaultValue;
    }

    protected void copyRenderedFields(ResultDocument docResult, DataRecord docResultData) throws ReportException {
        // A column is handled only when other:adftype is "text", ignoring case, and no
        // other:renderedxpath is set; columns with an empty value are left alone.
        for (ColumnInfo column : this.layout.getColumns()) {
            if (!PlatformUtil.equalsIgnoreCase(column.getAttribute("other:adftype"), "text"))
                continue;
            if (!PlatformUtil.isNullOrEmpty(column.getAttribute("other:renderedxpath")))
                continue;

            String xpath = column.getPath();
            String value = docResultData.getValue(xpath);
            if (PlatformUtil.isNullOrEmpty(value))
                continue;


            // The original value is copied to the path named by other:adfSibling before the
            // column's own path is overwritten with its plain-text form, so these two writes must
            // stay in this order.
            String html = column.getAttribute("other:adfSibling");
            docResultData.setValue(html, value);

            String text = ResultRequestFactory.toPlainText(value);
            docResultData.setValue(xpath, text);
        }
    }
}
