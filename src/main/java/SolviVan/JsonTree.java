package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a parsed JSON text: an object, an array or a value. It keeps its place in the
 * source, so the raw text of any subtree can be given back as it was received. The readers of the
 * JSON layer (JsonReader and its other names) walk these nodes by xpath-like paths.
 */
public class JsonTree {
    public static final int OBJECT = 1;
    public static final int ARRAY = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;
    public static final int BOOLEAN = 5;
    public static final int NULL = 6;

    private final int type;
    private final String source;
    private final int start;
    private int end;
    private String name;
    private String value;
    private JsonTree parent;
    private final List<JsonTree> children;

    private JsonTree(int type, String source, int start) {
        this.type = type;
        this.source = source;
        this.start = start;
        this.children = (type == OBJECT || type == ARRAY) ? new ArrayList<JsonTree>() : null;
    }

    /**
     * Parses a whole JSON text. Text after the value, other than white space, is an error.
     */
    public static JsonTree parse(String text) throws ProviderException {
        Parser parser = new Parser(text == null ? "" : text);
        JsonTree root = parser.readValue(null);
        parser.skipSpace();
        if (parser.pos < parser.text.length()) {
            throw parser.error();
        }
        return root;
    }

    public int getType() {
        return type;
    }

    public boolean isObject() {
        return type == OBJECT;
    }

    public boolean isArray() {
        return type == ARRAY;
    }

    public boolean isContainer() {
        return children != null;
    }

    public boolean isNull() {
        return type == NULL;
    }

    /** Where the node begins in the source text (0-based). */
    public int getStart() {
        return start;
    }

    /** The member name when this node is the value of an object member, otherwise null. */
    public String getName() {
        return name;
    }

    /** The members of an object or the elements of an array; empty for a value. */
    public List<JsonTree> getChildren() {
        return children == null ? new ArrayList<JsonTree>() : children;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /** The value of the member with that name (exact case first, then ignoring case), or null. */
    public JsonTree getMember(String memberName) {
        if (type != OBJECT) {
            return null;
        }
        for (JsonTree child : children) {
            if (child.name.equals(memberName)) {
                return child;
            }
        }
        for (JsonTree child : children) {
            if (child.name.equalsIgnoreCase(memberName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The node as text: a string's characters, a number's or boolean's literal, null for JSON null,
     * and the raw JSON of an object or array.
     */
    public String getText() {
        if (type == NULL) {
            return null;
        }
        if (children != null) {
            return getRaw();
        }
        return value;
    }

    /** The JSON text of the node, as it stands in the source. */
    public String getRaw() {
        return source.substring(start, end);
    }

    /** The member as it stands in the source, {@code "name":value}, or the raw value for no member. */
    public String getRawMember() {
        if (name == null) {
            return getRaw();
        }
        return PlatformUtil.escapeJson(name, true) + ":" + getRaw();
    }

    /** The error of a text that is no JSON; it tells where the reading stopped. */
    public static class SyntaxError extends ProviderException {
        private final int position;

        SyntaxError(String message, int position) {
            super(message);
            this.position = position;
        }

        /** Where the text stops being JSON (1-based). */
        public int getPosition() {
            return position;
        }
    }

    /** Reads JSON text into nodes. */
    private static class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        ProviderException error() {
            return new SyntaxError("Invalid JSON markup. Unexpected content at position " + (pos + 1) + ".", pos + 1);
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        JsonTree readValue(JsonTree parent) throws ProviderException {
            skipSpace();
            if (pos >= text.length()) {
                throw error();
            }
            char c = text.charAt(pos);
            JsonTree node;
            if (c == '{') {
                node = new JsonTree(OBJECT, text, pos);
                pos++;
                skipSpace();
                if (pos < text.length() && text.charAt(pos) == '}') {
                    pos++;
                } else {
                    while (true) {
                        skipSpace();
                        if (pos >= text.length() || text.charAt(pos) != '"') {
                            throw error();
                        }
                        String key = readString();
                        skipSpace();
                        expect(':');
                        JsonTree child = readValue(node);
                        child.name = key;
                        node.children.add(child);
                        skipSpace();
                        if (pos < text.length() && text.charAt(pos) == ',') {
                            pos++;
                        } else {
                            expect('}');
                            break;
                        }
                    }
                }
            } else if (c == '[') {
                node = new JsonTree(ARRAY, text, pos);
                pos++;
                skipSpace();
                if (pos < text.length() && text.charAt(pos) == ']') {
                    pos++;
                } else {
                    while (true) {
                        node.children.add(readValue(node));
                        skipSpace();
                        if (pos < text.length() && text.charAt(pos) == ',') {
                            pos++;
                        } else {
                            expect(']');
                            break;
                        }
                    }
                }
            } else if (c == '"') {
                node = new JsonTree(STRING, text, pos);
                node.value = readString();
            } else if (text.startsWith("true", pos) || text.startsWith("false", pos)) {
                node = new JsonTree(BOOLEAN, text, pos);
                node.value = text.charAt(pos) == 't' ? "true" : "false";
                pos += node.value.length();
            } else if (text.startsWith("null", pos)) {
                node = new JsonTree(NULL, text, pos);
                pos += 4;
            } else {
                node = new JsonTree(NUMBER, text, pos);
                int begin = pos;
                while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                    pos++;
                }
                if (pos == begin) {
                    throw error();
                }
                node.value = text.substring(begin, pos);
            }
            node.end = pos;
            node.parent = parent;
            return node;
        }

        private void expect(char c) throws ProviderException {
            if (pos >= text.length() || text.charAt(pos) != c) {
                throw error();
            }
            pos++;
        }

        private String readString() throws ProviderException {
            StringBuilder out = new StringBuilder();
            pos++;
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == '"') {
                    return out.toString();
                }
                if (c == '\\' && pos < text.length()) {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'n': out.append('\n'); break;
                        case 'r': out.append('\r'); break;
                        case 't': out.append('\t'); break;
                        case 'u':
                            if (pos + 4 > text.length()) {
                                throw error();
                            }
                            try {
                                out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            } catch (NumberFormatException ex) {
                                throw error();
                            }
                            pos += 4;
                            break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            throw error();
        }
    }
}
