package SolviVan;

/**
 * Expression text that does not parse; the position (from 1) is where reading failed.
 */
public class ExpressionSyntaxException extends Exception {
    private final int position;

    public ExpressionSyntaxException(String message, int position) {
        super(message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
