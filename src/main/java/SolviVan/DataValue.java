package SolviVan;

/**
 * What a RuleSet's read-path resolver is told about the server (RuleSet.FieldContext.filter):
 * getMajorVersion() is the server's major version, so Users on Jira Server 11 or later reads user/list.
 */
public interface DataValue {
    int getMajorVersion();
}
