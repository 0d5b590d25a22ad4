package SolviVan;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collects the fields a write to a table requires, as a RuleSet's rules name them: single fields
 * (require, also called addField) and groups of which one field is enough (requireOneOf, also
 * called addFields). check then tests the fields a statement gives against them.
 */
public class FieldTracker {
    private final ArrayList<String> required = new ArrayList<String>();
    private final ArrayList<String[]> oneOf = new ArrayList<String[]>();

    public void require(String field) {
        required.add(field);
    }

    public void requireOneOf(String[] fields) {
        oneOf.add(fields);
    }

    public void addField(String field) {
        require(field);
    }

    public void addFields(String[] fields) {
        requireOneOf(fields);
    }

    /**
     * Throws 393219 for the first required field, or the first group, that the given names
     * (compared ignoring case) do not hold.
     */
    public void check(Collection<String> given) throws DriverException {
        for (String field : required) {
            if (!holds(given, field)) {
                throw ErrorFactory.create(393219, "'{0}' is required for this operation.", new Object[] { field });
            }
        }
        for (String[] group : oneOf) {
            boolean found = false;
            for (String field : group) {
                found = found || holds(given, field);
            }
            if (!found) {
                throw ErrorFactory.create(393219, "{0} is required in order to perform this operation.",
                    new Object[] { String.join("/", group) });
            }
        }
    }

    private static boolean holds(Collection<String> given, String field) {
        for (String name : given) {
            if (name != null && name.equalsIgnoreCase(field)) {
                return true;
            }
        }
        return false;
    }
}
