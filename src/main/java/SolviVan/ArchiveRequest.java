package SolviVan;

/**
 * JiraTask under the name JqlArchiveStep uses: the POST to issue/archive with a JQL body.
 */
public class ArchiveRequest extends JiraTask {
    public ArchiveRequest(String url, String method, String body, String operationName) {
        super(url, method, body, operationName);
    }
}
