package SolviVan;

/**
 * A JQL field given by name, such as project or "Epic Link".
 */
public class NamedFieldReference extends FieldReference {
    private final String name;
    private final QuoteStyle style;

    public NamedFieldReference(String name, QuoteStyle style) {
        this.name = name;
        this.style = style == null ? QuoteStyle.NONE : style;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void appendTo(StringBuilder builder) {
        builder.append(Quoting.quoteWithStyle(name, style, false));
    }
}
