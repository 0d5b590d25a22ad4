package SolviVan;

/**
 * String and system helpers.
 */
public class CoreUtil {
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            return System.getProperty(key, defaultValue);
        } catch (SecurityException e) {
            return defaultValue;
        }
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** True when the string is null or empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when the string is null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    public static String defaultIfBlank(String s, String defaultValue) {
        return isBlank(s) ? defaultValue : s;
    }

    /** Equal ignoring case; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Equal ignoring case; two nulls are equal. */
    public static boolean matches(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Two strings compared, null first, ordinal order. */
    public static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    /** The lower-case form (Locale.ROOT); null stays null. */
    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase(java.util.Locale.ROOT);
    }

    /** A name as a lookup key: trimmed and lower-case; null stays null. */
    public static String normalizeKey(String s) {
        return s == null ? null : toLower(s.trim());
    }

    /** A name as a lookup key: lower-case; null stays null. */
    public static String toKey(String s) {
        return toLower(s);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** Every occurrence of find replaced, literally; null text stays null. */
    public static String replace(String s, String find, String with) {
        if (s == null || isEmpty(find)) {
            return s;
        }
        return s.replace(find, with == null ? "" : with);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** Whether text holds part, optionally ignoring case; null never holds anything. */
    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (text == null || part == null) {
            return false;
        }
        return ignoreCase ? toLower(text).contains(toLower(part)) : text.contains(part);
    }

    public static boolean containsText(String text, String part, boolean ignoreCase) {
        return contains(text, part, ignoreCase);
    }

    /** Whether the array holds the value, optionally ignoring case. */
    public static boolean contains(String[] values, String value, boolean ignoreCase) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (ignoreCase ? equalsIgnoreCase(v, value) : (v == null ? value == null : v.equals(value))) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreCase(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    public static boolean arrayContains(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    public static boolean inList(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    /** As contains(values, value, ignoreCase). */
    public static boolean inArray(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    /** Whether the list holds the value, optionally ignoring case. */
    public static boolean contains(java.util.List<String> values, String value, boolean ignoreCase) {
        return values != null && contains(values.toArray(new String[0]), value, ignoreCase);
    }

    public static boolean listContains(java.util.List<String> values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    /** Whether the list holds the value (equal, case kept). */
    public static boolean listContains(java.util.List<String> values, String value) {
        return contains(values, value);
    }

    /** Whether the two texts are equal ignoring case; two nulls are equal. */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The pattern with its placeholder {0} replaced by the value: ("a_{0}_b", "2") gives "a_2_b". */
    public static String formatIndexed(String pattern, String value) {
        return pattern == null ? null : pattern.replace("{0}", value == null ? "" : value);
    }

    /** As split(s, trim, separator), as a list. */
    public static java.util.List<String> splitList(String s, boolean trim, String separator) {
        return new java.util.ArrayList<String>(java.util.Arrays.asList(split(s, trim, separator)));
    }

    /**
     * The pieces of the text between the separators (taken literally), empty pieces kept; with trim,
     * each piece trimmed. Null text gives no pieces.
     */
    public static String[] split(String s, boolean trim, String separator) {
        if (s == null) {
            return new String[0];
        }
        java.util.List<String> pieces = new java.util.ArrayList<String>();
        int start = 0;
        int at;
        while (!isEmpty(separator) && (at = s.indexOf(separator, start)) >= 0) {
            pieces.add(s.substring(start, at));
            start = at + separator.length();
        }
        pieces.add(s.substring(start));
        String[] result = pieces.toArray(new String[0]);
        if (trim) {
            for (int i = 0; i < result.length; i++) {
                result[i] = result[i].trim();
            }
        }
        return result;
    }

    public static String[] split(String s, boolean trim, char separator) {
        return split(s, trim, String.valueOf(separator));
    }

    public static String[] split(String s, String separator) {
        return split(s, false, separator);
    }

    /** The message with its {0}, {1}... placeholders filled (no quoting rules). */
    public static String format(String message, Object... args) {
        if (message == null || args == null) {
            return message;
        }
        String result = message;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }

    /** The message with its {n} filled as java.text.MessageFormat does ('' stands for one quote). */
    public static String formatMessage(String message, Object... args) {
        return message == null || args == null ? message : java.text.MessageFormat.format(message, args);
    }

    /** "true" or "false". */
    public static String toText(boolean value) {
        return value ? "true" : "false";
    }

    /** The value's text, or the default for null. */
    public static String toStringOrDefault(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /** As parseBooleanOr. */
    public static boolean parseBoolean(String s, boolean defaultValue) {
        return parseBooleanOr(s, defaultValue);
    }

    /** The whole number in the (trimmed) text, or the default for null or other text. */
    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The first value that is neither null nor empty, or null. */
    public static String coalesce(String... values) {
        for (String value : values) {
            if (!isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** Whether the text ends with the suffix (case kept); null gives false. */
    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    /** The items' text joined by the separator. */
    public static String join(String separator, java.util.Collection<?> items) {
        StringBuilder out = new StringBuilder();
        for (Object item : items) {
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(item);
        }
        return out.toString();
    }

    /** Whether the list holds the value (equal, case kept). */
    public static boolean contains(java.util.List<String> values, String value) {
        return values != null && values.contains(value);
    }

    /** "true"/"false" in any case as that value; anything else (or null) gives the default. */
    public static boolean parseBooleanOr(String s, boolean defaultValue) {
        if (s != null && s.trim().equalsIgnoreCase("true")) {
            return true;
        }
        if (s != null && s.trim().equalsIgnoreCase("false")) {
            return false;
        }
        return defaultValue;
    }

    /** The error's message, or its class name when it has none. */
    public static String errorMessage(Throwable e) {
        if (e == null) {
            return "";
        }
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(java.util.List list, java.util.Comparator comparator) {
        java.util.Collections.sort(list, comparator);
    }

    /**
     * A name made of letters, digits and underscores only: every other character becomes "_".
     */
    public static String toSimpleName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            out.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        return out.toString();
    }

    public static String simplify(String name) {
        return toSimpleName(name);
    }

    /**
     * The name, or the name with the first free number appended ("Name1", "Name2"...) when the set
     * already holds it; the name returned is added to the set (lower-case when ignoring case).
     */
    public static String uniqueName(java.util.Set<String> used, String name, boolean ignoreCase) {
        String candidate = name;
        int n = 1;
        while (used.contains(ignoreCase ? toLower(candidate) : candidate)) {
            candidate = name + n++;
        }
        used.add(ignoreCase ? toLower(candidate) : candidate);
        return candidate;
    }

    public static String resolveName(java.util.Set<String> used, String name, boolean ignoreCase) {
        return uniqueName(used, name, ignoreCase);
    }

    /**
     * An int as plain decimal text (no grouping), for placing in an error message.
     */
    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    /** containsChar under the name the JQL lexer uses. */
    public static boolean contains(char[] chars, char ch) {
        return containsChar(chars, ch);
    }

    /** True when the array holds the character. */
    public static boolean containsChar(char[] chars, char ch) {
        if (chars != null) {
            for (char c : chars) {
                if (c == ch) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text, or the default when the text is null. */
    public static String orDefault(String s, String defaultValue) {
        return s != null ? s : defaultValue;
    }

    /** Whether two names are the same name: equal ignoring case, two nulls included. */
    public static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The text read as a boolean ("true", "false", any case); the default for null or other text. */
    public static boolean isTrue(String s, boolean defaultValue) {
        if (s != null) {
            String text = s.trim();
            if (text.equalsIgnoreCase("true")) {
                return true;
            }
            if (text.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return defaultValue;
    }

    /** Whether the list holds the text (equal, case kept). */
    public static boolean containsItem(java.util.List<String> items, String item) {
        return items != null && items.contains(item);
    }

    /** The value's text, or null for null. */
    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * A value for a URL parameter of a request. The query string encodes the parameters' values when
     * it is built (ConnectionStringParser.buildString), so the text is returned as it is.
     */
    public static String encode(String s) {
        return s;
    }

    /** As split(s, trim, separator); with skipEmpty, the empty pieces are left out. */
    public static String[] split(String s, boolean trim, String separator, boolean skipEmpty) {
        String[] pieces = split(s, trim, separator);
        if (!skipEmpty) {
            return pieces;
        }
        java.util.List<String> kept = new java.util.ArrayList<String>();
        for (String piece : pieces) {
            if (piece != null && piece.length() > 0) {
                kept.add(piece);
            }
        }
        return kept.toArray(new String[0]);
    }

    /** isEmpty under the one-letter name the licence check uses. */
    public static boolean G(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A column name as a path step: characters other than letters, digits, '_', '-' and '.' become
     * '_', and a name that starts with a digit gets a leading '_'.
     */
    public static String toXPathName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            out.append(Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '.' ? ch : '_');
        }
        if (out.length() > 0 && Character.isDigit(out.charAt(0))) {
            out.insert(0, '_');
        }
        return out.toString();
    }

    /** The text, or with emptyForNull "" for null. */
    public static String emptyIfNull(String s, boolean emptyForNull) {
        return (s == null && emptyForNull) ? "" : s;
    }

    /** The text, or the default when it is null or empty (defaultIfEmpty). */
    public static String defaultString(String s, String defaultValue) {
        return defaultIfEmpty(s, defaultValue);
    }

    public static String intToString(int value) {
        return Integer.toString(value);
    }

    /** As intToString. */
    public static String fromInt(int value) {
        return intToString(value);
    }

    /** The number in the text, or the default when it is null or not a whole number. */
    public static int toInt(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }

    /**
     * The text split at the first separator: {before, after}, or {text} when it has none ({}
     * for null).
     */
    public static String[] splitOnce(String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        int at = s.indexOf(separator);
        if (at < 0) {
            return new String[] { s };
        }
        return new String[] { s.substring(0, at), s.substring(at + separator.length()) };
    }

    /** format with the arguments as an array; the flag changes nothing. */
    public static String format(String message, boolean localize, Object[] args) {
        return format(message, args);
    }

    /** The error's message, or its class name when it has none (errorMessage under other names). */
    public static String getMessage(Throwable e) {
        return errorMessage(e);
    }

    public static String messageOf(Throwable e) {
        return errorMessage(e);
    }

    /** The error's stack trace as text; empty for null. */
    public static String stackTraceOf(Throwable e) {
        if (e == null) {
            return "";
        }
        java.io.StringWriter out = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(out));
        return out.toString();
    }

    /** Equal ignoring case; two nulls are equal. */
    public static boolean equalsText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** The Base64 form of the text's UTF-8 bytes; null stays null. */
    public static String base64Encode(String s) {
        return s == null ? null
                : java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The text split at each separator character, parts kept as they are. */
    public static String[] split(String s, char separator) {
        return split(s, false, separator);
    }

    /**
     * Copies inputs (name to value) into a statement context (as set does); unless overwrite is
     * true, a value the context already has is kept.
     */
    public static void copyInputs(java.util.Map<String, String> inputs, ParameterContext target, boolean overwrite) {
        if (inputs == null) {
            return;
        }
        for (java.util.Map.Entry<String, String> input : inputs.entrySet()) {
            if (overwrite || target.get(input.getKey()) == null) {
                target.set(input.getKey(), input.getValue());
            }
        }
    }

    /** Whether the text holds the part, case kept; null text holds nothing. */
    public static boolean contains(String text, String part) {
        return contains(text, part, false);
    }

    /** Whether the array holds the value, case kept. */
    public static boolean contains(String[] values, String value) {
        return contains(values, value, false);
    }

    /** Every occurrence of find replaced, literally (replace under the name some classes use). */
    public static String replaceAll(String s, String find, String with) {
        return replace(s, find, with);
    }

    /** Each line break (\r\n, \r or \n) replaced by the text; null stays null. */
    public static String replaceLineBreaks(String s, String with) {
        return s == null ? null : s.replace("\r\n", with).replace("\r", with).replace("\n", with);
    }

    /** The error's message, or its class name when it has none (errorMessage under other names). */
    public static String getErrorText(Throwable e) {
        return errorMessage(e);
    }

    public static String getErrorMessage(Throwable e) {
        return errorMessage(e);
    }

    /** The Base64 form of the bytes. */
    public static String encodeBytes(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }

    /** The pattern with its {0}, {1}... placeholders filled with the values (format). */
    public static String formatPath(String pattern, String[] values) {
        return format(pattern, (Object[])values);
    }

    public static String formatTemplate(String pattern, String[] values) {
        return format(pattern, (Object[])values);
    }

    /** A name as an identifier: letters, digits and underscores only (toSimpleName). */
    public static String toIdentifier(String name) {
        return toSimpleName(name);
    }

    /** "true" or "false" (toText). */
    public static String booleanToString(boolean value) {
        return toText(value);
    }

    /**
     * Waits on the object for up to the milliseconds (less when it is notified); an interrupt ends
     * the wait and is kept on the thread.
     */
    public static void waitFor(Object lock, int milliseconds) {
        synchronized (lock) {
            try {
                lock.wait(milliseconds);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void waitOn(Object lock, int milliseconds) {
        waitFor(lock, milliseconds);
    }

    /** Adds every item of the array to the target. */
    @SuppressWarnings("unchecked")
    public static void addAll(java.util.Collection target, Object[] items) {
        if (items != null) {
            target.addAll(java.util.Arrays.asList(items));
        }
    }

    /** Adds every item of the source to the target. */
    @SuppressWarnings("unchecked")
    public static void addAll(java.util.Collection target, java.util.Collection source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    /** The value a JSON body is made of as a whole (written at its root): its text trimmed. */
    public static String normalizeRootValue(String value) {
        return value == null ? null : value.trim();
    }

    /** The parts between the delimiter characters, trimmed, empty parts left out ("a, ,b" gives a, b). */
    public static String[] tokenize(String s, String delimiters) {
        java.util.List<String> parts = new java.util.ArrayList<String>();
        if (s != null) {
            java.util.StringTokenizer tokens = new java.util.StringTokenizer(s, delimiters);
            while (tokens.hasMoreTokens()) {
                String part = tokens.nextToken().trim();
                if (part.length() > 0) {
                    parts.add(part);
                }
            }
        }
        return parts.toArray(new String[0]);
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        if (s == null || suffix == null || suffix.length() > s.length()) {
            return false;
        }
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** The text, or the default when it is null or empty. */
    public static String ifEmpty(String s, String defaultValue) {
        return s == null || s.length() == 0 ? defaultValue : s;
    }

    /** The last part of a file path (the file's name). */
    public static String getFileName(String path) {
        return path == null ? null : new java.io.File(path).getName();
    }

    /** The bytes of base64 text (line breaks allowed). */
    public static byte[] decodeContent(String encoded) {
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }

    /** The number in the text; null, empty or no number gives the default. */
    public static long toLong(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The text URL-encoded as UTF-8 for a query string (a space as %20). */
    public static String urlEncode(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the array holds the value (contains under the name some classes use). */
    public static boolean containsString(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    public static String valueOf(int value) {
        return Integer.toString(value);
    }
}
