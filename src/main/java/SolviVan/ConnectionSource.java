package SolviVan;

/**
 * The connection's provider session (Context) under the name some of the provider's classes use.
 */
public class ConnectionSource extends BaseContext {
    public ConnectionSource(ConnectionSession session) {
        super(session);
    }
}
