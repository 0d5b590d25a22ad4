package SolviVan;

/**
 * A format written for a value: its text, whether it was set explicitly, and whether a default was
 * modified by it (FilterUtils.formatSuffix).
 */
public class FormatSpec {
    private final String text;
    private final boolean set;
    private final boolean modified;

    public FormatSpec(String text, boolean set, boolean modified) {
        this.text = text;
        this.set = set;
        this.modified = modified;
    }

    public boolean isSet() {
        return set;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
