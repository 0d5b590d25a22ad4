// Stand-in for Jira's REST API, used by the driver's tests and the README example.
// Not Jira: a small in-memory server (JDK HttpServer, bound to 127.0.0.1 only) that computes every answer from its data.
package stubs.jira;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Jira stand-in for tests and the example: serves /rest/api/2/... and /rest/api/3/... from data held in memory.
 * Start it with {@link #start(int, Path)}; it answers on http://127.0.0.1:{@link #port()}.
 */
public final class JiraStandIn {

    private static final int DEFAULT_MAX_RESULTS = 50;
    private static final int MAX_RESULTS_CAP = 100;

    private final HttpServer server;
    private final JiraStore store;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private String user;
    private String secret;
    private int rateLimit = -1;
    private int rateResetSeconds;
    private int sinceLimit;
    private String deploymentType = "Cloud";
    private final OAuthEndpoints oauth = new OAuthEndpoints(this);

    private JiraStandIn(HttpServer server, JiraStore store) {
        this.server = server;
        this.store = store;
        store.projectVersion = ((PlatformTables) tables.get(0))::version;
        store.internalComment = ((ServiceDeskTables) tables.get(2))::internal;
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) holding the seed file's data (null: no data). */
    public static JiraStandIn start(int port, Path seedFile) {
        try {
            JiraStore store = JiraStore.load(seedFile);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            JiraStandIn s = new JiraStandIn(http, store);
            store.base = "http://127.0.0.1:" + http.getAddress().getPort();
            http.createContext("/", s::handle);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Arguments: port, seed file path [, user, secret]. Prints the URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: JiraStandIn <port> <seed.json> [user secret]");
            System.exit(2);
        }
        JiraStandIn s = start(Integer.parseInt(args[0]), Path.of(args[1]));
        if (args.length >= 4) s.setCredentials(args[2], args[3]);
        System.out.println("Jira stand-in listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    /** Whether the server answers as Jira Cloud (else as Jira Server / Data Center), for the table groups. */
    synchronized boolean cloud() {
        return deploymentType.equals("Cloud");
    }

    /** The data the server keeps, for its table groups. */
    JiraStore store() {
        return store;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on requests must carry HTTP Basic user:secret or "Authorization: Bearer secret". */
    public synchronized void setCredentials(String user, String secret) {
        this.user = user;
        this.secret = secret;
        if (store.user(user) == null) { // the caller becomes a Jira user even when the seed does not list them
            store.users.add(JiraStore.JSON.createObjectNode().put("accountId", user).put("name", user)
                    .put("displayName", user).put("emailAddress", user.contains("@") ? user : null)
                    .put("timeZone", "UTC").put("active", true));
        }
    }

    /** The OAuth sign-in endpoints, to register consumers and clients. */
    public OAuthEndpoints oauth() {
        return oauth;
    }

    /** After every requestsBeforeLimit requests the next one is answered 429; a negative count turns this off. */
    public synchronized void setRateLimit(int requestsBeforeLimit, int resetSeconds) {
        this.rateLimit = requestsBeforeLimit;
        this.rateResetSeconds = resetSeconds;
        this.sinceLimit = 0;
    }

    /** "Cloud" (default) or "Server"; decides serverInfo and whether the Cloud-only search/jql exists. */
    public synchronized void setDeploymentType(String type) {
        if (!type.equals("Cloud") && !type.equals("Server")) throw new IllegalArgumentException(type);
        this.deploymentType = type;
    }

    /** Requests received so far, e.g. "GET /rest/api/2/search?jql=project = X" (query decoded; a body follows a space). */
    public List<String> requests() {
        synchronized (requests) {
            return List.copyOf(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    // ------------------------------------------------------------------ request handling

    /**
     * One request: method, path below /rest/api/N/, decoded query parameters, JSON body, API version, caller,
     * request headers and the raw body (for multipart uploads).
     */
    record Req(String method, String path, Map<String, List<String>> params, JsonNode body, int ver, ObjectNode me,
            Headers headers, byte[] raw, String api) {
        String param(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) {
            return params.getOrDefault(name, List.of());
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String bodyText = new String(raw, StandardCharsets.UTF_8);
            String rawQuery = ex.getRequestURI().getRawQuery();
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            requests.add(method + " " + path + (rawQuery == null ? "" : "?" + decode(rawQuery))
                    + (bodyText.isBlank() ? "" : " " + bodyText.strip()));
            try {
                if (rateLimit >= 0 && sinceLimit++ >= rateLimit) {
                    sinceLimit = 0;
                    Instant reset = Instant.now().plusSeconds(rateResetSeconds).truncatedTo(ChronoUnit.SECONDS);
                    ex.getResponseHeaders().set("Retry-After", String.valueOf(rateResetSeconds));
                    ex.getResponseHeaders().set("X-RateLimit-Reset", reset.toString());
                    ex.getResponseHeaders().set("X-RateLimit-Limit", String.valueOf(rateLimit));
                    ex.getResponseHeaders().set("X-RateLimit-Remaining", "0");
                    throw JiraStore.Failure.of(429, "Rate limit exceeded.");
                }
                if (oauth.answer(ex, method, path, bodyText)) return;
                ObjectNode me = authenticate(ex, bodyText);
                Matcher content = ATTACHMENT_CONTENT.matcher(path);
                if (content.matches() && method.equals("GET")) {
                    sendContent(ex, content.group(1));
                    return;
                }
                Matcher m = API.matcher(path);
                if (!m.matches()) throw notFound(path);
                JsonNode body = null;
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                boolean multipart = ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data");
                if (!bodyText.isBlank() && !(multipart && path.endsWith("/attachments"))) { // uploads come as multipart
                    if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("application/json")) {
                        throw JiraStore.Failure.of(415, "Unsupported Media Type: send the body as application/json.");
                    }
                    body = JiraStore.JSON.readTree(bodyText);
                }
                String rest = m.group(3) == null ? "" : m.group(3).replaceAll("/+$", "");
                Req r = new Req(method, rest, params(rawQuery), body, m.group(1) == null ? 2 : Integer.parseInt(m.group(1)), me,
                        ex.getRequestHeaders(), raw, m.group(2) == null ? "" : m.group(2));
                Object answer = route(r, path);
                if (answer instanceof Created c) send(ex, 201, c.body);
                else if (answer instanceof Reply a) send(ex, a.status, a.body);
                else if (answer == null) send(ex, 204, null);
                else send(ex, 200, (JsonNode) answer);
            } catch (JiraStore.Failure f) {
                send(ex, f.status, f.body);
            } catch (JsonProcessingException e) {
                send(ex, 400, JiraStore.Failure.of(400, "Unexpected JSON: " + e.getOriginalMessage()).body);
            } catch (NumberFormatException e) {
                send(ex, 400, JiraStore.Failure.of(400, "Invalid number: " + e.getMessage()).body);
            } catch (RuntimeException e) {
                send(ex, 500, JiraStore.Failure.of(500, "Internal server error: " + e).body);
            }
        }
    }

    private static final Pattern API = Pattern.compile("/rest/(?:api/([23])|(agile/1\\.0|software/1\\.0|servicedeskapi))(?:/(.*))?");

    /** Groups of tables served beside the core issue endpoints; each answers the requests it knows, else PASS. */
    interface Tables {
        Object PASS = new Object();

        Object route(Req r, String[] seg);
    }

    private final List<Tables> tables = List.of(new PlatformTables(this), new AgileTables(this), new ServiceDeskTables(this),
            new IssueTables(this));

    private static final Pattern ATTACHMENT_CONTENT = Pattern.compile("/secure/attachment/([^/]+)(?:/.*)?");

    private record Created(JsonNode body) {}

    /** A 201 Created answer with this body, for the table groups. */
    static Object created(JsonNode body) {
        return new Created(body);
    }

    /** An answer with a status other than 200, 201 or 204 (body may be null). */
    private record Reply(int status, JsonNode body) {}

    ObjectNode authenticate(HttpExchange ex, String body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String who = null, given = null;
        boolean bearer = false;
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                who = colon < 0 ? pair : pair.substring(0, colon);
                given = colon < 0 ? "" : pair.substring(colon + 1);
            } catch (IllegalArgumentException e) {
                who = null;
            }
        } else if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            bearer = true;
            given = auth.substring(7).trim();
            if (oauth.bearer(given) != null) return identify(ex, oauth.bearer(given));
        } else if (auth != null && auth.regionMatches(true, 0, "OAuth ", 0, 6)) {
            return identify(ex, oauth.signedUser(ex, body));
        }
        // In this stub, a request with no credentials set acts as the named user or else the first
        // seed user. Jira instead treats such a request as anonymous.
        if (user == null) { // credentials never set: anyone may call, acting as the named user or else the first seed user
            ObjectNode named = who == null ? null : store.user(who);
            return identify(ex, named != null ? named : store.users.isEmpty() ? null : store.users.get(0));
        }
        boolean ok = bearer ? secret.equals(given) : who != null && who.equalsIgnoreCase(user) && secret.equals(given);
        if (!ok) {
            ex.getResponseHeaders().set("X-Seraph-LoginReason", "AUTHENTICATED_FAILED");
            ex.getResponseHeaders().set("WWW-Authenticate",
                    "OAuth realm=\"" + URLEncoder.encode(store.base, StandardCharsets.UTF_8) + "\"");
            throw JiraStore.Failure.of(401, "You are not authenticated. Authentication required to perform this operation.");
        }
        return identify(ex, store.user(user));
    }

    /** Names the caller in the headers Jira answers an authenticated request with. */
    private static ObjectNode identify(HttpExchange ex, ObjectNode me) {
        ex.getResponseHeaders().set("X-Seraph-LoginReason", "OK");
        ex.getResponseHeaders().set("X-AUSERNAME", me == null ? "anonymous" : me.path("name").asText(me.path("accountId").asText()));
        if (me != null) ex.getResponseHeaders().set("X-AACCOUNTID", me.path("accountId").asText());
        return me;
    }

    private static void send(HttpExchange ex, int status, JsonNode body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = JiraStore.JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The bytes of an attachment, as Jira serves its content URL. */
    private void sendContent(HttpExchange ex, String id) throws IOException {
        JiraStore.Issue is = store.attachmentIssue(id);
        if (is == null) throw JiraStore.Failure.of(404, "The attachment with id '" + id + "' does not exist.");
        byte[] bytes = store.attachmentBytes.getOrDefault(id, new byte[0]);
        ex.getResponseHeaders().set("Content-Type", JiraStore.attachment(is, id).get("mimeType").asText());
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> params(String rawQuery) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return out;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private JiraStore.Failure notFound(String path) {
        return JiraStore.Failure.of(404, "null for uri: " + store.base + path);
    }

    // ------------------------------------------------------------------ routing

    private Object route(Req r, String fullPath) {
        String[] seg = r.path.isEmpty() ? new String[0] : r.path.split("/");
        for (Tables t : tables) {
            Object answer = t.route(r, seg);
            if (answer != Tables.PASS) return answer;
        }
        if (!r.api.isEmpty()) throw notFound(fullPath);
        String first = seg.length > 0 ? seg[0] : "";
        String m = r.method;
        boolean cloud = deploymentType.equals("Cloud");
        if (seg.length == 1) {
            switch (first) {
                case "serverInfo" -> { return only(m, "GET", () -> serverInfo()); }
                case "myself" -> { return only(m, "GET", () -> myself(r)); }
                case "field" -> { return m.equals("POST") ? createField(r) : only(m, "GET", store::fieldList); }
                case "group" -> { return only(m, "DELETE", () -> deleteGroup(r)); }
                case "search" -> { return only2(m, () -> search(r, false)); }
                case "issue" -> { return only(m, "POST", () -> createIssue(r)); }
                case "project" -> { return only(m, "GET", () -> projects(r)); }
                case "issuetype" -> { return only(m, "GET", () -> list(store.issueTypes, t -> store.issueTypeJson(t, r.ver))); }
                case "priority" -> { return only(m, "GET", () -> list(store.priorities, p -> store.namedJson("priority", p, r.ver))); }
                case "resolution" -> { return only(m, "GET", () -> list(store.resolutions, p -> store.namedJson("resolution", p, r.ver))); }
                case "status" -> { return only(m, "GET", () -> list(store.statuses, s -> store.statusJson(s, r.ver))); }
                default -> { }
            }
        }
        if (seg.length == 2 && first.equals("search") && seg[1].equals("jql") && cloud) {
            return only2(m, () -> search(r, true));
        }
        if (seg.length == 2 && first.equals("search") && seg[1].equals("approximate-count") && cloud) {
            // The count here is exact and reflects every change at once, whereas Jira Cloud's
            // approximate count is an estimate.
            return only(m, "POST", () -> JiraStore.JSON.createObjectNode()
                    .put("count", new Jql(store, r.me).run(r.body == null ? "" : r.body.path("jql").asText("")).size()));
        }
        if (seg.length == 2 && first.equals("project") && seg[1].equals("search")) {
            return only(m, "GET", () -> projectSearch(r));
        }
        if (seg.length == 2 && first.equals("project")) {
            return only(m, "GET", () -> store.projectJson(project(seg[1]), r.ver, true));
        }
        if (seg.length == 2 && first.equals("user") && seg[1].equals("search")) {
            return only(m, "GET", () -> userSearch(r));
        }
        if (seg.length == 2 && first.equals("issue") && (seg[1].equals("archive") || seg[1].equals("unarchive"))) {
            if (seg[1].equals("archive") && m.equals("POST")) return archiveByJql(r);
            return only(m, "PUT", () -> archiveIssues(r, seg[1].equals("archive")));
        }
        if (seg.length == 3 && first.equals("configuration") && seg[1].equals("timetracking") && seg[2].equals("options")) {
            return m.equals("PUT") ? setTimeTrackingOptions(r) : only(m, "GET", () -> store.timeTracking.deepCopy());
        }
        if (seg.length == 2 && first.equals("configuration") && seg[1].equals("timetracking")) {
            return m.equals("PUT") ? selectTimeTrackingProvider(r) : only(m, "GET", () -> store.timeTrackingProvider.deepCopy());
        }
        if (seg.length == 3 && first.equals("project") && seg[2].equals("permissionscheme")) {
            return m.equals("PUT") ? assignPermissionScheme(r, seg[1]) : only(m, "GET", () -> permissionScheme(r, project(seg[1])));
        }
        if (seg.length == 2 && first.equals("attachment")) {
            return m.equals("DELETE") ? deleteAttachment(seg[1]) : only(m, "GET", () -> attachment(r, seg[1]));
        }
        if (seg.length == 2 && first.equals("group") && seg[1].equals("member")) {
            return only(m, "GET", () -> groupMembers(r));
        }
        if (seg.length == 2 && first.equals("comment") && seg[1].equals("list")) {
            return only(m, "POST", () -> commentList(r));
        }
        if (seg.length == 2 && first.equals("worklog") && seg[1].equals("list")) {
            return only(m, "POST", () -> worklogList(r));
        }
        if (seg.length == 2 && first.equals("task")) {
            return only(m, "GET", () -> task(r, seg[1]));
        }
        if (seg.length == 3 && first.equals("task") && seg[2].equals("cancel")) {
            return only(m, "POST", () -> cancelTask(seg[1]));
        }
        if (seg.length == 3 && first.equals("issues") && seg[1].equals("archive") && seg[2].equals("export") && r.ver == 3) {
            return only(m, "PUT", () -> exportArchived(r));
        }
        if (seg.length == 2 && first.equals("issue") && seg[1].equals("bulk")) {
            return only(m, "POST", () -> createIssues(r));
        }
        if (seg.length == 4 && first.equals("issue") && seg[2].equals("comment")) {
            return switch (m) {
                case "GET" -> store.commentJson(issue(seg[1]), comment(issue(seg[1]), seg[3]), r.ver, false);
                case "PUT" -> editComment(r, seg[1], seg[3]);
                case "DELETE" -> deleteComment(seg[1], seg[3]);
                default -> throw methodNotAllowed();
            };
        }
        if (seg.length == 4 && first.equals("issue") && seg[2].equals("worklog")) { // DELETE: IssueTables
            return switch (m) {
                case "GET" -> store.worklogJson(issue(seg[1]), worklog(issue(seg[1]), seg[3]), r.ver, false);
                case "PUT" -> editWorklog(r, seg[1], seg[3]);
                default -> throw methodNotAllowed();
            };
        }
        if (seg.length == 2 && first.equals("issue")) {
            return switch (m) {
                case "GET" -> getIssue(r, seg[1]);
                case "PUT" -> editIssue(r, seg[1]);
                case "DELETE" -> deleteIssue(r, seg[1]);
                default -> throw methodNotAllowed();
            };
        }
        if (seg.length == 3 && first.equals("issue")) {
            switch (seg[2]) {
                case "comment" -> { return m.equals("POST") ? addComment(r, seg[1]) : only(m, "GET", () -> comments(r, seg[1])); }
                case "worklog" -> { return m.equals("POST") ? addWorklog(r, seg[1]) : only(m, "GET", () -> worklogs(r, seg[1])); }
                case "transitions" -> { return m.equals("POST") ? transition(r, seg[1]) : only(m, "GET", () -> transitions(r, seg[1])); }
                case "attachments" -> { return only(m, "POST", () -> addAttachments(r, seg[1])); }
                case "changelog" -> { return only(m, "GET", () -> changelog(r, seg[1])); }
                case "archive" -> { return only(m, "PUT", () -> archiveOne(r, seg[1], true)); }
                case "restore" -> { return only(m, "PUT", () -> archiveOne(r, seg[1], false)); }
                default -> { }
            }
        }
        throw notFound(fullPath);
    }

    private interface Answer {
        Object get();
    }

    private static Object only(String method, String allowed, Answer a) {
        if (!method.equals(allowed)) throw methodNotAllowed();
        return a.get();
    }

    private static Object only2(String method, Answer a) {
        if (!method.equals("GET") && !method.equals("POST")) throw methodNotAllowed();
        return a.get();
    }

    static JiraStore.Failure methodNotAllowed() {
        return JiraStore.Failure.of(405, "Method Not Allowed");
    }

    private static ArrayNode list(List<ObjectNode> items, java.util.function.Function<ObjectNode, ObjectNode> render) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        items.forEach(i -> out.add(render.apply(i)));
        return out;
    }

    // ------------------------------------------------------------------ endpoints

    private ObjectNode serverInfo() {
        boolean cloud = deploymentType.equals("Cloud");
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("baseUrl", store.base);
        // The version, build numbers and build data are fixed values in this stub, unlike Jira,
        // which reports the version and build it actually runs.
        n.put("version", cloud ? "1001.0.0-SNAPSHOT" : "9.12.0");
        ArrayNode nums = n.putArray("versionNumbers");
        for (int v : cloud ? new int[] {1001, 0, 0} : new int[] {9, 12, 0}) nums.add(v);
        n.put("deploymentType", deploymentType);
        n.put("buildNumber", cloud ? 100250 : 912000);
        n.put("buildDate", "2024-01-01T00:00:00.000+0000");
        n.put("serverTime", JiraStore.JIRA_TIME.format(Instant.now()));
        n.put("scmInfo", "0000000000000000000000000000000000000000");
        n.put("serverTitle", "Jira");
        return n;
    }

    private ObjectNode myself(Req r) {
        ObjectNode me = r.me;
        if (me == null) throw JiraStore.Failure.of(401, "You are not authenticated. Authentication required to perform this operation.");
        ObjectNode n = store.userJson(me, r.ver);
        n.put("locale", me.path("locale").asText("en_US"));
        ObjectNode avatars = n.putObject("avatarUrls");
        String owner = URLEncoder.encode(me.get("accountId").asText(), StandardCharsets.UTF_8);
        for (String[] size : new String[][] {{"48x48", "large"}, {"24x24", "small"}, {"16x16", "xsmall"}, {"32x32", "medium"}}) {
            avatars.put(size[0], store.base + "/secure/useravatar?size=" + size[1] + "&ownerId=" + owner);
        }
        return n;
    }

    private ObjectNode search(Req r, boolean enhanced) {
        boolean post = r.method.equals("POST");
        JsonNode b = post ? (r.body == null ? JiraStore.JSON.createObjectNode() : r.body) : null;
        String jql = post ? b.path("jql").asText("") : r.param("jql");
        List<String> fieldSpecs = post ? strings(b.get("fields")) : r.all("fields");
        Set<String> expand = new LinkedHashSet<>();
        for (String e : post ? strings(b.get("expand")) : r.all("expand")) {
            for (String x : e.split(",")) if (!x.isBlank()) expand.add(x.trim());
        }
        int max = intParam(post ? text(b.get("maxResults")) : r.param("maxResults"), DEFAULT_MAX_RESULTS, "maxResults");
        max = Math.min(Math.max(max, 0), MAX_RESULTS_CAP);
        int startAt;
        if (enhanced) {
            String token = post ? text(b.get("nextPageToken")) : r.param("nextPageToken");
            startAt = token == null || token.isEmpty() ? 0 : decodeToken(token);
        } else {
            startAt = Math.max(0, intParam(post ? text(b.get("startAt")) : r.param("startAt"), 0, "startAt"));
        }
        List<JiraStore.Issue> hits = new Jql(store, r.me).run(jql);
        List<JiraStore.Issue> page = hits.subList(Math.min(startAt, hits.size()), Math.min(startAt + max, hits.size()));
        boolean idsOnly = enhanced && fieldSpecs.isEmpty();
        Set<String> fields = store.selectFields(fieldSpecs, enhanced ? "" : "*navigable");

        ObjectNode out = JiraStore.JSON.createObjectNode();
        if (!enhanced) {
            out.put("expand", "schema,names");
            out.put("startAt", startAt).put("maxResults", max).put("total", hits.size());
        }
        ArrayNode arr = out.putArray("issues");
        for (JiraStore.Issue is : page) {
            if (idsOnly) arr.addObject().put("id", is.id);
            else {
                ObjectNode n = store.issueJson(is, fields, expand, r.ver);
                n.remove(List.of("names", "schema"));
                arr.add(n);
            }
        }
        if (enhanced) {
            int next = startAt + page.size();
            if (next < hits.size() && !page.isEmpty()) out.put("nextPageToken", encodeToken(next));
            out.put("isLast", next >= hits.size() || page.isEmpty());
        }
        if (expand.contains("names")) out.set("names", store.names(fields));
        if (expand.contains("schema")) out.set("schema", store.schemas(fields));
        return out;
    }

    private static String encodeToken(int startAt) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("startAt:" + startAt).getBytes(StandardCharsets.UTF_8));
    }

    private static int decodeToken(String token) {
        try {
            String s = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            if (s.startsWith("startAt:")) return Integer.parseInt(s.substring(8));
        } catch (IllegalArgumentException e) {
            // fall through: an unknown token
        }
        throw JiraStore.Failure.of(400, "The provided next page token is invalid or expired.");
    }

    private static List<String> strings(JsonNode n) {
        List<String> out = new ArrayList<>();
        if (n == null || n.isNull()) return out;
        if (n.isArray()) n.forEach(x -> out.add(x.asText()));
        else out.add(n.asText());
        return out;
    }

    static String text(JsonNode n) {
        return n == null || n.isNull() ? null : n.asText();
    }

    static int intParam(String v, int dflt, String name) {
        if (v == null || v.isEmpty()) return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw JiraStore.Failure.of(400, "The value '" + v + "' is not valid for the parameter '" + name + "'.");
        }
    }

    private JiraStore.Issue issue(String idOrKey) {
        JiraStore.Issue is = store.findIssue(idOrKey);
        if (is == null) throw JiraStore.Failure.of(404, "Issue does not exist or you do not have permission to see it.");
        return is;
    }

    private ObjectNode project(String idOrKey) {
        ObjectNode p = JiraStore.find(store.projects, idOrKey, "id", "key");
        if (p == null) throw JiraStore.Failure.of(404, "No project could be found with key '" + idOrKey + "'.");
        return p;
    }

    private ObjectNode getIssue(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        Set<String> expand = new LinkedHashSet<>();
        for (String e : r.all("expand")) for (String x : e.split(",")) if (!x.isBlank()) expand.add(x.trim());
        return store.issueJson(is, store.selectFields(r.all("fields"), "*all"), expand, r.ver);
    }

    private Created createIssue(Req r) {
        JsonNode fields = r.body == null ? null : r.body.get("fields");
        if (fields == null || !fields.isObject()) throw JiraStore.Failure.of(400, "Issue must contain a 'fields' object.");
        Map<String, String> errors = new LinkedHashMap<>();
        ObjectNode p = store.project(JiraStore.ref(fields.get("project")));
        if (p == null || fields.path("project").isTextual()) errors.put("project", "Specify a valid project ID or key");
        if (!fields.hasNonNull("issuetype")) errors.put("issuetype", "Specify an issue type");
        if (!fields.hasNonNull("summary")) errors.put("summary", "You must specify a summary of the issue.");
        JiraStore.Issue is = new JiraStore.Issue();
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        // A new issue always starts in the first status of the store's list, whereas Jira takes
        // the initial status from the workflow of the issue's project and type.
        is.f.put("created", now).put("updated", now).put("status", store.statuses.get(0).get("id").asText());
        is.f.putArray("labels");
        if (r.me != null) is.f.put("reporter", r.me.get("accountId").asText());
        ObjectNode rest = fields.deepCopy();
        rest.remove("project");
        store.setFields(is, rest, errors, r.ver == 3, false);
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        is.project = p.get("key").asText();
        store.register(is);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("id", is.id).put("key", is.key).put("self", store.api(r.ver) + "issue/" + is.id);
        return new Created(out);
    }

    private Object editIssue(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        if (r.body == null || !r.body.isObject()) throw JiraStore.Failure.of(400, "Can not deserialize the request body.");
        ObjectNode before = is.f.deepCopy();
        List<ObjectNode> comments = new ArrayList<>(is.comments);
        Map<String, String> errors = new LinkedHashMap<>();
        JsonNode fields = r.body.path("fields");
        fields.fieldNames().forEachRemaining(id -> {
            if (id.equals("project") || id.equals("status")) {
                errors.put(id, "Field '" + id + "' cannot be set. It is not on the appropriate screen, or unknown.");
            }
        });
        if (errors.isEmpty()) store.setFields(is, fields, errors, r.ver == 3, false);
        for (Map.Entry<String, JsonNode> e : r.body.path("update").properties()) {
            for (JsonNode op : e.getValue()) applyOperation(r, is, e.getKey(), op, errors);
        }
        if (!errors.isEmpty()) { // all or nothing
            is.f.removeAll();
            is.f.setAll(before);
            is.comments.clear();
            is.comments.addAll(comments);
            throw JiraStore.Failure.fields(400, errors);
        }
        touch(r, is, before);
        return null;
    }

    private void applyOperation(Req r, JiraStore.Issue is, String id, JsonNode op, Map<String, String> errors) {
        if (id.equals("comment") && op.has("add")) {
            is.comments.add(store.comment(is, r.me == null ? null : r.me.get("accountId").asText(),
                    bodyText(op.get("add").get("body"), r, errors, "comment"), JiraStore.JIRA_TIME.format(Instant.now()), null, null));
            return;
        }
        if (op.has("set")) {
            store.setField(is, id, op.get("set"), errors, r.ver == 3, false);
            return;
        }
        JsonNode current = is.f.get(id);
        if (!op.has("add") && !op.has("remove")) {
            errors.put(id, "Unsupported operation " + op);
            return;
        }
        if ((current != null && !current.isNull() && !current.isArray())
                || !(id.equals("labels") || store.schema(id).path("type").asText().equals("array"))) {
            errors.put(id, "Field '" + id + "' does not support the operation.");
            return;
        }
        ArrayNode next = current == null || current.isNull() ? JiraStore.JSON.createArrayNode() : current.deepCopy();
        if (op.has("add")) {
            boolean present = false;
            for (JsonNode x : next) present |= x.equals(op.get("add"));
            if (!present) next.add(op.get("add"));
        } else {
            for (int i = next.size() - 1; i >= 0; i--) if (next.get(i).equals(op.get("remove"))) next.remove(i);
        }
        store.setField(is, id, next, errors, r.ver == 3, false);
    }

    private String bodyText(JsonNode body, Req r, Map<String, String> errors, String field) {
        if (body == null || body.isNull()) {
            errors.put(field, "Comment body can not be empty!");
            return "";
        }
        if (r.ver == 3 && !body.isObject()) {
            errors.put(field, "Operation value must be an Atlassian Document (see the Atlassian Document Format)");
            return "";
        }
        return body.isObject() ? JiraStore.adfText(body) : body.asText();
    }

    /** After a change: stamp updated and record the changed fields in the changelog. */
    private void touch(Req r, JiraStore.Issue is, ObjectNode before) {
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        store.recordHistory(is, before, r.me == null ? null : r.me.get("accountId").asText(), now);
        is.f.put("updated", now);
    }

    private Object deleteIssue(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        List<JiraStore.Issue> subtasks = new ArrayList<>();
        for (JiraStore.Issue o : store.issues) if (is.id.equals(o.text("parent"))) subtasks.add(o);
        if (!subtasks.isEmpty() && !"true".equalsIgnoreCase(r.param("deleteSubtasks"))) {
            throw JiraStore.Failure.of(400, "The issue has subtasks. To delete the issue, set 'deleteSubtasks' to true.");
        }
        store.issues.removeAll(subtasks);
        store.issues.remove(is);
        return null;
    }

    private ObjectNode comments(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        int startAt = Math.max(0, intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.max(0, intParam(r.param("maxResults"), 5000, "maxResults"));
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("startAt", startAt).put("maxResults", max).put("total", is.comments.size());
        ArrayNode arr = out.putArray("comments");
        for (int i = startAt; i < Math.min(is.comments.size(), startAt + max); i++) {
            arr.add(store.commentJson(is, is.comments.get(i), r.ver, false));
        }
        return out;
    }

    private Created addComment(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        Map<String, String> errors = new LinkedHashMap<>();
        String text = bodyText(r.body == null ? null : r.body.get("body"), r, errors, "comment");
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        ObjectNode c = store.comment(is, r.me == null ? null : r.me.get("accountId").asText(), text, now, null, null);
        is.comments.add(c);
        is.f.put("updated", now);
        return new Created(store.commentJson(is, c, r.ver, false));
    }

    private ObjectNode comment(JiraStore.Issue is, String id) {
        for (ObjectNode c : is.comments) if (c.get("id").asText().equals(id)) return c;
        throw JiraStore.Failure.of(404, "Can not find a comment for the id: " + id + ".");
    }

    /** PUT issue/{k}/comment/{id}: a new body (and visibility); answers the comment. */
    private ObjectNode editComment(Req r, String idOrKey, String id) {
        JiraStore.Issue is = issue(idOrKey);
        ObjectNode c = comment(is, id);
        Map<String, String> errors = new LinkedHashMap<>();
        String text = bodyText(r.body == null ? null : r.body.get("body"), r, errors, "comment");
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        c.put("body", text).put("updated", now);
        is.f.put("updated", now);
        return store.commentJson(is, c, r.ver, false);
    }

    private Object deleteComment(String idOrKey, String id) {
        JiraStore.Issue is = issue(idOrKey);
        is.comments.remove(comment(is, id));
        return null;
    }

    private ObjectNode worklog(JiraStore.Issue is, String id) {
        for (ObjectNode w : is.worklogs) if (w.get("id").asText().equals(id)) return w;
        throw JiraStore.Failure.of(404, "Cannot find worklog with id: " + id);
    }

    /** Sets the worklog's time spent (timeSpentSeconds or timeSpent), started and comment from the body. */
    private void setWorklog(Req r, ObjectNode w, boolean create) {
        JsonNode b = r.body == null ? JiraStore.JSON.createObjectNode() : r.body;
        Map<String, String> errors = new LinkedHashMap<>();
        if (b.hasNonNull("timeSpentSeconds") && !b.get("timeSpentSeconds").asText().trim().matches("-?\\d+")) {
            throw JiraStore.Failure.of(400, "Can not deserialize value of type long from String \"" + b.get("timeSpentSeconds").asText() + "\": not a valid long value");
        }
        try {
            if (b.hasNonNull("timeSpentSeconds")) w.put("timeSpentSeconds", b.get("timeSpentSeconds").asLong());
            else if (b.hasNonNull("timeSpent")) w.put("timeSpentSeconds", JiraStore.durationSeconds(b.get("timeSpent").asText()));
            else if (create) errors.put("timeLogged", "You must indicate the time spent working.");
        } catch (IllegalArgumentException e) {
            errors.put("timeLogged", "Invalid time duration entered.");
        }
        try {
            if (b.hasNonNull("started")) w.put("started", JiraStore.time(b.get("started").asText()));
        } catch (IllegalArgumentException e) {
            errors.put("started", "Invalid start date entered.");
        }
        if (b.hasNonNull("comment")) w.put("comment", bodyText(b.get("comment"), r, errors, "comment"));
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
    }

    /** POST issue/{k}/worklog: a new entry by the caller (started defaults to now); answers it. */
    private Created addWorklog(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        ObjectNode w = JiraStore.JSON.createObjectNode();
        w.put("id", store.childId()).put("author", r.me == null ? null : r.me.get("accountId").asText());
        w.put("started", now).put("created", now).put("comment", "");
        setWorklog(r, w, true);
        is.worklogs.add(w);
        is.f.put("updated", now);
        return new Created(store.worklogJson(is, w, r.ver, false));
    }

    private ObjectNode editWorklog(Req r, String idOrKey, String id) {
        JiraStore.Issue is = issue(idOrKey);
        ObjectNode w = worklog(is, id);
        ObjectNode before = w.deepCopy();
        try {
            setWorklog(r, w, false);
        } catch (JiraStore.Failure f) {
            w.setAll(before);
            throw f;
        }
        is.f.put("updated", JiraStore.JIRA_TIME.format(Instant.now()));
        return store.worklogJson(is, w, r.ver, false);
    }

    /** POST issue/bulk: each of issueUpdates created as POST issue would; failures listed by their index. */
    private Object createIssues(Req r) {
        JsonNode updates = r.body == null ? null : r.body.get("issueUpdates");
        if (updates == null || !updates.isArray()) throw JiraStore.Failure.of(400, "The request must contain 'issueUpdates'.");
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ArrayNode issues = out.putArray("issues");
        ArrayNode errors = out.putArray("errors");
        for (int i = 0; i < updates.size(); i++) {
            try {
                issues.add(createIssue(new Req(r.method, r.path, r.params, updates.get(i), r.ver, r.me, r.headers, r.raw, r.api)).body);
            } catch (JiraStore.Failure f) {
                ObjectNode e = errors.addObject().put("status", f.status);
                e.set("elementErrors", f.body);
                e.put("failedElementNumber", i);
            }
        }
        return issues.isEmpty() && !errors.isEmpty() ? new Reply(400, out) : new Created(out);
    }

    private ObjectNode worklogs(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        int startAt = Math.max(0, intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.max(0, intParam(r.param("maxResults"), 5000, "maxResults"));
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("startAt", startAt).put("maxResults", max).put("total", is.worklogs.size());
        ArrayNode arr = out.putArray("worklogs");
        for (int i = startAt; i < Math.min(is.worklogs.size(), startAt + max); i++) {
            arr.add(store.worklogJson(is, is.worklogs.get(i), r.ver, false));
        }
        return out;
    }

    /** Every status other than the current one is reachable; a transition's id is the target status id. */
    private ObjectNode transitions(Req r, String idOrKey) {
        // Jira offers only the transitions that the issue's workflow defines from its current
        // status, and their ids are transition ids, not status ids. Here any other status is
        // offered, and its status id serves as the transition id.
        JiraStore.Issue is = issue(idOrKey);
        ObjectNode out = JiraStore.JSON.createObjectNode().put("expand", "transitions");
        ArrayNode arr = out.putArray("transitions");
        for (ObjectNode st : store.statuses) {
            if (st.get("id").asText().equals(is.text("status"))) continue;
            ObjectNode t = arr.addObject();
            t.put("id", st.get("id").asText()).put("name", st.get("name").asText());
            t.set("to", store.statusJson(st, r.ver));
            t.put("hasScreen", false).put("isGlobal", true).put("isInitial", false).put("isConditional", false);
        }
        return out;
    }

    private Object transition(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        String id = r.body == null ? null : JiraStore.ref(r.body.get("transition"));
        ObjectNode target = JiraStore.find(store.statuses, id, "id");
        if (target == null || target.get("id").asText().equals(is.text("status"))) {
            throw JiraStore.Failure.of(400, "Transition id '" + id + "' is not valid for this issue.");
        }
        ObjectNode before = is.f.deepCopy();
        is.f.put("status", target.get("id").asText());
        boolean done = target.get("category").asText().equals("done");
        Map<String, String> errors = new LinkedHashMap<>();
        if (r.body.has("fields")) store.setFields(is, r.body.get("fields"), errors, r.ver == 3, false);
        if (!errors.isEmpty()) {
            is.f.removeAll();
            is.f.setAll(before);
            throw JiraStore.Failure.fields(400, errors);
        }
        if (done && !is.f.hasNonNull("resolution")) is.f.put("resolution", store.resolutions.get(0).get("id").asText());
        if (!done) is.f.putNull("resolution");
        touch(r, is, before);
        return null;
    }

    private ArrayNode projects(Req r) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        boolean full = !r.all("expand").isEmpty();
        for (ObjectNode p : store.projects) out.add(store.projectJson(p, r.ver, full));
        return out;
    }

    private ObjectNode projectSearch(Req r) {
        String q = r.param("query");
        Set<String> keys = new LinkedHashSet<>();
        for (String k : r.all("keys")) for (String x : k.split(",")) if (!x.isBlank()) keys.add(x.trim().toUpperCase(Locale.ROOT));
        Set<String> ids = new LinkedHashSet<>();
        for (String k : r.all("id")) for (String x : k.split(",")) if (!x.isBlank()) ids.add(x.trim());
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode p : store.projects) {
            String key = p.get("key").asText(), name = p.get("name").asText();
            boolean match = q == null || key.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))
                    || name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
            if (match && (keys.isEmpty() || keys.contains(key.toUpperCase(Locale.ROOT)))
                    && (ids.isEmpty() || ids.contains(p.get("id").asText()))) hits.add(p);
        }
        int startAt = Math.max(0, intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.min(Math.max(0, intParam(r.param("maxResults"), 50, "maxResults")), MAX_RESULTS_CAP);
        Set<String> expand = new LinkedHashSet<>();
        for (String e : r.all("expand")) for (String x : e.split(",")) if (!x.isBlank()) expand.add(x.trim());
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("self", store.api(r.ver) + "project/search?startAt=" + startAt + "&maxResults=" + max);
        int end = Math.min(hits.size(), startAt + max);
        if (end < hits.size()) out.put("nextPage", store.api(r.ver) + "project/search?startAt=" + end + "&maxResults=" + max);
        out.put("maxResults", max).put("startAt", startAt).put("total", hits.size()).put("isLast", end >= hits.size());
        ArrayNode values = out.putArray("values");
        for (int i = startAt; i < end; i++) {
            ObjectNode full = store.projectJson(hits.get(i), r.ver, true);
            ObjectNode n = store.projectJson(hits.get(i), r.ver, false);
            for (String e : List.of("description", "lead", "issueTypes")) if (expand.contains(e)) n.set(e, full.get(e));
            values.add(n);
        }
        return out;
    }

    private ArrayNode userSearch(Req r) {
        String q = r.param("query") != null ? r.param("query") : r.param("username");
        ArrayNode out = JiraStore.JSON.createArrayNode();
        if (q == null && r.param("accountId") == null) {
            throw JiraStore.Failure.of(400, cloud() ? "The query parameter 'query' or 'accountId' must be provided."
                    : "The username query parameter was not provided");
        }
        // a page of the matching users, from startAt, at most maxResults (50 when not given)
        int skip = Math.max(0, intParam(r.param("startAt"), 0, "startAt")), max = Math.max(0, intParam(r.param("maxResults"), 50, "maxResults"));
        for (ObjectNode u : store.users) {
            boolean match = r.param("accountId") != null ? u.get("accountId").asText().equals(r.param("accountId"))
                    : q.equals(".") && !cloud() ? true // Jira Server's "every user" query
                    : List.of("accountId", "name", "displayName", "emailAddress").stream()
                            .anyMatch(k -> u.hasNonNull(k) && u.get(k).asText().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)));
            if (match && skip-- <= 0 && out.size() < max) out.add(store.userJson(u.get("accountId").asText(), r.ver));
        }
        return out;
    }

    // ------------------------------------------------------------------ time tracking, permission schemes, fields

    private ObjectNode setTimeTrackingOptions(Req r) {
        JsonNode b = r.body == null ? JiraStore.JSON.createObjectNode() : r.body;
        Map<String, String> errors = new LinkedHashMap<>();
        if (!b.path("workingHoursPerDay").isNumber() || b.get("workingHoursPerDay").asDouble() <= 0 || b.get("workingHoursPerDay").asDouble() > 24) {
            errors.put("workingHoursPerDay", "The number of working hours per day must be a number greater than 0 and at most 24.");
        }
        if (!b.path("workingDaysPerWeek").isNumber() || b.get("workingDaysPerWeek").asDouble() <= 0 || b.get("workingDaysPerWeek").asDouble() > 7) {
            errors.put("workingDaysPerWeek", "The number of working days per week must be a number greater than 0 and at most 7.");
        }
        if (!Set.of("pretty", "days", "hours").contains(b.path("timeFormat").asText())) {
            errors.put("timeFormat", "The time format must be one of: pretty, days, hours.");
        }
        if (!Set.of("minute", "hour", "day", "week").contains(b.path("defaultUnit").asText())) {
            errors.put("defaultUnit", "The default unit must be one of: minute, hour, day, week.");
        }
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        store.timeTracking.put("workingHoursPerDay", b.get("workingHoursPerDay").asDouble())
                .put("workingDaysPerWeek", b.get("workingDaysPerWeek").asDouble())
                .put("timeFormat", b.get("timeFormat").asText()).put("defaultUnit", b.get("defaultUnit").asText());
        return store.timeTracking.deepCopy();
    }

    private Object selectTimeTrackingProvider(Req r) {
        String key = r.body == null ? null : text(r.body.get("key"));
        if (key == null || key.isBlank()) throw JiraStore.Failure.of(400, "The time tracking provider key must be given.");
        String name = key.equals("JIRA") ? "JIRA provided time tracking" : r.body.path("name").asText(key);
        store.timeTrackingProvider.put("key", key).put("name", name);
        return null;
    }

    private ObjectNode permissionScheme(Req r, ObjectNode p) {
        // This stub ignores the expand parameter and never returns the scheme's permissions,
        // unlike Jira, which adds them when they are asked for.
        ObjectNode sc = store.byId(store.permissionSchemes, p.get("permissionScheme").asText());
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("expand", "permissions,user,group,projectRole,field,all");
        String id = sc.get("id").asText();
        if (id.matches("\\d{1,18}")) n.put("id", Long.parseLong(id));
        else n.put("id", id);
        n.put("self", store.api(r.ver) + "permissionscheme/" + id);
        n.put("name", sc.get("name").asText());
        n.put("description", sc.path("description").asText(""));
        return n;
    }

    private ObjectNode assignPermissionScheme(Req r, String idOrKey) {
        ObjectNode p = project(idOrKey);
        String id = r.body == null ? null : text(r.body.get("id"));
        if (id == null || id.isBlank()) throw JiraStore.Failure.of(400, "The permission scheme id must be given.");
        ObjectNode sc = store.byId(store.permissionSchemes, id);
        if (sc == null) throw JiraStore.Failure.of(404, "The permission scheme with id '" + id + "' does not exist.");
        p.put("permissionScheme", sc.get("id").asText());
        return permissionScheme(r, p);
    }

    private Created createField(Req r) {
        JsonNode b = r.body == null ? JiraStore.JSON.createObjectNode() : r.body;
        Map<String, String> errors = new LinkedHashMap<>();
        if (b.path("name").asText("").isBlank()) errors.put("name", "You must specify a name for the custom field.");
        if (b.path("type").asText("").isBlank()) errors.put("type", "You must specify a type for the custom field.");
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        ObjectNode cf = store.addCustomField(b.get("name").asText(), text(b.get("description")), b.get("type").asText(),
                text(b.get("searcherKey")));
        return new Created(store.customFieldJson(cf));
    }

    // ------------------------------------------------------------------ attachments

    /** One part of a multipart/form-data body. */
    private record Part(String name, String filename, String contentType, byte[] data) {}

    private ArrayNode addAttachments(Req r, String idOrKey) {
        String token = r.headers.getFirst("X-Atlassian-Token");
        if (token == null || !(token.equalsIgnoreCase("nocheck") || token.equalsIgnoreCase("no-check"))) {
            throw JiraStore.Failure.of(403, "XSRF check failed");
        }
        JiraStore.Issue is = issue(idOrKey);
        String ct = r.headers.getFirst("Content-Type");
        if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw JiraStore.Failure.of(415, "Unsupported Media Type: send the file as multipart/form-data in the part 'file'.");
        }
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (Part p : parts(r.raw, ct)) {
            if (!"file".equals(p.name)) continue;
            String filename = p.filename == null || p.filename.isBlank() ? "file" : p.filename;
            String mime = p.contentType != null ? p.contentType : URLConnection.guessContentTypeFromName(filename);
            ObjectNode a = JiraStore.JSON.createObjectNode();
            a.put("id", store.childId()).put("filename", filename);
            a.put("author", r.me == null ? null : r.me.get("accountId").asText());
            a.put("created", now).put("size", p.data.length).put("mimeType", mime == null ? "application/octet-stream" : mime);
            is.attachments.add(a);
            store.attachmentBytes.put(a.get("id").asText(), p.data);
            out.add(store.attachmentJson(a, r.ver));
        }
        if (out.isEmpty()) throw JiraStore.Failure.of(400, "No file was attached: send the content in the multipart part 'file'.");
        is.f.put("updated", now);
        return out;
    }

    /** Splits a multipart/form-data body into its parts. */
    private static List<Part> parts(byte[] body, String contentType) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) throw JiraStore.Failure.of(400, "The multipart body has no boundary.");
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> out = new ArrayList<>();
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + blank.length);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(head);
            out.add(new Part(name.find() ? name.group(1) : null, file.find() ? file.group(1) : null,
                    type.find() ? type.group(1).trim() : null, Arrays.copyOfRange(body, headEnd + blank.length, Math.max(end, headEnd + blank.length))));
            at = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private ObjectNode attachment(Req r, String id) {
        JiraStore.Issue is = store.attachmentIssue(id);
        if (is == null) throw JiraStore.Failure.of(404, "The attachment with id '" + id + "' does not exist.");
        return store.attachmentJson(JiraStore.attachment(is, id), r.ver);
    }

    private Object deleteAttachment(String id) {
        JiraStore.Issue is = store.attachmentIssue(id);
        if (is == null) throw JiraStore.Failure.of(404, "The attachment with id '" + id + "' does not exist.");
        is.attachments.remove(JiraStore.attachment(is, id));
        store.attachmentBytes.remove(id);
        return null;
    }

    // ------------------------------------------------------------------ archiving and tasks

    private boolean isSubtask(JiraStore.Issue is) {
        ObjectNode t = store.byId(store.issueTypes, is.text("issuetype"));
        return t != null && t.path("subtask").asBoolean();
    }

    /** Archives (or restores) an issue and its subtasks; answers how many subtasks changed with it. */
    private int setArchived(JiraStore.Issue is, boolean archive, Req r) {
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        int subtasks = 0;
        for (JiraStore.Issue o : store.issues) {
            boolean child = is.id.equals(o.text("parent")) && isSubtask(o);
            if (o != is && !(child && o.archived != archive)) continue;
            o.archived = archive;
            o.archivedBy = archive && r.me != null ? r.me.get("accountId").asText() : null;
            o.archivedDate = archive ? now : null;
            if (o != is) subtasks++;
        }
        return subtasks;
    }

    private ObjectNode archiveIssues(Req r, boolean archive) {
        List<String> ids = strings(r.body == null ? null : r.body.get("issueIdsOrKeys"));
        if (ids.isEmpty()) throw JiraStore.Failure.of(400, "The list of issue ids or keys must not be empty.");
        Map<String, List<String>> refused = new LinkedHashMap<>();
        List<JiraStore.Issue> valid = new ArrayList<>();
        for (String k : ids) {
            JiraStore.Issue is = store.findIssue(k);
            if (is == null || is.archived == archive) refused.computeIfAbsent("issuesNotFound", x -> new ArrayList<>()).add(k);
            else if (isSubtask(is)) refused.computeIfAbsent("issueIsSubtask", x -> new ArrayList<>()).add(k);
            else if (!valid.contains(is)) valid.add(is);
        }
        Map<String, String> messages = Map.of(
                "issuesNotFound", archive ? "Issue does not exist or is already archived." : "Issue does not exist or is not archived.",
                "issueIsSubtask", archive ? "Subtasks can't be archived directly, only through their parent issue."
                        : "Subtasks can't be restored directly, only through their parent issue.");
        if (valid.isEmpty()) {
            List<String> lines = new ArrayList<>();
            refused.forEach((reason, keys) -> lines.add(messages.get(reason) + " " + String.join(", ", keys)));
            throw new JiraStore.Failure(400, lines, Map.of());
        }
        for (JiraStore.Issue is : valid) setArchived(is, archive, r);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ObjectNode errors = out.putObject("errors");
        refused.forEach((reason, keys) -> {
            ObjectNode e = errors.putObject(reason);
            e.put("count", keys.size());
            ArrayNode list = e.putArray("issueIdsOrKeys");
            keys.forEach(list::add);
            e.put("message", messages.get(reason));
        });
        out.put("numberOfIssuesUpdated", valid.size());
        return out;
    }

    /** Server form: PUT issue/{k}/archive and issue/{k}/restore. */
    private Object archiveOne(Req r, String idOrKey, boolean archive) {
        JiraStore.Issue is = issue(idOrKey);
        if (is.archived != archive) setArchived(is, archive, r);
        return null;
    }

    private Reply archiveByJql(Req r) {
        String jql = r.body == null ? null : text(r.body.get("jql"));
        if (jql == null || jql.isBlank()) throw JiraStore.Failure.of(400, "The specified filter is invalid: a JQL query must be given.");
        List<JiraStore.Issue> hits;
        try {
            hits = new Jql(store, r.me).run(jql);
        } catch (JiraStore.Failure f) {
            List<String> why = new ArrayList<>();
            f.body.path("errorMessages").forEach(x -> why.add(x.asText()));
            throw JiraStore.Failure.of(400, "The specified filter is invalid: " + String.join(" ", why));
        }
        int issues = 0, subtasks = 0;
        for (JiraStore.Issue is : hits) {
            if (isSubtask(is) || is.archived) continue; // a subtask goes with its parent, never on its own
            subtasks += setArchived(is, true, r);
            issues++;
        }
        ObjectNode result = JiraStore.JSON.createObjectNode().put("numOfIssuesArchived", issues).put("numOfSubtasksArchived", subtasks);
        // Jira runs archiving by JQL as a background task that callers poll. Here the issues are
        // already archived and the task already complete when the 202 is sent.
        String id = newTask("Archive issues by JQL", "Archived " + issues + " issues and " + subtasks + " subtasks.", result);
        return new Reply(202, JiraStore.JSON.createObjectNode().put("taskId", id));
    }

    private Reply exportArchived(Req r) {
        JsonNode b = r.body == null ? JiraStore.JSON.createObjectNode() : r.body;
        Set<String> projects = lowered(b.get("projects")), types = lowered(b.get("issueTypes"));
        Set<String> reporters = lowered(b.get("reporters")), by = lowered(b.get("archivedBy"));
        Instant after, before;
        try {
            String a = text(b.path("archivedDateRange").get("dateAfter")), z = text(b.path("archivedDateRange").get("dateBefore"));
            after = a == null ? null : JiraStore.instant(a);
            before = z == null ? null : JiraStore.instant(z);
        } catch (IllegalArgumentException e) {
            throw JiraStore.Failure.of(400, "The archived date range is invalid: " + e.getMessage());
        }
        int n = 0;
        for (JiraStore.Issue is : store.issues) {
            if (!is.archived) continue;
            Instant when = JiraStore.instant(is.archivedDate);
            ObjectNode type = store.byId(store.issueTypes, is.text("issuetype"));
            boolean match = (projects.isEmpty() || projects.contains(is.project.toLowerCase(Locale.ROOT)))
                    && (types.isEmpty() || types.contains(type.get("id").asText().toLowerCase(Locale.ROOT))
                            || types.contains(type.get("name").asText().toLowerCase(Locale.ROOT)))
                    && (reporters.isEmpty() || (is.text("reporter") != null && reporters.contains(is.text("reporter").toLowerCase(Locale.ROOT))))
                    && (by.isEmpty() || (is.archivedBy != null && by.contains(is.archivedBy.toLowerCase(Locale.ROOT))))
                    && (after == null || !when.isBefore(after)) && (before == null || when.isBefore(before.plus(1, ChronoUnit.DAYS)));
            if (match) n++;
        }
        ObjectNode result = JiraStore.JSON.createObjectNode().put("numberOfIssues", n);
        // No export file is produced here, only a count of the matching archived issues in a task
        // marked complete. Jira runs this export as a background task that builds a file of the
        // issues.
        String id = newTask("Export archived issues", "Exported " + n + " archived issues.", result);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("taskId", id).put("status", "ENQUEUED").put("payload", b.toString()).put("progress", 0)
                .put("submittedTime", JiraStore.JIRA_TIME.format(Instant.now()));
        return new Reply(202, out);
    }

    private static Set<String> lowered(JsonNode n) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : strings(n)) out.add(s.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    /** Records a task that has already run to completion (the work is done when the request is answered). */
    private String newTask(String description, String message, ObjectNode result) {
        long t = System.currentTimeMillis();
        ObjectNode task = JiraStore.JSON.createObjectNode();
        String id = store.childId();
        task.put("id", id).put("description", description).put("status", "COMPLETE").put("message", message);
        task.set("result", result);
        task.put("progress", 100).put("elapsedRuntime", 0).put("submitted", t).put("started", t).put("finished", t).put("lastUpdate", t);
        store.tasks.put(id, task);
        return id;
    }

    private ObjectNode task(Req r, String id) {
        ObjectNode t = store.tasks.get(id);
        if (t == null) throw JiraStore.Failure.of(404, "The task with id '" + id + "' does not exist.");
        ObjectNode n = JiraStore.JSON.createObjectNode().put("self", store.api(r.ver) + "task/" + id);
        n.setAll(t.deepCopy());
        return n;
    }

    /** Every task has finished by the time it can be cancelled, so this only acknowledges the request. */
    private Reply cancelTask(String id) {
        if (!store.tasks.containsKey(id)) throw JiraStore.Failure.of(404, "The task with id '" + id + "' does not exist.");
        // Jira stops a task that is still running. In this stub every task has already finished,
        // so nothing is cancelled.
        return new Reply(202, null);
    }

    // ------------------------------------------------------------------ groups

    private Reply deleteGroup(Req r) {
        String name = r.param("groupname"), id = r.param("groupId");
        if (name == null && id == null) throw JiraStore.Failure.of(400, "Either 'groupname' or 'groupId' must be given.");
        ObjectNode g = store.group(name, id);
        if (g == null) throw JiraStore.Failure.of(404, "Specified group does not exist: " + (name != null ? name : id) + ".");
        String swapName = r.param("swapGroup"), swapId = r.param("swapGroupId");
        // The swap group is only checked for existence and then ignored. Jira moves the deleted
        // group's restrictions and permissions to it.
        if (swapName != null || swapId != null) {
            ObjectNode swap = store.group(swapName, swapId);
            if (swap == null) throw JiraStore.Failure.of(404, "Specified swap group does not exist: " + (swapName != null ? swapName : swapId) + ".");
            if (swap == g) throw JiraStore.Failure.of(400, "The group to delete cannot be its own swap group.");
        }
        store.groups.remove(g);
        return new Reply(200, null);
    }

    private ObjectNode groupMembers(Req r) {
        String name = r.param("groupname"), id = r.param("groupId");
        if (name == null && id == null) throw JiraStore.Failure.of(400, "Either 'groupname' or 'groupId' must be given.");
        ObjectNode g = store.group(name, id);
        if (g == null) throw JiraStore.Failure.of(404, "Specified group does not exist: " + (name != null ? name : id) + ".");
        boolean inactive = "true".equalsIgnoreCase(r.param("includeInactiveUsers"));
        List<ObjectNode> members = new ArrayList<>();
        for (JsonNode acc : g.get("members")) {
            ObjectNode u = store.user(acc.asText());
            if (u != null && (inactive || u.get("active").asBoolean())) members.add(u);
        }
        int startAt = Math.max(0, intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.min(Math.max(0, intParam(r.param("maxResults"), 50, "maxResults")), 50);
        int end = Math.min(members.size(), startAt + max);
        String which = name != null ? "groupname=" + URLEncoder.encode(name, StandardCharsets.UTF_8) : "groupId=" + id;
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("self", store.api(r.ver) + "group/member?" + which + "&startAt=" + startAt + "&maxResults=" + max);
        if (end < members.size()) out.put("nextPage", store.api(r.ver) + "group/member?" + which + "&startAt=" + end + "&maxResults=" + max);
        out.put("maxResults", max).put("startAt", startAt).put("total", members.size()).put("isLast", end >= members.size());
        ArrayNode values = out.putArray("values");
        for (int i = startAt; i < end; i++) values.add(store.userJson(members.get(i), r.ver));
        return out;
    }

    // ------------------------------------------------------------------ bulk comment, worklog and changelog look-ups

    private Set<String> ids(Req r) {
        JsonNode ids = r.body == null ? null : r.body.get("ids");
        if (ids == null || !ids.isArray()) throw JiraStore.Failure.of(400, "The request body must contain the list 'ids'.");
        if (ids.size() > 1000) throw JiraStore.Failure.of(400, "At most 1000 ids may be given.");
        Set<String> out = new LinkedHashSet<>();
        ids.forEach(x -> out.add(x.asText()));
        return out;
    }

    private ObjectNode commentList(Req r) {
        Set<String> ids = ids(r);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ArrayNode values = JiraStore.JSON.createArrayNode();
        for (JiraStore.Issue is : store.issues) {
            for (ObjectNode c : is.comments) if (ids.contains(c.get("id").asText())) values.add(store.commentJson(is, c, r.ver, false));
        }
        out.put("isLast", true).put("maxResults", 1000).put("startAt", 0).put("total", values.size());
        out.set("values", values);
        return out;
    }

    private ArrayNode worklogList(Req r) {
        Set<String> ids = ids(r);
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (JiraStore.Issue is : store.issues) {
            for (ObjectNode w : is.worklogs) if (ids.contains(w.get("id").asText())) out.add(store.worklogJson(is, w, r.ver, false));
        }
        return out;
    }

    private ObjectNode changelog(Req r, String idOrKey) {
        JiraStore.Issue is = issue(idOrKey);
        int startAt = Math.max(0, intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.min(Math.max(0, intParam(r.param("maxResults"), 100, "maxResults")), 100);
        int end = Math.min(is.histories.size(), startAt + max);
        String self = store.api(r.ver) + "issue/" + is.key + "/changelog";
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("self", self + "?maxResults=" + max + "&startAt=" + startAt);
        if (end < is.histories.size()) out.put("nextPage", self + "?maxResults=" + max + "&startAt=" + end);
        out.put("maxResults", max).put("startAt", startAt).put("total", is.histories.size()).put("isLast", end >= is.histories.size());
        ArrayNode values = out.putArray("values");
        for (int i = startAt; i < end; i++) values.add(store.historyJson(is.histories.get(i), r.ver));
        return out;
    }
}
