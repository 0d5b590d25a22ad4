package SolviVan;

/**
 * The direction of a JQL ORDER BY field. NONE is a field given without a direction (Jira then
 * uses the field's own default); UNKNOWN marks text that is no direction.
 */
public enum SortDirection {
    UNKNOWN,
    NONE,
    ASC,
    DESC
}
