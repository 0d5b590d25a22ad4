package SolviVan;

/**
 * Reads "Name=Value;Name=Value" settings text one entry at a time. A value may be wrapped in double
 * or single quotes to hold ';' or '='; inside quotes a doubled quote stands for one. Names and
 * unquoted values are trimmed. An entry without '=' has a null value; empty entries are skipped.
 */
public class PropertyReader {
    private final String text;
    private int pos;

    public PropertyReader(String text) {
        this.text = text == null ? "" : text;
    }

    public Property next() throws Exception {
        while (pos < text.length()) {
            int eq = -1;
            int start = pos;
            while (pos < text.length() && text.charAt(pos) != ';' && text.charAt(pos) != '=') {
                pos++;
            }
            String name = text.substring(start, pos).trim();
            String value = null;
            if (pos < text.length() && text.charAt(pos) == '=') {
                pos++;
                value = readValue();
            }
            pos++;
            if (!name.isEmpty() || value != null) {
                return new Property(name.isEmpty() ? null : name, value);
            }
        }
        return null;
    }

    private String readValue() throws Exception {
        while (pos < text.length() && text.charAt(pos) == ' ') {
            pos++;
        }
        if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
            char quote = text.charAt(pos++);
            StringBuilder value = new StringBuilder();
            while (true) {
                if (pos >= text.length()) {
                    throw new Exception("Unterminated quoted value in the connection string.");
                }
                char c = text.charAt(pos++);
                if (c == quote) {
                    if (pos < text.length() && text.charAt(pos) == quote) {
                        pos++;
                    } else {
                        break;
                    }
                }
                value.append(c);
            }
            while (pos < text.length() && text.charAt(pos) != ';') {
                pos++;
            }
            return value.toString();
        }
        int start = pos;
        while (pos < text.length() && text.charAt(pos) != ';') {
            pos++;
        }
        return text.substring(start, pos).trim();
    }
}
