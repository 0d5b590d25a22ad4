package SolviVan;

/**
 * Forward cursor over the rows of a property table. Field 0 is the name, 3 the default, 4 the
 * choices, 5 the description, 6 the required flag and 8 the standard flag.
 */
public class PropertyDefinitions {
    private static final int FIELDS = 19;
    private final String[] definitions;
    private int row = -1;

    PropertyDefinitions(String[] definitions) {
        this.definitions = definitions;
    }

    public boolean next() {
        if ((row + 2) * FIELDS > definitions.length) {
            return false;
        }
        row++;
        return true;
    }

    public String getField(int index) {
        return definitions[row * FIELDS + index];
    }

    public boolean isStandard() {
        return "true".equalsIgnoreCase(getField(8));
    }
}
