package EvdaRen;

/**
 * A table-valued function call in a FROM clause: its name and arguments.
 */
public class FunctionCall {
    private final String name;
    private final ItemList<Criterion> arguments;

    public FunctionCall(String name, ItemList<Criterion> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public ItemList<Criterion> getArguments() {
        return arguments;
    }
}
