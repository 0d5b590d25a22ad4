package SolviVan;

/**
 * The server information a request builder is given (RequestBuilder.setSourceFilter): the
 * server's major version. The server-information classes implement it.
 */
public interface SourceFilter extends DataValue {
    int getVersion();

    @Override
    default int getMajorVersion() {
        return getVersion();
    }
}
