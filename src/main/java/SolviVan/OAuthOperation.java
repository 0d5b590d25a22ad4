package SolviVan;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * EXEC GetOAuthAuthorizationURL, GetOAuthAccessToken and RefreshOAuthAccessToken: the steps of the
 * OAuth sign-in, each returning one row. Their requests go to the configured URL (RestRequestBuilder
 * keeps them off the Cloud id URL and sends them without the access token). An input not given is
 * taken from the connection property of the same name (Verifier from OAuthVerifier).
 * <p>
 * OAuth 1.0 (Jira Server's application link; AuthHelper signs the requests with RSA-SHA1):
 * GetOAuthAuthorizationURL obtains a request token (POST plugins/servlet/oauth/request-token, with
 * the CallbackURL, else "oob") and returns the URL that authorizes it
 * (plugins/servlet/oauth/authorize), the token as AuthToken and its secret as AuthKey;
 * GetOAuthAccessToken exchanges AuthToken and the Verifier the authorization gave (POST
 * plugins/servlet/oauth/access-token) for OAuthAccessToken and OAuthAccessTokenSecret. Such a token
 * is not refreshed.
 * <p>
 * OAuth 2.0: GetOAuthAuthorizationURL builds the authorization URL (authorize) from OAuthClientId,
 * CallbackURL, Scope and State (a new one when none is given) without a request; GetOAuthAccessToken
 * exchanges the Verifier (the authorization code) and RefreshOAuthAccessToken the OAuthRefreshToken at
 * the token endpoint (POST oauth/token, with OAuthClientId and OAuthClientSecret), returning
 * OAuthAccessToken, OAuthRefreshToken and OAuthExpiresIn. A refused exchange is the driver's OAuth
 * error.
 */
public class OAuthOperation implements Operation {

    private static final String[] STEPS = new String[] { "GetOAuthAccessToken", "GetOAuthAuthorizationURL", "RefreshOAuthAccessToken" };

    /** Whether the operation is one of the OAuth sign-in steps. */
    static boolean isSignInStep(String operationName) {
        return PlatformUtil.isOneOf(STEPS, operationName, true);
    }

    @Override
    public void execute(Context connection, Value source, QueryState state) throws DriverException {
        final RestContext context = state.getContext();
        final String operationName = PlatformUtil.coalesce(source == null ? null : source.getTableName(),
                JiraUtil.getOperationName(source, state.getContext()));
        final boolean oauth1 = AuthScheme.detect(connection) == AuthScheme.Kind.OAUTH1;
        try {
            final String base = RestRequestBuilder.getBaseUrl(context);
            context.getResultSet().setStreaming(false);
            context.getResultSet().setColumns("*");
            if (PlatformUtil.equalsIgnoreCase(operationName, "GetOAuthAuthorizationURL") && oauth1) {
                context.setObject("oauth_callback", PlatformUtil.coalesce(input(connection, context, "CallbackURL", "CallbackURL"), "oob"));
                final String[] token = form(post(context, base + "/plugins/servlet/oauth/request-token", null), "oauth_token", "oauth_token_secret");
                context.setOutput("URL", base + "/plugins/servlet/oauth/authorize?oauth_token=" + encode(token[0]));
                context.setOutput("AuthToken", token[0]);
                context.setOutput("AuthKey", token[1]);
            } else if (PlatformUtil.equalsIgnoreCase(operationName, "GetOAuthAuthorizationURL")) {
                context.setOutput("URL", base + "/authorize?audience=api.atlassian.com&client_id=" + encode(connection.getProperty("OAuthClientId"))
                        + "&scope=" + encode(input(connection, context, "Scope", "Scope"))
                        + "&redirect_uri=" + encode(input(connection, context, "CallbackURL", "CallbackURL"))
                        + "&state=" + encode(PlatformUtil.coalesce(context.getInput("State"), UUID.randomUUID().toString()))
                        + "&response_type=code&prompt=consent");
            } else if (PlatformUtil.equalsIgnoreCase(operationName, "GetOAuthAccessToken") && oauth1) {
                context.setObject("oauth_token", require(input(connection, context, "AuthToken", "AuthToken"), "AuthToken"));
                context.setObject("oauth_verifier", require(input(connection, context, "Verifier", "OAuthVerifier"), "Verifier"));
                final String[] token = form(post(context, base + "/plugins/servlet/oauth/access-token", null), "oauth_token", "oauth_token_secret");
                context.setOutput("OAuthAccessToken", token[0]);
                context.setOutput("OAuthAccessTokenSecret", token[1]);
            } else if (oauth1) {
                throw ErrorBuilder.create(196611, ErrorType.OAUTH,
                        "An OAuth 1.0 access token is not refreshed; run GetOAuthAuthorizationURL and GetOAuthAccessToken for a new one.");
            } else {
                final boolean refresh = PlatformUtil.equalsIgnoreCase(operationName, "RefreshOAuthAccessToken");
                final JsonBuilder json = new JsonBuilder();
                json.set("/json/grant_type", refresh ? "refresh_token" : "authorization_code", JsonType.STRING);
                json.set("/json/client_id", connection.getProperty("OAuthClientId"), JsonType.STRING);
                json.set("/json/client_secret", connection.getProperty("OAuthClientSecret"), JsonType.STRING);
                if (refresh) {
                    json.set("/json/refresh_token", require(input(connection, context, "OAuthRefreshToken", "OAuthRefreshToken"), "OAuthRefreshToken"), JsonType.STRING);
                } else {
                    json.set("/json/code", require(input(connection, context, "Verifier", "OAuthVerifier"), "Verifier"), JsonType.STRING);
                    json.set("/json/redirect_uri", input(connection, context, "CallbackURL", "CallbackURL"), JsonType.STRING);
                }
                final JsonReader reader = new JsonReader();
                reader.setLenient(true);
                reader.setInput(post(context, base + "/oauth/token", json.toString()));
                reader.parse();
                context.setOutput("OAuthAccessToken", reader.getText("/json/access_token"));
                context.setOutput("OAuthRefreshToken", reader.getText("/json/refresh_token"));
                context.setOutput("OAuthExpiresIn", reader.getText("/json/expires_in"));
            }
            context.flush();
        } finally {
            // The connection's next statements are no sign-in steps (RestRequestBuilder and AuthHelper
            // ask for the operation the connection runs).
            connection.registerOperation(null, null);
        }
    }

    /** The procedure's input, else the connection property; null when neither is set. */
    private static String input(Context connection, RestContext context, String name, String property) {
        return PlatformUtil.coalesce(context.getInput(name), connection.getProperty(property));
    }

    private static String require(String value, String name) {
        if (PlatformUtil.isNullOrEmpty(value)) {
            throw ErrorBuilder.create(196611, ErrorType.OAUTH, "'{0}' is required for this operation.", name);
        }
        return value;
    }

    /** POSTs the body (none when null) to the URL and returns the reply's text; a refusal is the OAuth error. */
    private static String post(RestContext context, String url, String body) {
        final HttpRequest request = RestRequestBuilder.createRequest(context, url, "post", (ApiType) null);
        request.setBody(body);
        final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(request, null, null);
        try {
            return response.send("post");
        } catch (QueryException e) {
            throw ErrorBuilder.create(196611, ErrorType.OAUTH, "The OAuth sign-in at {0} was refused: {1} {2}", url,
                    Exceptions.getMessage(e), PlatformUtil.coalesce(response.getResponse().getText(), ""));
        }
    }

    /** The values of the names in a form-encoded reply (name=value&amp;...), null where one is missing. */
    private static String[] form(String text, String... names) {
        final String[] values = new String[names.length];
        for (String pair : text.trim().split("&")) {
            final int eq = pair.indexOf('=');
            for (int i = 0; i < names.length; i++) {
                if (eq > 0 && pair.substring(0, eq).equals(names[i])) {
                    values[i] = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return values;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
