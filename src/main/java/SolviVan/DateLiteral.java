package SolviVan;

/**
 * A date literal (L_TODAY, L_THIS_WEEK, L_LAST_N_DAYS(n), ...): a name standing for the half-open
 * range of dates [getFirstNode(), getLastNode()), computed from the current date; position is the
 * n of the N forms. DateLiteralRegistry holds one of each; the other names of this class
 * (Period, RelativeDateRange, ...) are its subclasses, one below the other.
 */
abstract class DateLiteral extends SourceNode {
    /** The settings the bounds are written with (the field SourceNode calls source). */
    protected Settings settings;

    protected DateLiteral(Settings settings) {
        super(settings);
        this.settings = settings;
    }

    /** The name after the L_ prefix, as DateLiteralRegistry matches it. */
    public String getName() {
        return getText();
    }
}
