package EvdaRen;

/**
 * The source of a SELECT: here a table-valued function call.
 */
public class TableSource {
    private final FunctionCall functionCall;

    public TableSource(FunctionCall functionCall) {
        this.functionCall = functionCall;
    }

    public FunctionCall getFunctionCall() {
        return functionCall;
    }
}
