package SolviVan;

/**
 * The connection's provider session (Context) under the name some of the provider's classes use.
 */
public class JiraConnection extends DataSession {
    public JiraConnection(ConnectionSession session) {
        super(session);
    }
}
