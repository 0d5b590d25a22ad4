package SolviVan;

/**
 * One parameter of a stored procedure: its name and direction (1 input, 2 input/output, 4 output,
 * 5 return value, as JDBC's procedure columns number them).
 */
public class ProcedureParam {
    private final String name;
    private final int direction;

    public ProcedureParam(String name, int direction) {
        this.name = name;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public int getDirection() {
        return direction;
    }
}
