package SolviVan;

/**
 * The connection's provider session (Context) under the name some of the provider's classes use.
 */
public class BaseContext extends Context {
    public BaseContext(ConnectionSession session) {
        super(session);
    }
}
