package SolviVan;

/**
 * The server information (ServerInfo) a pushdown filter gives its request builders as their source
 * filter; isLicensed() tells whether the connection's server is Jira Cloud (the full-text flag of
 * the builders), as JiraServerInfo.checkServerInfo does.
 */
public class LicenseContext extends ServerInfo {
    private final Context context;

    public LicenseContext(Context context) {
        super(context);
        this.context = context;
    }

    public boolean isLicensed() {
        return JiraServerInfo.checkServerInfo(context);
    }
}
