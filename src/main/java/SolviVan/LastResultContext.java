/*
 * Holds the state of the most recent result for a session: its descriptor, label, record list,
 * selected index, request, criteria and the streams behind it. initialize records the criteria,
 * request and primary stream. setResultData later attaches the results and clears the active flag,
 * and release closes the streams and drops the per-result state. When no results are attached,
 * loadLastResults copies the records stored under "LastResultInfo" in the session's result cache.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

public class LastResultContext {
    private Context session;
    private DataCache criteria;
    private DataCache resultDescriptor;
    private Value request;
    private DataStream primaryStream;
    private DataStream secondaryStream;
    private List<DataRecord> results;
    /**
     * Stays -1 until setResultData supplies an index, and release sets it back to -1.
     */
    private int resultIndex;
    private String resultLabel;
    private boolean active;

    public LastResultContext(Context session) {
        this.session = session;
        this.resultIndex = -1;
    }

    public String getResultId() {
        return (this.resultDescriptor == null) ? null : this.resultDescriptor.getId();
    }

    public String getResultName() {
        return (this.resultDescriptor == null) ? null : this.resultDescriptor.getName();
    }

    public String getResultType() {
        return (this.resultDescriptor == null) ? null : this.resultDescriptor.getType();
    }

    public DataCache getResultDescriptor() {
        return this.resultDescriptor;
    }

    public Value getRequest() {
        return this.request;
    }

    public String getResultLabel() {
        return this.resultLabel;
    }

    public List<DataRecord> getResults() {
        return this.results;
    }

    /**
     * Returns the attached list when there is one. Otherwise it loads from the cache without
     * storing the loaded list, so each such call reads the cache again.
     */
    public List<DataRecord> getOrLoadResults() throws Exception {
        if (this.results != null) {
            return this.results;
        }

        return loadLastResults();
    }

    /**
     * Returns a new list holding the cached records, or null when the cache has no
     * "LastResultInfo" entry.
     */
    public List<DataRecord> loadLastResults() throws Exception {
        ResultCache resCache = this.session.getResultCache();
        if (resCache.contains("LastResultInfo")) {
            List<DataRecord> results = new ArrayList<DataRecord>();
            for (DataRecord infoLLR : resCache.getRecords("LastResultInfo")) {
                results.add(infoLLR);
            }
            return results;
        }
        return null;
    }

    public int getResultIndex() {
        return this.resultIndex;
    }

    public DataStream getLastStream() {
        return this.secondaryStream;
    }

    public List<DataRecord> findResults(String resultName) {
        List<DataRecord> results = this.results;
        // Returns null unless the name is non-empty, results are attached and non-empty, and the
        // name matches the descriptor's type ignoring case.
        if (PlatformUtil.isNullOrEmpty(resultName) || results == null || results.size() <= 0 || !PlatformUtil.equalsIgnoreCase(resultName, getResultType()))
            return null;

        int logLevel = this.session.getLogLevel();
        String tk = this.session.getLogTarget();
        // At log level 5 or more with a log target, the last record is logged as "column : value"
        // pairs joined by " ; ". A ReportException while formatting only drops the log line, and
        // the list is still returned.
        if (logLevel >= 5 && !PlatformUtil.isNullOrEmpty(tk)) {
            try {
                String msg = "";
                DataRecord item1 = results.get(results.size() - 1);
                String[] colNames = item1.getColumnNames();
                for (int i = 0; i < colNames.length; i++) {
                    if (msg.length() > 0)
                        msg = msg + " ; ";
                    msg = msg + colNames[i] + " : " + item1.getFormattedValue(colNames[i], 0);
                }
                this.session.log(5, Messages.LAST_RESULTS, "[LastResults] {0}\r\n", new Object[] { msg });
            } catch (ReportException e) {}
        }

        return results;
    }

    public boolean isActive() {
        return this.active;
    }

    public void initialize(DataCache criteria, Value request, DataStream primaryStream) {
        this.criteria = criteria;
        this.request = request;
        this.primaryStream = primaryStream;
    }

    /**
     * Replaces the descriptor, label, results and index together and always leaves the context
     * inactive.
     */
    public void setResultData(DataCache resultDescriptor, String resultLabel, List<DataRecord> results, int primaryIndex) {
        this.resultDescriptor = resultDescriptor;
        this.resultLabel = resultLabel;
        this.results = results;
        this.resultIndex = primaryIndex;

        setActive(false);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Close errors are swallowed, so both streams get a close attempt and the fields are still
     * cleared; the descriptor and the active flag are kept.
     */
    public void release() {

        if (this.primaryStream != null) {
            try {
                this.primaryStream.close();
            } catch (Exception e1) {}
        }
        if (this.secondaryStream != null) {
            try {
                this.secondaryStream.close();
            } catch (Exception e2) {}
        }
        this.criteria = null;
        this.request = null;
        this.primaryStream = null;
        this.results = null;
        this.secondaryStream = null;
        this.resultIndex = -1;
        this.resultLabel = null;
    }
}
