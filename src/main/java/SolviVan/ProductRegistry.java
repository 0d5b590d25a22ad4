package SolviVan;

/**
 * The product names a URL may start with ("jira:jdbc:jira:..."), and their property tables.
 * Entry 0, "jdbc", is the generic table and is never a URL prefix.
 */
public class ProductRegistry {
    public static final String[] productNames = { "jdbc", "jira" };

    /**
     * A fresh cursor on every call, or null for a name that is not registered.
     */
    public static PropertyDefinitions getDefinitions(String product) {
        for (String name : productNames) {
            if (name.equalsIgnoreCase(product)) {
                return new PropertyDefinitions(JiraConnectionPropertyList.INSTANCE.getPropertyDefinitions());
            }
        }
        return null;
    }
}
