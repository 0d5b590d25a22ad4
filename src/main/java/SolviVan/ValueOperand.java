package SolviVan;

/**
 * A single JQL value. of() leaves plain words and numbers bare and quotes the rest; ofString() and
 * ofPattern() always quote; ofLiteral() writes the text as it is (numbers, dates, functions).
 */
public class ValueOperand extends JqlOperand {
    private final String value;
    private final QuoteStyle style;

    public ValueOperand(String value, QuoteStyle style) {
        this.value = value;
        this.style = style;
    }

    /**
     * A literal operand holding a typed value as text (a value copied from a source row).
     */
    public ValueOperand(TypedValue value) {
        this(value == null ? null : PlatformUtil.valueToString(value.getValue()), null);
    }

    public static ValueOperand of(String value) {
        return new ValueOperand(value, QuoteStyle.NONE);
    }

    public static ValueOperand ofString(String value) {
        return new ValueOperand(value, QuoteStyle.DOUBLE_QUOTED);
    }

    /**
     * A text-search value for ~ and !~, such as "a*".
     */
    public static ValueOperand ofPattern(String value) {
        return new ValueOperand(value, QuoteStyle.DOUBLE_QUOTED);
    }

    public static ValueOperand ofLiteral(String value) {
        return new ValueOperand(value, null);
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isSameAs(JqlOperand anOperand) {
        if (!(anOperand instanceof ValueOperand)) {
            return false;
        }
        return Checks.isEqual(value, ((ValueOperand) anOperand).getValue());
    }

    @Override
    public void appendTo(StringBuilder jql) {
        // A null style is a literal written as it is.
        jql.append(style == null ? Checks.orDefault(value, "") : Quoting.quoteWithStyle(value, style, false));
    }
}
