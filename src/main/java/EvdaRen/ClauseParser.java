/*
 * Splits a possibly quoted dotted name into parts in one left-to-right scan, then hands them to
 * the Clause constructor counted from the right. Text quoted in brackets, double quotes or
 * backticks is copied without its quotes, so a dot inside the quotes does not split a part.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a qualified name such as "Schema.Proc", "[Catalog].[Schema].[Proc]" or "\"Proc\"" into a
 * Clause: the last part is the name, the one before it the database, the one before that the
 * container.
 */
public final class ClauseParser {
    private ClauseParser() {
    }

    public static Clause parse(StringInput input) throws JiraException {
        String text = input.getText().trim();
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '[' || c == '"' || c == '`') {
                char close = c == '[' ? ']' : c;
                int j = i + 1;
                for (; j < text.length(); j++) {
                    if (text.charAt(j) == close) {
                        // A doubled closing character inside a quote stands for one literal
                        // character: in [a]]b] the part is a]b, and the extra step skips the
                        // second character.
                        if (j + 1 < text.length() && text.charAt(j + 1) == close) {
                            part.append(close);
                            j++;
                            continue;
                        }
                        break;
                    }
                    part.append(text.charAt(j));
                }
                // The scan reached the end of the text without finding a closing character.
                if (j >= text.length()) {
                    throw CoreErrors.create(ErrorCategory.CORE, "Unclosed quote in the name '{0}'.", new Object[] {text});
                }
                i = j;
            } else if (c == '.') {
                parts.add(part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        // Each part is trimmed as a whole, so spaces at the edges of a quoted part are lost too.
        // Empty text or a trailing dot gives an empty part, not an error.
        parts.add(part.toString().trim());
        if (parts.size() > 3) {
            throw CoreErrors.create(ErrorCategory.CORE, "The name '{0}' has too many parts.", new Object[] {text});
        }
        int n = parts.size();
        // For "A.B.C" this gives container A, database B and name C. For "B.C" the container is
        // null, and for "C" only the name is set.
        return new Clause(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
    }
}
