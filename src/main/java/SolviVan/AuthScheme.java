package SolviVan;

/**
 * The connection's AuthScheme setting: Anonymous, OAuth (with OAuthVersion 1.0 or 2.0, also
 * written AUTO), PAT, APIToken, Basic, Crowd, Okta or LDAP.
 */
public class AuthScheme {
    /**
     * The kind of authentication a scheme stands for.
     */
    public enum Kind {
        ANONYMOUS,
        BASIC,
        APITOKEN,
        PAT,
        OAUTH1,
        OAUTH2,
        CROWD,
        OKTA,
        LDAP
    }

    /**
     * The kind of the connection's AuthScheme; OAuth and AUTO are OAUTH1 when OAuthVersion is 1.0,
     * otherwise OAUTH2. A scheme not listed counts as BASIC.
     */
    public static Kind detect(Context connection) {
        return kindOf(connection.getProperty("AuthScheme"), connection.getProperty("OAuthVersion"));
    }

    /**
     * The kind of a scheme name and OAuth version.
     */
    public static Kind kindOf(String scheme, String oauthVersion) {
        if (CoreUtil.equalsIgnoreCase(scheme, "Anonymous")) {
            return Kind.ANONYMOUS;
        }
        if (CoreUtil.equalsIgnoreCase(scheme, "OAuth") || CoreUtil.equalsIgnoreCase(scheme, "AUTO")) {
            return CoreUtil.equalsIgnoreCase(oauthVersion, "1.0") ? Kind.OAUTH1 : Kind.OAUTH2;
        }
        if (CoreUtil.equalsIgnoreCase(scheme, "PAT")) {
            return Kind.PAT;
        }
        if (CoreUtil.equalsIgnoreCase(scheme, "APIToken")) {
            return Kind.APITOKEN;
        }
        if (CoreUtil.equalsIgnoreCase(scheme, "Crowd")) {
            return Kind.CROWD;
        }
        if (CoreUtil.equalsIgnoreCase(scheme, "Okta")) {
            return Kind.OKTA;
        }
        if (CoreUtil.equalsIgnoreCase(scheme, "LDAP")) {
            return Kind.LDAP;
        }
        return Kind.BASIC;
    }
}
