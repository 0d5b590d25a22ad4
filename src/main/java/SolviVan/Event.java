package SolviVan;

/**
 * One entry for the trace logger (a response, a chunk, a record or a message): its text, whether
 * it is timed, whether explain mode skips it, and its priority.
 */
public class Event {
    private final String text;
    private final boolean timed;
    private final boolean skip;
    private final Priority priority;

    public Event(String text, boolean timed, boolean skip) {
        this.text = text;
        this.timed = timed;
        this.skip = skip;
        this.priority = timed ? Priority.HIGH : Priority.UNKNOWN;
    }

    public String getText() {
        return text;
    }

    public boolean isTimed() {
        return timed;
    }

    public boolean isSkip() {
        return skip;
    }

    public Priority getPriority() {
        return priority;
    }
}
