package SolviVan;

/**
 * The connection's provider session (Context) under the name some of the provider's classes use.
 */
public class DataSession extends ExpressionContext {
    public DataSession(ConnectionSession session) {
        super(session);
    }
}
