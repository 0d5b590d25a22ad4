package SolviVan;

/**
 * A connection's session as the data source adapters know it (ConnectionSession is one): it
 * hands out the provider's connection, whose settings the adapter reads.
 */
public abstract class Session {
    public abstract JiraConnection getProviderConnection();
}
