/*
 * Immutable paging settings parsed from a "key=value;key=value" option string, taken from a
 * request or table definition, or passed directly. A missing or empty string yields the shared
 * DEFAULT. Otherwise each setting reads its lowercase key from the parsed map and falls back to
 * the same default DEFAULT uses. For example, "pagination=nextPageToken;maxpagesize=50;force"
 * gives token paging, a page size of 50 and force=true.
 */
package SolviVan;

import java.util.Hashtable;

/**
 * Parses and holds the "other:pagingConfig" option string.
 */
public final class PagingConfig {

    /**
     * Shared instance with paging off (maxPageSize -1) and the field names startAt, maxResults and
     * isLast.
     */
    public static final PagingConfig DEFAULT = new PagingConfig();

    private final boolean usesNextPageToken;
    private final int maxPageSize;
    private final boolean force;
    private final String tokenXPath;
    private final boolean isNextPageUrl;
    private final String startAtField;
    private final String maxResultsField;
    private final String isLastField;

    private PagingConfig() {
        this.usesNextPageToken = false;
        this.maxPageSize = -1;
        this.force = false;
        this.tokenXPath = null;
        this.isNextPageUrl = false;
        this.startAtField = "startAt";
        this.maxResultsField = "maxResults";
        this.isLastField = "isLast";
    }

    /**
     * Lookups use lowercase keys, so they find a value only when normalizeKey turns the user's key
     * into that same spelling.
     */
    private PagingConfig(String optionsString) {
        Hashtable<String, String> opts = parseOptions(optionsString);

        // Token paging is on only when the value equals "nextPageToken" ignoring case; any other
        // value, including the default "offset", leaves it off.
        this.usesNextPageToken = Checks.equalsIgnoreCase(
            getOption(opts, "pagination", "offset"), "nextPageToken");
        // Non-numeric text falls back to -1, which isPaged treats as unpaged.
        this.maxPageSize   = Checks.toInt(getOption(opts, "maxpagesize", "-1"), -1);
        this.force         = Checks.toBoolean(getOption(opts, "force", "false"), false);
        this.tokenXPath    = getOption(opts, "tokenxpath", null);
        this.isNextPageUrl = Checks.toBoolean(getOption(opts, "isnextpageurl", "false"), false);
        this.startAtField  = getOption(opts, "startatfield", "startAt");
        this.maxResultsField = getOption(opts, "maxresultsfield", "maxResults");
        this.isLastField   = getOption(opts, "islastfield", "isLast");
    }

    /**
     * Read the "other:pagingConfig" option from a {@code RequestDefinition}.
     */
    public static PagingConfig fromRequest(RequestDefinition request) {
        // A null request gives DEFAULT rather than an exception.
        if (request == null) return DEFAULT;
        return parse(request.getOption("other:pagingConfig"));
    }

    /**
     * Parse a paging config option string.
     *
     * @param fullValue the raw option value (may be null or empty)
     * @return a parsed PagingConfig, or {@link #DEFAULT} if no config is present
     */
    public static PagingConfig parse(String fullValue) {
        if (Checks.isEmpty(fullValue)) {
            return DEFAULT;
        }
        return new PagingConfig(fullValue);
    }

    /**
     * fromRequest for a table definition under any of its names (TableDescriptor and its
     * subclasses).
     */
    public static PagingConfig fromRequest(TableDescriptor request) {
        if (request == null) return DEFAULT;
        return parse(request.getOption("other:pagingConfig"));
    }

    public boolean hasNextPageToken() { return usesNextPageToken; }
    /**
     * Any positive size turns paging on; 0 and -1 both leave it off.
     */
    public boolean isPaged()        { return maxPageSize > 0; }
    public int     getMaxPageSize() { return maxPageSize; }
    public boolean isForced()       { return force; }
    public String  getTokenXPath()  { return tokenXPath; }
    public boolean isNextPageUrl()  { return isNextPageUrl; }
    public String  getStartAtField() { return startAtField; }
    public String  getMaxResultsField() { return maxResultsField; }
    public String  getIsLastField() { return isLastField; }

    // ---- internal helpers ----

    /**
     * Parse {@code key=value;key2=value2} into a Hashtable.
     */
    private static Hashtable<String, String> parseOptions(String raw) {
        Hashtable<String, String> map = new Hashtable<>();
        // Each part is split at its first "=" only, so a value may itself contain "=".
        String[] parts = Checks.split(raw, true, ";");
        for (String part : parts) {
            String[] kv = Checks.splitOnce(part, "=");
            // A bare key such as "force" is stored as "true", which lets flags be given without a
            // value.
            if (kv.length == 1) {
                map.put(Checks.normalizeKey(kv[0]), "true");
            } else if (kv.length > 1) {
                map.put(Checks.normalizeKey(kv[0]), kv[1]);
            }
        }
        return map;
    }

    private static String getOption(
            Hashtable<String, String> opts, String key, String defaultValue) {
        String v = opts.get(key);
        // An empty value counts as absent, so "maxpagesize=" yields the default -1.
        return Checks.isEmpty(v) ? defaultValue : v;
    }
}
