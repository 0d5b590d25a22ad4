package SolviVan;

/**
 * A notice for the trace logger (a warning or an information line); explain mode leaves out the
 * notices marked as explain output.
 */
public class Notification {
    private final String text;
    private final boolean explain;

    public Notification(String text, boolean explain) {
        this.text = text;
        this.explain = explain;
    }

    public String getText() {
        return text;
    }

    public boolean isExplain() {
        return explain;
    }
}
