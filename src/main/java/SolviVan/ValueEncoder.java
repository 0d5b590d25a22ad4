package SolviVan;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Decodes a URL-encoded literal (RequestBuilder.decodeValue, for columns whose type asks for it).
 */
public final class ValueEncoder {
    private ValueEncoder() {
    }

    /**
     * The decoded text; null stays null and text that is not validly encoded is kept as it is.
     */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
