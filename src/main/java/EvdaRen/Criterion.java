package EvdaRen;

/**
 * One argument of a table-valued function call: its literal value.
 */
public class Criterion {
    private final Literal literal;

    public Criterion(Literal literal) {
        this.literal = literal;
    }

    public Literal getLiteral() {
        return literal;
    }
}
