package EvdaRen;

/**
 * The text a parser reads.
 */
public class StringInput {
    private final String text;

    public StringInput(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
