package EvdaRen;

/**
 * The base of a table-valued function: the connection it runs with, the request of the SELECT
 * that calls it and the parameters it binds.
 */
public abstract class TableFunctionBase {
    protected SearchContext connection;
    protected OperationRequest request;
    protected ParameterList bindings;

    protected TableFunctionBase(SearchContext searchContext) {
        this.connection = searchContext;
        this.request = searchContext.getRequest();
    }

    /**
     * Runs the function (run state 2: describe the result's columns only, where it can) and returns
     * its rows.
     */
    public abstract RowSourceInterface execute(int runState) throws Exception;
}
