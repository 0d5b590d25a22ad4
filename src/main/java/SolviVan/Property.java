package SolviVan;

/**
 * One "Name=Value" entry of connection settings text, as PropertyReader reads it.
 */
public class Property {
    public final String name;
    public final String value;

    Property(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
