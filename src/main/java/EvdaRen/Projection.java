package EvdaRen;

/**
 * One item of a SELECT list, by the column name the query wrote.
 */
public class Projection {
    private final String name;

    public Projection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
