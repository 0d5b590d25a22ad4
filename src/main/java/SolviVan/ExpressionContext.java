package SolviVan;

/**
 * The connection's provider session (Context) under the name some of the provider's classes use.
 */
public class ExpressionContext extends ConnectionSource {
    public ExpressionContext(ConnectionSession session) {
        super(session);
    }
}
