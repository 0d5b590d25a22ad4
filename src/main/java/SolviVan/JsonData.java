package SolviVan;

/**
 * A JSON document handed to a function as a value.
 */
public class JsonData {
    private final String text;

    public JsonData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
