package SolviVan;

/**
 * The source a request builder reads for: "issues" when the statement needs the issue search,
 * "Queues" for a service-desk queue view, otherwise the table itself; whether full-text (Cloud)
 * search applies; and the connection it reads through.
 */
public class IssueSource {
    private final String name;
    private final boolean fullText;
    private Context context;

    private IssueSource(String name, boolean fullText) {
        this.name = name;
        this.fullText = fullText;
    }

    public static IssueSource create(String name, boolean fullText) {
        return new IssueSource(name, fullText);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
