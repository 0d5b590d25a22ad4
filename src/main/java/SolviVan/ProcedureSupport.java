package SolviVan;

/**
 * The statement and procedure helpers of JiraUtil under the name some of the provider's classes
 * use (its static members are reached through this name).
 */
public class ProcedureSupport extends JiraUtil {
    /**
     * JiraUtil.isIssuesTable for a table definition, which is both a TableRef and a TableInfo.
     */
    public static boolean isIssuesTable(TableDescriptor table) {
        return JiraUtil.isIssuesTable((TableRef) table);
    }
}
