package SolviVan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The small JSON reading the HTTP layer does on its own: the messages of an error reply (ErrorPaths)
 * and the fields of serverInfo. A document is read into maps, lists, strings, numbers (as text),
 * booleans and nulls; paths start at "/json" and "*" stands for every member of an object or array.
 */
final class JsonText {
    private JsonText() {
    }

    /**
     * The document, or null when the text is no JSON.
     */
    static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toObject(JsonTree.parse(text));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The values at a path ("/json/errors/*"); members that are objects or arrays are left out.
     */
    static List<String> select(Object document, String path) {
        List<Object> current = new ArrayList<Object>();
        current.add(document);
        String[] parts = path.split("/");
        // parts[0] is empty and parts[1] names the document itself ("json").
        for (int i = 2; i < parts.length; i++) {
            List<Object> next = new ArrayList<Object>();
            for (Object node : current) {
                if ("*".equals(parts[i])) {
                    if (node instanceof Map) {
                        next.addAll(((Map<?, ?>)node).values());
                    } else if (node instanceof List) {
                        next.addAll((List<?>)node);
                    }
                } else if (node instanceof Map && ((Map<?, ?>)node).containsKey(parts[i])) {
                    next.add(((Map<?, ?>)node).get(parts[i]));
                }
            }
            current = next;
        }
        List<String> values = new ArrayList<String>();
        for (Object node : current) {
            if (node != null && !(node instanceof Map) && !(node instanceof List)) {
                values.add(node.toString());
            }
        }
        return values;
    }

    /**
     * The text of the value at a path, or null.
     */
    static String getString(Object document, String path) {
        List<String> values = select(document, path);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * A parsed node as maps, lists, strings, numbers (as text), booleans and nulls.
     */
    private static Object toObject(JsonTree node) {
        if (node.isObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (JsonTree child : node.getChildren()) {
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
        if (node.getType() == JsonTree.BOOLEAN) {
            return Boolean.valueOf(node.getText());
        }
        return node.getText();
    }
}
