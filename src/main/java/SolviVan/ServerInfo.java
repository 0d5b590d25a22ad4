package SolviVan;

/**
 * The connection's Jira server, as GET serverInfo reports it: Cloud or Server (deploymentType) and
 * the version (versionNumbers, or else the "version" text). It is read once per connection and kept
 * in the connection's storage; when it cannot be read (the reply fails), it is not available and
 * counts as a Server of version 0, and it is read again next time.
 * <p>
 * isCloud is true for Jira Cloud; hasError returns the same, and JiraServerInfo.checkServerInfo
 * reads it.
 */
public class ServerInfo implements SourceFilter {
    private static final String KEY = "ServerInfo";
    private static final String LOADING = "ServerInfo.loading:";

    private boolean available;
    private boolean cloud;
    private String deploymentType;
    private String version;
    private int major;
    private int minor;

    /**
     * The server information of the connection, read with a GET serverInfo the first time.
     */
    public ServerInfo(Context context) {
        Object known = context.getStorage().get(KEY);
        if (known instanceof ServerInfo) {
            copy((ServerInfo)known);
            return;
        }
        // The serverInfo request is itself built by RestRequestBuilder, which asks for the server
        // information of the connection; while it runs, the information is not available yet.
        String loading = LOADING + Thread.currentThread().getId();
        if (context.getStorage().containsKey(loading)) {
            return;
        }
        context.getStorage().put(loading, Boolean.TRUE);
        try {
            read(context);
        } finally {
            context.getStorage().remove(loading);
        }
    }

    private void copy(ServerInfo other) {
        available = other.available;
        cloud = other.cloud;
        deploymentType = other.deploymentType;
        version = other.version;
        major = other.major;
        minor = other.minor;
    }

    private void read(final Context context) {
        final String[] text = new String[1];
        try {
            RetryHelper.run(context, new RetryHelper.Task() {
                @Override
                public void run() throws Exception {
                    ResultDocument request = new ResultDocument();
                    request.setObject("connection", context);
                    RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(request, "serverInfo", "GET",
                            ApiType.REST_V2, new JiraErrorHandler(context), null);
                    text[0] = response.send("GET");
                }
            });
        } catch (QueryException e) {
            context.getLogger().log(2, Messages.HTTP, "Could not read the server information: " + Exceptions.getMessage(e));
            return;
        }
        RequestOptions document = new RequestOptions();
        document.setStrict(false);
        document.parse(text[0]);
        if (!document.hasPath("/json")) {
            return;
        }
        deploymentType = document.getText("/json/deploymentType");
        version = document.getText("/json/version");
        java.util.List<String> numbers = document.getTexts("/json/versionNumbers/*");
        if (numbers.isEmpty() && version != null) {
            numbers = java.util.Arrays.asList(version.split("\\."));
        }
        major = numbers.size() > 0 ? toInt(numbers.get(0)) : 0;
        minor = numbers.size() > 1 ? toInt(numbers.get(1)) : 0;
        cloud = CoreUtil.equalsIgnoreCase(deploymentType, "Cloud");
        available = true;
        context.getStorage().put(KEY, this);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim().replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when the server information was read.
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * True for Jira Cloud (deploymentType "Cloud").
     */
    public boolean hasError() {
        return cloud;
    }

    public boolean isCloud() {
        return cloud;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * The major version.
     */
    @Override
    public int getVersion() {
        return major;
    }
}
