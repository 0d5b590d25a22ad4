package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a JSON document from values put at xpath-like paths: "/json" (or "/JSON") is the
 * document, "/json/fields/summary" a nested member and "[n]" a 0-based array index
 * ("/json/options[0]/value", "/JSON[0]/id" for a root array). Objects and arrays on the way are
 * made as needed; putting at a path again replaces the value. {@link JsonType} says how a value is
 * written. toString gives the document, indented unless setIndent(false). The provider's classes
 * know it under several names (JsonWriter, JsonPathBuilder, each a subclass of the one before).
 */
public class JsonBuilder {
    private Object root;
    private boolean indent = true;

    public JsonBuilder() {
    }

    /** The JSON of an item's fields (see FieldJsonWriter.toJson). */
    public static String toJson(List<ColumnValue> fields, TableContext context, boolean isUpdate,
            Hashtable projectKeyNamesMap) throws ProcessingException {
        return FieldJsonWriter.toJson(fields, context, isUpdate, projectKeyNamesMap);
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
    }

    /** Puts the value at the path, written as the type says (a JsonType constant). */
    public void put(String path, String value, int type) {
        List<Object> steps = steps(path);
        Object written = (value == null) ? new Raw("null") : convert(value, type);
        if (steps.isEmpty()) {
            root = written;
            return;
        }
        if (root == null) {
            root = newContainer(steps.get(0));
        }
        Object current = root;
        for (int i = 0; i < steps.size(); i++) {
            Object step = steps.get(i);
            boolean last = (i == steps.size() - 1);
            Object next = last ? null : steps.get(i + 1);
            current = step(current, step, last ? written : null, next, path);
        }
    }

    public void set(String path, String value, int type) {
        put(path, value, type);
    }

    public void add(String path, String value, int type) {
        put(path, value, type);
    }

    public void write(String path, String value, int type) {
        put(path, value, type);
    }

    /**
     * Goes one step into the container: to a member (a name) or an element (an Integer index). On
     * the last step the value is put there; otherwise the child is made when it is missing.
     */
    private Object step(Object container, Object step, Object value, Object next, String path) {
        if (step instanceof Integer) {
            if (!(container instanceof ArrayList)) {
                throw new ProviderException("The JSON path '" + path + "' indexes a value that is not an array.");
            }
            ArrayList<Object> array = (ArrayList<Object>) container;
            int index = ((Integer) step).intValue();
            while (array.size() <= index) {
                array.add(new Raw("null"));
            }
            if (value != null) {
                array.set(index, value);
                return value;
            }
            Object child = array.get(index);
            if (!(child instanceof ArrayList) && !(child instanceof LinkedHashMap)) {
                child = newContainer(next);
                array.set(index, child);
            }
            return child;
        }
        if (!(container instanceof LinkedHashMap)) {
            throw new ProviderException("The JSON path '" + path + "' names a member of a value that is not an object.");
        }
        LinkedHashMap<String, Object> object = (LinkedHashMap<String, Object>) container;
        String name = (String) step;
        if (value != null) {
            object.put(name, value);
            return value;
        }
        Object child = object.get(name);
        if (!(child instanceof ArrayList) && !(child instanceof LinkedHashMap)) {
            child = newContainer(next);
            object.put(name, child);
        }
        return child;
    }

    private static Object newContainer(Object next) {
        return (next instanceof Integer) ? new ArrayList<Object>() : new LinkedHashMap<String, Object>();
    }

    /**
     * The steps of a path below "/json": member names and 0-based indexes. "name[i]" is the member
     * then the element; "[i]" alone indexes the value before it.
     */
    private static List<Object> steps(String path) {
        List<Object> steps = new ArrayList<Object>();
        String p = RequestOptions.normalize(path).substring(5);
        for (String part : p.split("/")) {
            String name = part.trim();
            ArrayList<Integer> indexes = new ArrayList<Integer>();
            int open = name.indexOf('[');
            if (open >= 0) {
                String rest = name.substring(open);
                name = name.substring(0, open);
                while (rest.startsWith("[")) {
                    int close = rest.indexOf(']');
                    if (close < 0) {
                        break;
                    }
                    indexes.add(Integer.valueOf(Integer.parseInt(rest.substring(1, close).trim())));
                    rest = rest.substring(close + 1);
                }
            }
            if (name.length() > 0) {
                steps.add(name);
            }
            steps.addAll(indexes);
        }
        return steps;
    }

    private static Object convert(String value, int type) {
        switch (type) {
            case JsonType.NUMBER:
                return isNumber(value.trim()) || value.trim().startsWith("{") || value.trim().startsWith("[") ? new Raw(value.trim()) : (Object) value;
            case JsonType.RAW:
            case JsonType.LITERAL:
            case JsonType.JSON:
            case JsonType.OBJECT:
            case JsonType.ARRAY:
                return new Raw(value.trim().length() == 0 ? "null" : value.trim());
            default:
                return value;
        }
    }

    private static boolean isNumber(String text) {
        if (text.length() == 0) {
            return false;
        }
        try {
            new java.math.BigDecimal(text);
            return Character.isDigit(text.charAt(text.length() - 1));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The document; "{}" when nothing was put. */
    @Override
    public String toString() {
        if (root == null) {
            return "{}";
        }
        StringBuilder out = new StringBuilder();
        write(out, root, 0);
        return out.toString();
    }

    private void write(StringBuilder out, Object value, int level) {
        if (value instanceof LinkedHashMap) {
            Map<String, Object> object = (Map<String, Object>) value;
            if (object.isEmpty()) {
                out.append("{}");
                return;
            }
            out.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> member : object.entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                newLine(out, level + 1);
                out.append(PlatformUtil.escapeJson(member.getKey(), true)).append(indent ? ": " : ":");
                write(out, member.getValue(), level + 1);
            }
            newLine(out, level);
            out.append('}');
        } else if (value instanceof ArrayList) {
            List<Object> array = (List<Object>) value;
            if (array.isEmpty()) {
                out.append("[]");
                return;
            }
            out.append('[');
            for (int i = 0; i < array.size(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                newLine(out, level + 1);
                write(out, array.get(i), level + 1);
            }
            newLine(out, level);
            out.append(']');
        } else if (value instanceof Raw) {
            out.append(((Raw) value).text);
        } else {
            out.append(PlatformUtil.escapeJson(value.toString(), true));
        }
    }

    private void newLine(StringBuilder out, int level) {
        if (!indent) {
            return;
        }
        out.append('\n');
        for (int i = 0; i < level; i++) {
            out.append("  ");
        }
    }

    /** JSON text written as it is. */
    private static class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }
}
