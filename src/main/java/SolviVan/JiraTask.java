package SolviVan;

import java.util.Hashtable;

/**
 * A request that starts an asynchronous Jira task, as JiraTaskPoller sends and then follows it: the
 * URL (absolute), the method, the body and its content type, the name of the operation it belongs
 * to (for the timeout error), and the columns to read from the task's status document (JSON path
 * to column name). Its other name, ArchiveRequest, extends it.
 */
public class JiraTask {
    private final String url;
    private final String method;
    private final String body;
    private final String operationName;
    private final Hashtable<String, String> columnMap = new Hashtable<String, String>();

    public JiraTask(String url, String method, String body, String operationName) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.operationName = operationName;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    /** "application/json" when the task is started with a body (a JSON document), else null. */
    public String getContentType() {
        return PlatformUtil.isNullOrEmpty(body) ? null : "application/json";
    }

    public String getOperationName() {
        return operationName;
    }

    /**
     * Reads the column from the path of the task's status document, e.g.
     * ("NumberOfIssuesArchived", "/json/result/numOfIssuesArchived").
     */
    public void addMapping(String column, String path) {
        columnMap.put(path, column);
    }

    /** The mapped columns: JSON path to column name. */
    public Hashtable<String, String> getColumnMap() {
        return columnMap;
    }
}
