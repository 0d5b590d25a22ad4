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
  private final String text;
  private int pos;

  private JsonText(String text) {
    this.text = text;
  }

  /**
   * The document, or null when the text is no JSON.
   */
  static Object parse(String text) {
    if (text == null) {
      return null;
    }
    try {
      JsonText reader = new JsonText(text);
      Object value = reader.value();
      reader.space();
      return reader.pos == text.length() ? value : null;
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

  private void space() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
  }

  private Object value() {
    space();
    char c = text.charAt(pos);
    if (c == '{') {
      pos++;
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      space();
      if (text.charAt(pos) == '}') {
        pos++;
        return map;
      }
      while (true) {
        space();
        String name = string();
        space();
        expect(':');
        map.put(name, value());
        space();
        if (text.charAt(pos) == ',') {
          pos++;
        } else {
          expect('}');
          return map;
        }
      }
    }
    if (c == '[') {
      pos++;
      List<Object> list = new ArrayList<Object>();
      space();
      if (text.charAt(pos) == ']') {
        pos++;
        return list;
      }
      while (true) {
        list.add(value());
        space();
        if (text.charAt(pos) == ',') {
          pos++;
        } else {
          expect(']');
          return list;
        }
      }
    }
    if (c == '"') {
      return string();
    }
    if (text.startsWith("true", pos)) {
      pos += 4;
      return Boolean.TRUE;
    }
    if (text.startsWith("false", pos)) {
      pos += 5;
      return Boolean.FALSE;
    }
    if (text.startsWith("null", pos)) {
      pos += 4;
      return null;
    }
    int start = pos;
    while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
      pos++;
    }
    if (start == pos) {
      throw new IllegalArgumentException("JSON value expected at " + pos);
    }
    return text.substring(start, pos);
  }

  private void expect(char c) {
    if (text.charAt(pos) != c) {
      throw new IllegalArgumentException("'" + c + "' expected at " + pos);
    }
    pos++;
  }

  private String string() {
    expect('"');
    StringBuilder out = new StringBuilder();
    while (true) {
      char c = text.charAt(pos++);
      if (c == '"') {
        return out.toString();
      }
      if (c != '\\') {
        out.append(c);
        continue;
      }
      char e = text.charAt(pos++);
      switch (e) {
        case 'b': out.append('\b'); break;
        case 'f': out.append('\f'); break;
        case 'n': out.append('\n'); break;
        case 'r': out.append('\r'); break;
        case 't': out.append('\t'); break;
        case 'u':
          out.append((char)Integer.parseInt(text.substring(pos, pos + 4), 16));
          pos += 4;
          break;
        default: out.append(e);
      }
    }
  }
}
