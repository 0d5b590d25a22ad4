package SolviVan;

/**
 * A JDBC object that stands in front of another one and passes its calls on.
 */
public interface JdbcProxy {
    /**
     * The wrapped object.
     */
    <T> T getImpl();

    /**
     * True when the wrapped object is an instance of the type.
     */
    boolean isProxyFor(Class<?> type);
}
