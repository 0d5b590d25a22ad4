/*
 * Parses JSON text once, through JsonTree, into plain Java values: LinkedHashMap for objects,
 * ArrayList for arrays, String, BigDecimal, Boolean and the NULL marker. It then answers path
 * queries against that tree. select walks the path one step at a time, keeping a list of current
 * nodes so that wildcards can fan out; extract and values turn the selection into text. Bad JSON
 * text and bad paths are reported as QueryExceptions built by ErrorBuilder.
 */
package SolviVan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON document and selects values from it by a path: "$" is the document, ".name" or
 * "['name']" a member, "[n]" an array element (from 0), "[*]" or ".*" every element or member. A
 * path without the leading "$" starts at the document too.
 */
public class JsonExtractor {
    /** JSON null, told apart from "nothing selected". */
    private static final Object NULL = new Object();

    /**
     * The converted document; set once by the constructor and the starting point of every select
     * call.
     */
    private final Object root;

    private JsonExtractor(Object root) {
        this.root = root;
    }

    public static JsonExtractor fromString(String json) throws Exception {
        try {
            // JsonTree.parse reports a 1-based position in SyntaxError, and that position is
            // passed on into the message unchanged.
            return new JsonExtractor(toObject(JsonTree.parse(json)));
        } catch (JsonTree.SyntaxError e) {
            throw invalidText(e.getPosition());
        }
    }

    public static JsonExtractor fromData(JsonData data) throws Exception {
        return fromString(data.getText());
    }

    /**
     * The selected value as text: a string's characters, a number's or boolean's literal, an object
     * or array as JSON; several selected values as a JSON array. null when JSON null or nothing is
     * selected.
     */
    public String extract(String path) throws Exception {
        List<Object> found = select(path);
        if (found.isEmpty()) {
            return null;
        }
        // One value is returned through toText, so a string comes back unquoted; several values go
        // through toJson, so on {"a":["x",1]} the path "$.a[*]" gives the text ["x",1] with the
        // string quoted.
        if (found.size() == 1) {
            return toText(found.get(0));
        }
        return toJson(found);
    }

    /**
     * The selected values as text (null for JSON null); when the path selects one array, its
     * elements.
     */
    public List<String> values(String path) throws Exception {
        List<Object> found = select(path);
        // A single array is unwrapped, so "$.a" on {"a":[1,2]} gives "1" and "2"; a selection of
        // two arrays keeps each one as JSON text.
        if (found.size() == 1 && found.get(0) instanceof List) {
            found = (List<Object>)found.get(0);
        }
        List<String> values = new ArrayList<String>();
        for (Object value : found) {
            values.add(toText(value));
        }
        return values;
    }

    private List<Object> select(String path) throws Exception {
        // Each step replaces the list with the matches of that step, and nodes that do not match
        // are dropped without an error, so a wrong member name ends in an empty list; "$" alone
        // selects the root.
        List<Object> current = new ArrayList<Object>();
        current.add(root);
        String p = path.trim();
        int i = p.startsWith("$") ? 1 : 0;
        // Prefixing "." makes "a.b" read as ".a.b".
        if (i == 0 && p.length() > 0 && p.charAt(0) != '.' && p.charAt(0) != '[') {
            p = "." + p;
        }
        while (i < p.length()) {
            char c = p.charAt(i);
            String name = null;
            int index = -1;
            boolean all = false;
            if (c == '.') {
                int end = i + 1;
                // A dotted name runs up to the next '.' or '[', so a name containing a dot needs
                // the bracket form ['a.b'].
                while (end < p.length() && p.charAt(end) != '.' && p.charAt(end) != '[') {
                    end++;
                }
                name = p.substring(i + 1, end);
                all = name.equals("*");
                i = end;
            } else if (c == '[') {
                int end = p.indexOf(']', i);
                if (end < 0) {
                    throw invalidPath(path);
                }
                String inside = p.substring(i + 1, end).trim();
                if (inside.equals("*")) {
                    all = true;
                } else if (inside.startsWith("'") || inside.startsWith("\"")) {
                    // The first and last characters inside the brackets are dropped as the quotes.
                    name = inside.substring(1, inside.length() - 1);
                } else {
                    try {
                        // A negative index parses here but selects nothing, because only index >=
                        // 0 is matched below.
                        index = Integer.parseInt(inside);
                    } catch (NumberFormatException e) {
                        throw invalidPath(path);
                    }
                }
                i = end + 1;
            } else {
                throw invalidPath(path);
            }
            List<Object> next = new ArrayList<Object>();
            for (Object node : current) {
                // A wildcard takes an object's values in source order, since objects are
                // LinkedHashMaps; a wildcard on a string, number or other scalar adds nothing.
                if (all && node instanceof Map) {
                    next.addAll(((Map<String, Object>)node).values());
                } else if (all && node instanceof List) {
                    next.addAll((List<Object>)node);
                } else if (name != null && node instanceof Map && ((Map<String, Object>)node).containsKey(name)) {
                    next.add(((Map<String, Object>)node).get(name));
                } else if (index >= 0 && node instanceof List && index < ((List<Object>)node).size()) {
                    next.add(((List<Object>)node).get(index));
                }
            }
            current = next;
        }
        return current;
    }

    private static QueryException invalidPath(String path) {
        return ErrorBuilder.build("Function", "The JSON path '{0}' is invalid.", new Object[]{path});
    }

    private static String toText(Object value) {
        // The NULL marker keeps JSON null apart from a missing member in select, and only becomes
        // a Java null here.
        if (value == NULL) {
            return null;
        }
        if (value instanceof String) {
            return (String)value;
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponents, so 1E+3 comes back as "1000".
            return ((BigDecimal)value).toPlainString();
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        return toJson(value);
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> entry : ((Map<String, Object>)value).entrySet()) {
                // The buffer starts with one character, so a length above 1 means an entry is
                // already written and a comma is needed first.
                out.append(out.length() > 1 ? "," : "").append(PlatformUtil.escapeJson(entry.getKey(), true));
                out.append(':').append(toJson(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object element : (List<Object>)value) {
                out.append(out.length() > 1 ? "," : "").append(toJson(element));
            }
            return out.append(']').toString();
        }
        if (value instanceof String) {
            return PlatformUtil.escapeJson((String)value, true);
        }
        // Numbers and booleans reuse toText, which gives their bare literal.
        return value == NULL ? "null" : toText(value);
    }

    private static QueryException invalidText(int position) {
        return ErrorBuilder.build("Function", "The JSON text is invalid at position {0}.", new Object[]{position});
    }

    /**
     * A parsed node as maps, lists, strings, BigDecimal numbers, booleans and NULL.
     */
    private static Object toObject(JsonTree node) throws QueryException {
        if (node.isObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (JsonTree child : node.getChildren()) {
                // A member name that appears twice keeps only the later value.
                map.put(child.getName(), toObject(child));
            }
            return map;
        }
        if (node.isArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonTree child : node.getChildren()) {
                list.add(toObject(child));
            }
            return list;
        }
        switch (node.getType()) {
            case JsonTree.NULL:
                return NULL;
            case JsonTree.BOOLEAN:
                return Boolean.valueOf(node.getText());
            case JsonTree.NUMBER:
                try {
                    // The parser accepts any run of sign, digit, dot and exponent characters, so
                    // text such as "1-2" fails here; start + 1 makes the position 1-based like
                    // SyntaxError's.
                    return new BigDecimal(node.getText());
                } catch (NumberFormatException e) {
                    throw invalidText(node.getStart() + 1);
                }
            default:
                // Strings arrive here with their escapes already decoded by the parser.
                return node.getText();
        }
    }
}
