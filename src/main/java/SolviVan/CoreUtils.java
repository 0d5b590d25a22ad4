package SolviVan;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Helpers of the HTTP layer: the connection values a request's parameters start from, and the
 * connection's storage.
 */
public class CoreUtils {
    /**
     * Puts the connection's values into a request's parameters: "url" (the URL setting, with
     * https:// added when it names no scheme and without a trailing "/"), "authscheme",
     * "OAuthVersion", "cloudId", "user", "password" and "operationname" (the operation the connection
     * runs now, see Context.registerOperation).
     */
    public static void applyConnection(Parameters parameters, Context connection) {
        parameters.set("url", normalizeUrl(connection.getProperty("URL")));
        parameters.set("authscheme", connection.getProperty("AuthScheme"));
        parameters.set("OAuthVersion", connection.getProperty("OAuthVersion"));
        parameters.set("cloudId", connection.getProperty("CloudId"));
        parameters.set("user", connection.getProperty("User"));
        parameters.set("password", connection.getProperty("Password"));
        Object operation = connection.getStorage().get("operation");
        parameters.set("operationname", operation == null ? null : operation.toString());
    }

    /**
     * The URL with https:// added when it names no scheme (http:// is kept) and without trailing
     * "/"; null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String value = url.trim();
        String lower = value.toLowerCase(Locale.ROOT);
        if (value.length() > 0 && !lower.startsWith("http://") && !lower.startsWith("https://")) {
            value = "https://" + value;
        }
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Stores a value; null removes the key.
     */
    public static void putValue(Hashtable<String, Object> storage, String key, Object value) {
        if (value == null) {
            storage.remove(key);
        } else {
            storage.put(key, value);
        }
    }

    public static Object getValue(Hashtable<String, Object> storage, String key) {
        return storage.get(key);
    }
}
