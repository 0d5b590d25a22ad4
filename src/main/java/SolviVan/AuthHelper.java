package SolviVan;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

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
 * <li>OAuth (OAuthVersion 2.0): "token" = OAuthAccessToken, sent as Bearer (the OAuth procedures
 * send none, or the token they exchange);</li>
 * <li>OAuth with OAuthVersion 1.0: "token" = OAuthAccessToken, and the request is signed with RSA-SHA1
 * (buildOAuth1Header);</li>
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
                // The OAuth procedures send the token they exchange ("oauth_token", set by
                // OAuthOperation), or none.
                token = OAuthOperation.isSignInStep(parameters.get("operationname")) ? parameters.get("oauth_token")
                        : connection.getProperty("OAuthAccessToken");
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
     * The Authorization header of an OAuth 1.0 request (RFC 5849, RSA-SHA1): the consumer key
     * (OAuthClientId), the "token" of the parameters (none when it is empty), a timestamp and a nonce,
     * and the "oauth_callback" and "oauth_verifier" of the parameters when they are set, signed with
     * the private key of the CertificateStore over the method, the URL and the parameters of its query
     * and of the form body that follows the URL in the request data (RestRequest.getRequestData).
     */
    public static String buildOAuth1Header(Context connection, Parameters parameters, String method, String requestData) {
        String[] data = requestData.split(" ", 3);
        List<String[]> oauth = new ArrayList<String[]>();
        oauth.add(new String[] {"oauth_consumer_key", connection.getProperty("OAuthClientId")});
        oauth.add(new String[] {"oauth_token", parameters.get("token")});
        oauth.add(new String[] {"oauth_signature_method", "RSA-SHA1"});
        oauth.add(new String[] {"oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)});
        oauth.add(new String[] {"oauth_nonce", UUID.randomUUID().toString().replace("-", "")});
        oauth.add(new String[] {"oauth_version", "1.0"});
        oauth.add(new String[] {"oauth_callback", parameters.get("oauth_callback")});
        oauth.add(new String[] {"oauth_verifier", parameters.get("oauth_verifier")});
        oauth.removeIf(pair -> Checks.isNullOrEmpty(pair[1]));

        List<String[]> signed = new ArrayList<String[]>();
        for (String[] pair : oauth) {
            signed.add(new String[] {encode(pair[0]), encode(pair[1])});
        }
        URI uri = URI.create(data[1]);
        addForm(signed, uri.getRawQuery());
        addForm(signed, data.length > 2 ? data[2] : null);
        signed.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder normalized = new StringBuilder();
        for (String[] pair : signed) {
            normalized.append(normalized.length() == 0 ? "" : "&").append(pair[0]).append('=').append(pair[1]);
        }
        int port = uri.getPort();
        boolean defaultPort = port == -1 || port == 80 && "http".equalsIgnoreCase(uri.getScheme()) || port == 443 && "https".equalsIgnoreCase(uri.getScheme());
        String baseUri = uri.getScheme().toLowerCase(Locale.ROOT) + "://" + uri.getHost().toLowerCase(Locale.ROOT)
                + (defaultPort ? "" : ":" + port) + uri.getRawPath();
        String baseString = method.toUpperCase(Locale.ROOT) + "&" + encode(baseUri) + "&" + encode(normalized.toString());
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(privateKey(connection));
            signer.update(baseString.getBytes(StandardCharsets.UTF_8));
            oauth.add(new String[] {"oauth_signature", Base64.getEncoder().encodeToString(signer.sign())});
        } catch (java.security.GeneralSecurityException e) {
            throw ErrorFactory.create(196611, ErrorType.OAUTH, "The OAuth 1.0 request could not be signed: {0}", e.getMessage());
        }
        StringBuilder header = new StringBuilder("OAuth ");
        for (String[] pair : oauth) {
            header.append(header.length() == 6 ? "" : ", ").append(encode(pair[0])).append("=\"").append(encode(pair[1])).append('"');
        }
        return header.toString();
    }

    /** Adds the pairs of a query or form body (form-decoded), percent-encoded as RFC 5849 signs them. */
    private static void addForm(List<String[]> pairs, String form) {
        if (Checks.isNullOrEmpty(form)) {
            return;
        }
        for (String part : form.split("&")) {
            if (part.length() > 0) {
                int eq = part.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                pairs.add(new String[] {encode(name), encode(value)});
            }
        }
    }

    /** RFC 3986 percent-encoding: all but letters, digits and "-._~". */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * The private key of Jira's application link, from CertificateStore as CertificateStoreType names
     * it: PEMKEY_FILE (a PKCS#8 PEM key), PFXFILE/PFXBLOB (PKCS#12) or JKSFILE/JKSBLOB (a Java key
     * store; a blob is the store's bytes in base64), opened with CertificateStorePassword.
     */
    private static PrivateKey privateKey(Context connection) {
        String store = connection.getProperty("CertificateStore");
        String type = String.valueOf(connection.getProperty("CertificateStoreType")).toUpperCase(Locale.ROOT);
        String password = connection.getProperty("CertificateStorePassword");
        char[] secret = password == null ? new char[0] : password.toCharArray();
        boolean blob = type.endsWith("BLOB");
        try {
            if (type.startsWith("PEMKEY")) {
                String pem = blob ? store : Files.readString(Path.of(store));
                byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
                return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            }
            if (type.startsWith("PFX") || type.startsWith("JKS")) {
                KeyStore keys = KeyStore.getInstance(type.startsWith("PFX") ? "PKCS12" : "JKS");
                byte[] bytes = blob ? Base64.getMimeDecoder().decode(store) : Files.readAllBytes(Path.of(store));
                keys.load(new ByteArrayInputStream(bytes), secret);
                for (String alias : Collections.list(keys.aliases())) {
                    if (keys.isKeyEntry(alias)) {
                        return (PrivateKey)keys.getKey(alias, secret);
                    }
                }
            }
        } catch (java.io.IOException | java.security.GeneralSecurityException | RuntimeException e) {
            throw ErrorFactory.create(196611, ErrorType.OAUTH, "The private key could not be read from CertificateStore ({0}): {1}", type, e.toString());
        }
        throw ErrorFactory.create(196611, ErrorType.OAUTH,
                "OAuth 1.0 signs with the private key of a CertificateStore of type PEMKEY_FILE, PFXFILE, PFXBLOB, JKSFILE or JKSBLOB, not {0}.", type);
    }
}
