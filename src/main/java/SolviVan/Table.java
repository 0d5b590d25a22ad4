package SolviVan;

/**
 * A table a statement names, as far as the server-information lookup needs it
 * (JiraServerInfo.getServerInfo): its name.
 */
public interface Table {
    String getName();
}
