package SolviVan;

/**
 * A constant of a statement under the name the rewriters use: a Literal that may carry a name.
 * The parser's constants are Literals; a LiteralTerm is made by a rewriter that changes one.
 */
public class LiteralTerm extends Literal {
    private final String name;

    /** A constant the parser read: its value, java.sql.Types code and text as written. */
    public LiteralTerm(Object value, int sqlType, String text) {
        super(value, sqlType, text);
        this.name = null;
    }

    public LiteralTerm(Literal literal) {
        this(null, literal);
    }

    public LiteralTerm(DataType type, String text) {
        super(type, text, null);
        this.name = null;
    }

    /** The literal's constant (value, type, text and locale) under a name. */
    public LiteralTerm(String name, Literal literal) {
        super(literal.getValue(), literal.getSqlType(), literal.getText());
        this.locale = literal.getLocale();
        this.name = name;
    }

    /** The name the constant was given, or null. */
    public String getName() {
        return name;
    }

    /** A constant is no bind parameter (those are ParameterClauses). */
    public boolean isParameter() {
        return false;
    }
}
