package stubs.jira;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's OAuth sign-in, under its URL.
 * <ul>
 * <li>OAuth 1.0, as Jira Server's application links: POST plugins/servlet/oauth/request-token,
 * GET plugins/servlet/oauth/authorize (the signed-in user approves: a redirect to the callback with
 * the verifier, or the verifier as text for "oob") and POST plugins/servlet/oauth/access-token. Every
 * request with an "Authorization: OAuth" header must carry an RSA-SHA1 signature (RFC 5849) made with
 * the private key of a consumer whose public key {@link #addConsumer} registered, else 401 with the
 * oauth_problem; a REST request so signed acts as the user who approved its access token.</li>
 * <li>OAuth 2.0: GET authorize (the signed-in user consents: a redirect to redirect_uri with a code
 * and the state) and POST oauth/token (JSON; grant types authorization_code and refresh_token, for a
 * client {@link #addClient} registered; each code and refresh token is used once). The access tokens
 * it issues are accepted as Bearer tokens.</li>
 * </ul>
 */
public final class OAuthEndpoints {
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final JiraStandIn jira;
    private final Map<String, PublicKey> consumers = new HashMap<>();
    private final Map<String, String> clients = new HashMap<>();
    /** Request tokens, OAuth 1.0 access tokens, codes, refresh tokens and bearer tokens it issued. */
    private final Map<String, Grant> requestTokens = new HashMap<>(), accessTokens = new HashMap<>(), codes = new HashMap<>(),
            refreshTokens = new HashMap<>(), bearerTokens = new HashMap<>();

    /** What a token stands for: its consumer or client, callback, the user who approved it and its verifier. */
    private record Grant(String client, String callback, ObjectNode user, String verifier) {}

    OAuthEndpoints(JiraStandIn jira) {
        this.jira = jira;
    }

    /** An application link's consumer key and the public key its requests are signed for. */
    public synchronized void addConsumer(String consumerKey, PublicKey publicKey) {
        consumers.put(consumerKey, publicKey);
    }

    /** An OAuth 2.0 app's client id and secret. */
    public synchronized void addClient(String clientId, String clientSecret) {
        clients.put(clientId, clientSecret);
    }

    /** The user of an OAuth 2.0 access token it issued, or null. */
    synchronized ObjectNode bearer(String token) {
        Grant grant = bearerTokens.get(token);
        return grant == null ? null : grant.user;
    }

    /**
     * The user of a REST request signed with OAuth 1.0 (its "Authorization: OAuth" header); a bad
     * signature or an unknown access token is refused with 401.
     */
    synchronized ObjectNode signedUser(HttpExchange ex, String body) {
        Map<String, String> oauth = verify(ex, body);
        Grant grant = accessTokens.get(oauth.get("oauth_token"));
        if (grant == null || !grant.client.equals(oauth.get("oauth_consumer_key"))) throw problem(ex, "token_rejected");
        return grant.user;
    }

    /** Answers the request when it is one of the sign-in endpoints (true), else leaves it (false). */
    synchronized boolean answer(HttpExchange ex, String method, String path, String body) throws IOException {
        String end = path.substring(Math.min(path.length(), 1));
        try {
            switch (method + " " + end) {
                case "POST plugins/servlet/oauth/request-token" -> {
                    Map<String, String> oauth = verify(ex, body);
                    String token = token();
                    requestTokens.put(token, new Grant(oauth.get("oauth_consumer_key"), oauth.getOrDefault("oauth_callback", "oob"), null, null));
                    send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true");
                }
                case "GET plugins/servlet/oauth/authorize" -> {
                    String token = query(ex).get("oauth_token");
                    Grant grant = requestTokens.get(token);
                    if (grant == null) throw problem(ex, "token_rejected");
                    Grant approved = new Grant(grant.client, grant.callback, jira.authenticate(ex, ""), token());
                    requestTokens.put(token, approved);
                    if (grant.callback.equals("oob")) send(ex, 200, "text/plain", "Your verification code is '" + approved.verifier + "'.");
                    else redirect(ex, grant.callback, "oauth_token=" + enc(token) + "&oauth_verifier=" + enc(approved.verifier));
                }
                case "POST plugins/servlet/oauth/access-token" -> {
                    Map<String, String> oauth = verify(ex, body);
                    Grant grant = requestTokens.get(oauth.get("oauth_token"));
                    if (grant == null || !grant.client.equals(oauth.get("oauth_consumer_key"))) throw problem(ex, "token_rejected");
                    if (grant.verifier == null || !grant.verifier.equals(oauth.get("oauth_verifier"))) throw problem(ex, "permission_unknown");
                    requestTokens.remove(oauth.get("oauth_token"));
                    String token = token();
                    accessTokens.put(token, grant);
                    send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token() + "&oauth_expires_in=157680000");
                }
                case "GET authorize" -> {
                    Map<String, String> q = query(ex);
                    if (!clients.containsKey(q.get("client_id")) || !"code".equals(q.get("response_type")) || q.get("redirect_uri") == null) {
                        send(ex, 400, "application/json", error("invalid_request", "Unknown client or missing redirect_uri."));
                        return true;
                    }
                    String code = token();
                    codes.put(code, new Grant(q.get("client_id"), q.get("redirect_uri"), jira.authenticate(ex, ""), null));
                    redirect(ex, q.get("redirect_uri"), "code=" + enc(code) + (q.get("state") == null ? "" : "&state=" + enc(q.get("state"))));
                }
                case "POST oauth/token" -> token(ex, JiraStore.JSON.readTree(body.isBlank() ? "{}" : body));
                default -> {
                    return false;
                }
            }
        } catch (JiraStore.Failure f) { // the servlet answers with the oauth_problem as a form
            send(ex, f.status, "text/plain", f.body.path("errorMessages").path(0).asText());
        }
        return true;
    }

    /** POST oauth/token: an authorization code or a refresh token for a new access token and refresh token. */
    private void token(HttpExchange ex, JsonNode in) throws IOException {
        String client = in.path("client_id").asText();
        if (!clients.containsKey(client) || !clients.get(client).equals(in.path("client_secret").asText())) {
            send(ex, 401, "application/json", error("access_denied", "Unauthorized"));
            return;
        }
        String grantType = in.path("grant_type").asText();
        Grant grant = grantType.equals("authorization_code") ? codes.get(in.path("code").asText())
                : grantType.equals("refresh_token") ? refreshTokens.get(in.path("refresh_token").asText()) : null;
        if (grant == null || !grant.client.equals(client)
                || grantType.equals("authorization_code") && !grant.callback.equals(in.path("redirect_uri").asText())) {
            send(ex, 403, "application/json", error("invalid_grant", grantType.equals("refresh_token")
                    ? "Unknown or invalid refresh token." : "Invalid authorization code."));
            return;
        }
        (grantType.equals("authorization_code") ? codes : refreshTokens).remove(in.path(grantType.equals("authorization_code") ? "code" : "refresh_token").asText());
        String access = token(), refresh = token();
        bearerTokens.put(access, grant);
        refreshTokens.put(refresh, grant);
        ObjectNode out = JiraStore.JSON.createObjectNode().put("access_token", access).put("token_type", "Bearer")
                .put("expires_in", 3600).put("refresh_token", refresh);
        send(ex, 200, "application/json", JiraStore.JSON.writeValueAsString(out));
    }

    /**
     * The oauth_* parameters of a request whose RSA-SHA1 signature its consumer's public key checks:
     * over the method, the URL and the parameters of the header, the query and a form body.
     */
    private Map<String, String> verify(HttpExchange ex, String body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Map<String, String> oauth = new HashMap<>();
        List<String[]> signed = new ArrayList<>();
        Matcher m = HEADER_PARAM.matcher(auth == null ? "" : auth);
        while (m.find()) {
            String name = dec(m.group(1)), value = dec(m.group(2));
            oauth.put(name, value);
            if (!name.equals("realm") && !name.equals("oauth_signature")) signed.add(new String[] {enc(name), enc(value)});
        }
        PublicKey key = consumers.get(oauth.get("oauth_consumer_key"));
        if (key == null) throw problem(ex, "consumer_key_unknown");
        if (!"RSA-SHA1".equals(oauth.get("oauth_signature_method"))) throw problem(ex, "signature_method_rejected");
        query(ex).forEach((k, v) -> signed.add(new String[] {enc(k), enc(v)}));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            form(body).forEach((k, v) -> signed.add(new String[] {enc(k), enc(v)}));
        }
        signed.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder params = new StringBuilder();
        for (String[] p : signed) params.append(params.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
        String base = ex.getRequestMethod().toUpperCase(Locale.ROOT) + "&" + enc(jira.baseUrl() + ex.getRequestURI().getRawPath())
                + "&" + enc(params.toString());
        try {
            Signature rsa = Signature.getInstance("SHA1withRSA");
            rsa.initVerify(key);
            rsa.update(base.getBytes(StandardCharsets.UTF_8));
            if (oauth.get("oauth_signature") != null && rsa.verify(Base64.getDecoder().decode(oauth.get("oauth_signature")))) return oauth;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // not a signature of this key
        }
        throw problem(ex, "signature_invalid");
    }

    /** A refused OAuth 1.0 request: 401 with the problem in WWW-Authenticate and the message. */
    private JiraStore.Failure problem(HttpExchange ex, String problem) {
        ex.getResponseHeaders().set("WWW-Authenticate", "OAuth realm=\"" + enc(jira.baseUrl()) + "\", oauth_problem=\"" + problem + "\"");
        return JiraStore.Failure.of(401, "oauth_problem=" + problem);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String error(String error, String description) {
        return "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}";
    }

    private static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        if (text == null || text.isBlank()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) out.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return out;
    }

    private static void redirect(HttpExchange ex, String target, String params) throws IOException {
        ex.getResponseHeaders().set("Location", target + (target.contains("?") ? "&" : "?") + params);
        ex.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** RFC 3986 percent-encoding, as RFC 5849 signs parameters. */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
