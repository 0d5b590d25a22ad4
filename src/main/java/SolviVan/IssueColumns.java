package SolviVan;

/**
 * Column names of the Issues table with a rule of their own.
 */
public final class IssueColumns {
    /**
     * The pseudo columns that become ordinary (readable) columns when ReturnIssuesDetails is set.
     */
    public static final String[] PSEUDO_COLUMNS = { "Attachments", "Comments" };

    private IssueColumns() {
    }
}
