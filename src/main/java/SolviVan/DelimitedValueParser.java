/*
 * Splits a string such as `"Team" <x1>, y2` into tokens, each with an optional attribute written
 * before an angle-bracketed token. advance() scans from the stored position to the next ',' or ';'
 * and exposes what it found through getToken and getAttribute. The two static helpers use the
 * parser to replace, and to join, the TypedEntry items of one type in a Vector.
 */
package SolviVan;

import java.util.Vector;

class DelimitedValueParser {

    /**
     * Scanner state kept between calls: 0 before a token, 1 inside the first term, 2 after an
     * attribute. It is reset to 0 whenever a token is returned.
     */
    private int state = 0;
    private int position = 0;
    private int length = 0;
    private char[] chars = null;

    private String token = "";
    private String attribute = "";

    public static void replaceEntriesOfType(Vector values, String types, int type) {
        // Removes from the end backward so that indices of elements not yet visited do not shift.
        for (int i = values.size() - 1; i >= 0; i--) {
            if (((TypedEntry) values.get(i)).getType() == type) {
                values.removeElementAt(i);
            }
        }

        DelimitedValueParser parser = new DelimitedValueParser(types);
        while (parser.advance()) {
            // Each parsed item becomes an entry holding the parsed attribute, the token, an empty
            // string and the given type.
            values.add(new TypedEntry(parser.getAttribute(), parser.getToken(), "", type));
        }
    }

    public static String joinValuesOfType(Vector values, int type) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            TypedEntry entry = (TypedEntry) values.elementAt(i);
            if (entry.getType() == type) {
                // A separator goes only between items; with no matching entries the result is an
                // empty string.
                if (buff.length() != 0)
                    buff.append(", ");

                buff.append(entry.getValue());
            }
        }
        return buff.toString();
    }

    DelimitedValueParser(String delimitedString) {
        chars = delimitedString.toCharArray();
        length = chars.length;
    }

    /**
     * Returns false once the input is used up. Each call clears token and attribute, so an item
     * without an attribute leaves attribute empty.
     */
    public boolean advance() {
        if (position == length)
            return false;

        token = "";
        attribute = "";
        // i and j bound the current substring as [i, j). j moves only past non-whitespace
        // characters, so trailing blanks are dropped while blanks inside the item are kept.
        int i = position;
        int j = position;
        boolean inQuote = false;

        while (position < length) {
            char c = chars[position++];
            if (Character.isWhitespace(c))
                continue;

            switch (state) {
                case 0: // Start state.
                    // Leading and repeated delimiters are skipped, so empty items never produce a
                    // token.
                    if (c == ',' || c == ';') { // Ignore these.
                        continue;
                    }
                    else {
                        state = 1;
                        i = position - 1;
                        // Fall in.
                    }

                case 1: // Base state, on first term
                    // A '<' that follows some text outside quotes ends the attribute. Surrounding
                    // double quotes are stripped from it, and the token is then read starting at
                    // the '<'. There is no break, so the '<' also runs through the default branch.
                    // Trace for `"Team" <x1>, y2`: attribute becomes Team and the first call
                    // returns token x1; the second call returns y2 with an empty attribute.
                    if (c == '<' && j > i && !inQuote) { // <Attribute> follows.
                        if (chars[i] == '"')
                            i++;

                        if (chars[j - 1] == '"')
                            j--;

                        attribute = new String(chars, i, j - i);
                        state = 2; // Wait for , or ;
                        // Token starts at the '<'.
                        i = position - 1;
                        j = i;
                    }

                default:
                    // Allow nested <> inside quotes, return those with quotes
                    // around them.
                    if (!Character.isWhitespace(c)) {
                        if (c == '"')
                            inQuote = !inQuote;

                        // A comma ends the item only outside quotes, while a semicolon always ends
                        // it. The enclosing '<' and '>' are removed from the token.
                        if ((!inQuote && c == ',') || c == ';') {
                            if (chars[i] == '<')
                                i++;

                            if (chars[j - 1] == '>')
                                j--;

                            token = new String(chars, i, j - i);
                            state = 0;
                            return true;
                        }
                        else {
                            // Inside quotes a backslash also consumes the next character, so an
                            // escaped quote does not toggle inQuote.
                            if (c == '\\' && inQuote && position < length) {
                                position++; // Consume next character if within quotes
                            }

                            j = position;
                        }
                    }

                    break;
                // Quotes are not tracked in this state: the first ',' or ';' after the attribute
                // ends the token.
                case 2: // After the attribute: read until , or ;
                    if (!Character.isWhitespace(c)) {
                        if (c == ',' || c == ';') {
                            if (chars[i] == '<')
                                i++;

                            if (chars[j - 1] == '>')
                                j--;

                            token = new String(chars, i, j - i);
                            state = 0;
                            return true;
                        }
                        else {
                            j = position;
                        }
                    }

                    break;
            }
        }

        // The input ended without a delimiter, so whatever lies between i and j is the last token.
        // If nothing is left, the method returns false.
        if (i != j) {
            if (chars[i] == '<')
                i++;

            if (chars[j - 1] == '>')
                j--;

            token = new String(chars, i, j - i);
            return true;
        }

        return (i != j);
    }

    public String getToken() {
        return token;
    }

    public String getAttribute() {
        return attribute;
    }

}
