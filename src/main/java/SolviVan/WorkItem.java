package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * One WebOperation submitted to a TaskExecutor. It is the consumer the operation hands its rows to,
 * so getResult gives every row the operation produced, even when it then failed.
 */
public class WorkItem implements ResultConsumer {
    private final WebOperation operation;
    private final TaskListener listener;
    private final ArrayList<Object> result = new ArrayList<Object>();
    private boolean hasResult = false;

    WorkItem(WebOperation operation, TaskListener listener) {
        this.operation = operation;
        this.listener = listener;
    }

    public WebOperation getOperation() {
        return operation;
    }

    public String getActionName() {
        return operation.getActionName();
    }

    @Override
    public void accept(List<?> results) {
        synchronized (result) {
            hasResult = true;
            if (results != null) {
                result.addAll(results);
            }
        }
        listener.onResponse(this, new WorkResponse(null));
    }

    /**
     * The rows the operation produced (an ArrayList), or null when it handed none over.
     */
    public Object getResult() {
        synchronized (result) {
            return hasResult ? new ArrayList<Object>(result) : null;
        }
    }
}
