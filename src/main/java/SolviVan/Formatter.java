package SolviVan;

/**
 * How the trace logger writes a notice's text: with a prefix before it (none by default).
 */
public class Formatter {
    private final String prefix;

    public Formatter(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public String format(String text) {
        return prefix + text;
    }
}
