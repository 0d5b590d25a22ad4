package SolviVan;

/**
 * Works out how a request authenticates, from the connection's AuthScheme, and puts the
 * credentials into the request's parameters, which RestRequestBuilder turns into the Authorization
 * header:
 * <ul>
 * <li>Basic (and LDAP, Crowd, Okta, which sign in with the user's Jira password): "user" = User,
 * "password" = Password, sent as Basic user:password;</li>
 * <li>APIToken: "user" = User, "password" = APIToken, sent as Basic user:apitoken; with
 * APITokenType=Bearer, "token" = APIToken, sent as Bearer;</li>
 * <li>PAT: "token" = PAT, sent as Bearer;</li>
 * <li>OAuth (OAuthVersion 2.0): "token" = OAuthAccessToken, sent as Bearer;</li>
 * <li>OAuth with OAuthVersion 1.0: a request would be signed (buildOAuth1Header), which the driver
 * does not do;</li>
 * <li>Anonymous: no credentials.</li>
 * </ul>
 */
public class AuthHelper {
    /**
     * The product a request goes to.
     */
    public enum ServerType {
        JIRA
    }

    /**
     * How a request authenticates: no credentials, Basic user and password, a bearer token, or
     * OAuth 1.0 / 2.0.
     */
    public enum AuthType {
        ANONYMOUS,
        BASIC,
        TOKEN,
        OAUTH1,
        OAUTH2
    }

    private final CallContext context;
    private final Context connection;
    private final Parameters parameters;
    private final ServerType serverType;
    private final AuthType authType;

    public AuthHelper(CallContext context, Context connection, Parameters parameters, ServerType serverType) {
        this.context = context;
        this.connection = connection;
        this.parameters = parameters;
        this.serverType = serverType;
        this.authType = resolveAuthType(connection);
    }

    public AuthType getAuthType() {
        return authType;
    }

    /**
     * The way the connection's requests authenticate (see the class comment).
     */
    public static AuthType resolveAuthType(Context connection) {
        switch (AuthScheme.detect(connection)) {
            case ANONYMOUS:
                return AuthType.ANONYMOUS;
            case OAUTH1:
                return AuthType.OAUTH1;
            case OAUTH2:
                return AuthType.OAUTH2;
            case PAT:
                return AuthType.TOKEN;
            case APITOKEN:
                return CoreUtil.equalsIgnoreCase(connection.getProperty("APITokenType"), "Bearer") ? AuthType.TOKEN : AuthType.BASIC;
            default:
                return AuthType.BASIC;
        }
    }

    /**
     * Puts the credentials of the connection's scheme into the parameters ("user", "password",
     * "token"; see the class comment).
     */
    public void prepareAuth() {
        AuthScheme.Kind kind = AuthScheme.detect(connection);
        String user = connection.getProperty("User");
        String password = connection.getProperty("Password");
        String token = null;
        switch (kind) {
            case ANONYMOUS:
                user = null;
                password = null;
                break;
            case APITOKEN:
                if (authType == AuthType.TOKEN) {
                    token = connection.getProperty("APIToken");
                } else {
                    password = connection.getProperty("APIToken");
                }
                break;
            case PAT:
                token = connection.getProperty("PAT");
                break;
            case OAUTH1:
            case OAUTH2:
                token = connection.getProperty("OAuthAccessToken");
                break;
            default:
                break;
        }
        parameters.set("user", user);
        parameters.set("password", password);
        parameters.set("token", token);
    }

    /**
     * Records the way the request authenticates in the parameters ("resolvedAuthType": anonymous,
     * basic, token, oauth1 or oauth2).
     */
    public void initAuth() {
        parameters.set("resolvedAuthType", authType.name().toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * The base URL of a Jira Cloud site reached by its Cloud id, as OAuth 2.0 Cloud calls address it
     * (the older EvdaRen/JiraTable builds the same form).
     */
    public static String getCloudUrl(String cloudId, ServerType serverType) {
        return "https://api.atlassian.com/ex/jira/" + cloudId;
    }

    /**
     * The Authorization header of an OAuth 1.0 request, signed over the request data. The driver does
     * not sign OAuth 1.0 requests, so this fails.
     */
    public static String buildOAuth1Header(Context connection, Parameters parameters, String method, String requestData) {
        throw ErrorFactory.create(196611, ErrorType.OAUTH,
                "OAuth 1.0 request signing is not supported. Use OAuthVersion=2.0, or AuthScheme PAT, APIToken or Basic.");
    }
}
