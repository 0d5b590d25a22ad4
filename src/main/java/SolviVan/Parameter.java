/*
 * Holds a bind parameter's value and type code with an assigned flag, so a parameter set to null
 * can be told from one never set; setValue raises the flag and clear drops it.
 */
package SolviVan;

/**
 * A named bind parameter. Positional "?" parameters are named "1", "2", ... in order; "@name"
 * parameters keep their name without the "@".
 */
public class Parameter {
    private final String name;
    private Object value;
    private int type;
    private boolean assigned;

    public Parameter(String name, Object value) {
        this(name, 12, value);
    }

    public Parameter(String name, int type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.assigned = true;
    }

    /**
     * Starts unassigned with a null value; the type is the same default code the two-argument
     * constructor uses.
     */
    Parameter(String name) {
        this.name = name;
        this.type = 12;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setValue(Object value, int type) {
        this.value = value;
        this.type = type;
        this.assigned = true;
    }

    public void clear() {
        this.value = null;
        this.assigned = false;
    }
}
