package SolviVan;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the URL a request builder puts together: its parameter list and its final text.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /**
     * Whether a parameter of that name (ignoring case) is in the list.
     */
    public static boolean containsParam(List<? extends QueryParam> params, String name) {
        for (QueryParam param : params) {
            if (PlatformUtil.equalsIgnoreCase(param.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every parameter of that name (ignoring case).
     */
    public static void remove(List<? extends QueryParam> params, String name) {
        for (Iterator<? extends QueryParam> it = params.iterator(); it.hasNext();) {
            if (PlatformUtil.equalsIgnoreCase(it.next().getName(), name)) {
                it.remove();
            }
        }
    }

    /**
     * The URL with one query separator: every '?' after the first becomes '&', doubled '&' are
     * merged and a trailing '?' or '&' is dropped. "project?expand=lead?maxResults=50" gives
     * "project?expand=lead&maxResults=50".
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        int first = url.indexOf('?');
        if (first < 0) {
            return url;
        }
        String query = url.substring(first + 1).replace('?', '&');
        while (query.contains("&&")) {
            query = query.replace("&&", "&");
        }
        if (query.startsWith("&")) {
            query = query.substring(1);
        }
        if (query.endsWith("&")) {
            query = query.substring(0, query.length() - 1);
        }
        return query.isEmpty() ? url.substring(0, first) : url.substring(0, first + 1) + query;
    }
}
