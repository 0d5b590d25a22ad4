// Stand-in for Jira's REST API (see JiraStandIn): the service desk tables (service desks, requests, customers, organizations, queues ...) under /rest/servicedeskapi.
package stubs.jira;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Answers the requests for the service desk tables (service desks, requests, customers, organizations, queues ...) under
 * /rest/servicedeskapi; PASS for any other.
 * <p>
 * Seed keys (all optional): {@code serviceDesks} [{id?, project, customers: [user]}], {@code organizations}
 * [{id?, name, users: [user], serviceDesks: [id]}], {@code requestTypeGroups} [{id?, serviceDesk, name}],
 * {@code requestTypes} [{id?, serviceDesk, name, description, helpText, issueType, groups: [id],
 * fields: [{fieldId, name, description, required}]}], {@code requests} [{issue, requestType, participants: [user],
 * internalComments: [commentId], commentAttachments: {commentId: [attachmentId]}, approvals: [{id?, name,
 * created, approvers: [{user, decision}]}], feedback: {rating, comment}, slas: [{id?, name, goalMinutes}],
 * subscribed}], {@code knowledgeBaseArticles} [{serviceDesk?, title, excerpt, pageId, spaceKey}] and {@code queues}
 * [{id?, serviceDesk, name, jql}]. A request is the seed's issue of that key; its desk is the desk of its project.
 */
final class ServiceDeskTables implements JiraStandIn.Tables {
    private static final int MAX_LIMIT = 50;

    private final JiraStandIn jira;
    private boolean loaded;
    private long nextId = 1;
    private final List<ObjectNode> desks = new ArrayList<>(); // {id, project (key), customers: [accountId]}
    private final List<ObjectNode> orgs = new ArrayList<>(); // {id, name, created, users: [accountId], serviceDesks: [id]}
    private final List<ObjectNode> groups = new ArrayList<>(); // {id, serviceDeskId, name}
    private final List<ObjectNode> types = new ArrayList<>(); // {id, serviceDeskId, name, description, helpText, issueTypeId, groupIds, fields}
    private final List<ObjectNode> requests = new ArrayList<>(); // {issueId, requestTypeId, participants, internalComments, ...}
    private final List<ObjectNode> articles = new ArrayList<>(); // {serviceDeskId?, title, excerpt, pageId, spaceKey}
    private final List<ObjectNode> queues = new ArrayList<>(); // {id, serviceDeskId, name, jql}

    ServiceDeskTables(JiraStandIn jira) {
        this.jira = jira;
    }

    @Override
    public Object route(JiraStandIn.Req r, String[] seg) {
        if (!r.api().equals("servicedeskapi") || seg.length == 0) return PASS;
        load();
        String m = r.method();
        int n = seg.length;
        switch (seg[0]) {
            case "servicedesk" -> {
                if (n == 1) return get(m, () -> page(r, desks, this::deskJson));
                ObjectNode desk = desk(seg[1]);
                if (n == 2) return get(m, () -> deskJson(desk));
                String id = desk.get("id").asText();
                switch (seg[2]) {
                    case "organization" -> {
                        if (n == 3 && m.equals("GET")) {
                            return page(r, orgs.stream().filter(o -> contains(o.get("serviceDesks"), id)).toList(), this::orgJson);
                        }
                        if (n == 3 && (m.equals("POST") || m.equals("DELETE"))) return deskOrganization(r, id, m.equals("POST"));
                    }
                    case "customer" -> {
                        if (n == 3) return get(m, () -> customers(r, desk));
                    }
                    case "requesttype" -> {
                        if (n == 3) return get(m, () -> page(r, requestTypes(r, id), this::typeJson));
                        ObjectNode type = type(id, seg[3]);
                        if (n == 4) return get(m, () -> typeJson(type));
                        if (n == 5 && seg[4].equals("field")) return get(m, () -> typeFields(type));
                    }
                    case "requesttypegroup" -> {
                        if (n == 3) {
                            return get(m, () -> page(r, groups.stream().filter(g -> g.get("serviceDeskId").asText().equals(id)).toList(),
                                    g -> JiraStore.JSON.createObjectNode().put("id", g.get("id").asText()).put("name", g.get("name").asText())));
                        }
                    }
                    case "queue" -> {
                        List<ObjectNode> mine = queues.stream().filter(q -> q.get("serviceDeskId").asText().equals(id)).toList();
                        if (n == 3) return get(m, () -> page(r, mine, q -> queueJson(r, q)));
                        ObjectNode q = JiraStore.find(mine, seg[3], "id");
                        if (q == null) throw JiraStore.Failure.of(404, "The queue " + seg[3] + " does not exist in this service desk.");
                        if (n == 4) return get(m, () -> queueJson(r, q));
                        if (n == 5 && seg[4].equals("issue")) {
                            return get(m, () -> page(r, queueIssues(r, q), is -> store().issueJson(is, queueFields(), java.util.Set.of(), 2)));
                        }
                    }
                    case "knowledgebase" -> {
                        if (n == 4 && seg[3].equals("article")) return get(m, () -> page(r, articles(r, id), this::articleJson));
                    }
                    default -> { }
                }
                throw notFound(r);
            }
            case "organization" -> {
                if (n == 1) return m.equals("POST") ? createOrganization(r) : get(m, () -> page(r, orgs, this::orgJson));
                ObjectNode org = org(seg[1]);
                if (n == 2 && m.equals("DELETE")) {
                    orgs.remove(org);
                    return null;
                }
                if (n == 2) return get(m, () -> orgJson(org));
                if (n == 3 && seg[2].equals("user")) {
                    if (m.equals("GET")) return page(r, users(org.get("users")), this::userJson);
                    if (m.equals("POST") || m.equals("DELETE")) return changeUsers((ArrayNode) org.get("users"), r, m.equals("POST"), false);
                }
                throw notFound(r);
            }
            case "request" -> {
                if (n == 1) return m.equals("POST") ? createRequest(r) : get(m, () -> page(r, myRequests(r), this::requestJson));
                ObjectNode req = request(seg[1]);
                if (n == 2) return get(m, () -> requestJson(req));
                return requestPart(r, seg, req);
            }
            case "knowledgebase" -> {
                if (n == 2 && seg[1].equals("article")) return get(m, () -> page(r, articles(r, null), this::articleJson));
                throw notFound(r);
            }
            default -> {
                throw notFound(r);
            }
        }
    }

    // ------------------------------------------------------------------ the request's parts

    private Object requestPart(JiraStandIn.Req r, String[] seg, ObjectNode req) {
        String m = r.method();
        int n = seg.length;
        JiraStore.Issue is = issue(req);
        switch (seg[2]) {
            case "participant" -> {
                if (n == 3 && m.equals("GET")) return page(r, users(req.get("participants")), this::userJson);
                if (n == 3 && (m.equals("POST") || m.equals("DELETE"))) {
                    changeUsers((ArrayNode) req.get("participants"), r, m.equals("POST"), true);
                    return page(r, users(req.get("participants")), this::userJson);
                }
            }
            case "comment" -> {
                if (n == 3 && m.equals("POST")) return addComment(r, req, is);
                if (n == 3) return get(m, () -> page(r, comments(r, req, is), c -> commentJson(req, is, c)));
                ObjectNode c = comment(req, is, seg[3]);
                if (n == 4) return get(m, () -> commentJson(req, is, c));
                if (n == 5 && seg[4].equals("attachment")) {
                    List<ObjectNode> atts = new ArrayList<>();
                    for (JsonNode a : req.path("commentAttachments").path(c.get("id").asText())) {
                        ObjectNode att = JiraStore.attachment(is, a.asText());
                        if (att != null) atts.add(att);
                    }
                    return get(m, () -> page(r, atts, a -> attachmentJson(is, a)));
                }
            }
            case "approval" -> {
                List<ObjectNode> approvals = new ArrayList<>();
                req.get("approvals").forEach(a -> approvals.add((ObjectNode) a));
                if (n == 3) return get(m, () -> page(r, approvals, a -> approvalJson(r, req, a)));
                ObjectNode a = JiraStore.find(approvals, seg[3], "id");
                if (a == null) throw JiraStore.Failure.of(404, "The approval " + seg[3] + " does not exist for this request.");
                if (n == 4 && m.equals("POST")) return answerApproval(r, req, a);
                if (n == 4) return get(m, () -> approvalJson(r, req, a));
            }
            case "feedback" -> {
                if (n == 3) {
                    return get(m, () -> {
                        JsonNode f = req.get("feedback");
                        if (f == null || f.isNull()) throw JiraStore.Failure.of(404, "No feedback has been given for this request.");
                        ObjectNode out = JiraStore.JSON.createObjectNode().put("type", "csat").put("rating", f.path("rating").asInt());
                        if (f.hasNonNull("comment")) out.putObject("comment").put("body", f.get("comment").asText());
                        return out;
                    });
                }
            }
            case "sla" -> {
                List<ObjectNode> slas = new ArrayList<>();
                req.get("slas").forEach(s -> slas.add((ObjectNode) s));
                if (n == 3) return get(m, () -> page(r, slas, s -> slaJson(req, is, s)));
                ObjectNode s = JiraStore.find(slas, seg[3], "id");
                if (s == null) throw JiraStore.Failure.of(404, "The SLA " + seg[3] + " does not exist for this request.");
                if (n == 4) return get(m, () -> slaJson(req, is, s));
            }
            case "status" -> {
                if (n == 3) return get(m, () -> page(r, statusHistory(is), x -> x));
            }
            case "notification" -> {
                if (n == 3 && m.equals("GET")) return JiraStore.JSON.createObjectNode().put("subscribed", req.path("subscribed").asBoolean(true));
                if (n == 3 && (m.equals("PUT") || m.equals("DELETE"))) {
                    req.put("subscribed", m.equals("PUT"));
                    return null;
                }
            }
            case "transition" -> {
                if (n == 3 && m.equals("POST")) return transition(r, is);
                if (n == 3) {
                    // Every status other than the current one is offered as a transition, named
                    // and identified by the status itself. Real Jira lists only the customer
                    // transitions that the workflow allows from the current status, and it
                    // identifies them by transition id.
                    return get(m, () -> page(r, store().statuses.stream().filter(s -> !s.get("id").asText().equals(is.text("status"))).toList(),
                            s -> JiraStore.JSON.createObjectNode().put("id", s.get("id").asText()).put("name", s.get("name").asText())));
                }
            }
            default -> { }
        }
        throw notFound(r);
    }

    // ------------------------------------------------------------------ seed

    private JiraStore store() {
        return jira.store();
    }

    private synchronized void load() {
        if (loaded) return;
        loaded = true;
        JiraStore s = store();
        JsonNode seed = s.seed;
        for (JsonNode d : seed.path("serviceDesks")) {
            ObjectNode p = s.project(d.path("project").asText(null));
            if (p == null) throw new IllegalArgumentException("seed service desk needs a known project: " + d);
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(d)).put("project", p.get("key").asText());
            n.set("customers", accountIds(d.path("customers")));
            desks.add(n);
        }
        for (JsonNode o : seed.path("organizations")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(o)).put("name", o.path("name").asText());
            n.put("created", JiraStore.time(o.path("created").asText("2026-01-01T00:00:00.000+0000")));
            n.set("users", accountIds(o.path("users")));
            ArrayNode sd = n.putArray("serviceDesks");
            for (JsonNode d : o.path("serviceDesks")) sd.add(desk(d.asText()).get("id").asText());
            orgs.add(n);
        }
        for (JsonNode g : seed.path("requestTypeGroups")) {
            groups.add(JiraStore.JSON.createObjectNode().put("id", id(g)).put("serviceDeskId", desk(g.path("serviceDesk").asText()).get("id").asText())
                    .put("name", g.path("name").asText()));
        }
        for (JsonNode t : seed.path("requestTypes")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(t));
            n.put("serviceDeskId", desk(t.path("serviceDesk").asText()).get("id").asText());
            n.put("name", t.path("name").asText()).put("description", t.path("description").asText(""));
            n.put("helpText", t.path("helpText").asText(""));
            ObjectNode it = JiraStore.find(s.issueTypes, t.path("issueType").asText(s.issueTypes.get(0).get("id").asText()), "id", "name");
            if (it == null) throw new IllegalArgumentException("seed request type has an unknown issue type: " + t);
            n.put("issueTypeId", it.get("id").asText());
            ArrayNode gs = n.putArray("groupIds");
            t.path("groups").forEach(g -> gs.add(g.asText()));
            n.set("fields", t.has("fields") ? t.get("fields").deepCopy() : JiraStore.JSON.createArrayNode()
                    .add(JiraStore.JSON.createObjectNode().put("fieldId", "summary").put("name", "Summary").put("required", true))
                    .add(JiraStore.JSON.createObjectNode().put("fieldId", "description").put("name", "Description").put("required", false)));
            types.add(n);
        }
        for (JsonNode q : seed.path("requests")) {
            JiraStore.Issue is = s.findIssue(q.path("issue").asText());
            if (is == null) throw new IllegalArgumentException("seed request needs a known issue: " + q);
            ObjectNode n = JiraStore.JSON.createObjectNode().put("issueId", is.id);
            ObjectNode type = JiraStore.find(types, q.path("requestType").asText(null), "id", "name");
            if (type == null) throw new IllegalArgumentException("seed request needs a known request type: " + q);
            n.put("requestTypeId", type.get("id").asText());
            n.set("participants", accountIds(q.path("participants")));
            ArrayNode internal = n.putArray("internalComments");
            q.path("internalComments").forEach(c -> internal.add(c.asText()));
            n.set("commentAttachments", q.has("commentAttachments") ? q.get("commentAttachments").deepCopy() : JiraStore.JSON.createObjectNode());
            ArrayNode approvals = n.putArray("approvals");
            for (JsonNode a : q.path("approvals")) {
                ObjectNode an = approvals.addObject().put("id", id(a)).put("name", a.path("name").asText("Approval"));
                an.put("created", JiraStore.time(a.path("created").asText(is.text("created"))));
                ArrayNode approvers = an.putArray("approvers");
                for (JsonNode ap : a.path("approvers")) {
                    approvers.addObject().put("user", account(ap.path("user").asText()))
                            .put("decision", ap.path("decision").asText("pending").toLowerCase(Locale.ROOT));
                }
            }
            n.set("feedback", q.hasNonNull("feedback") ? q.get("feedback").deepCopy() : null);
            ArrayNode slas = n.putArray("slas");
            for (JsonNode sl : q.path("slas")) {
                slas.addObject().put("id", id(sl)).put("name", sl.path("name").asText("Time to resolution"))
                        .put("goalMinutes", sl.path("goalMinutes").asLong(480));
            }
            n.put("subscribed", q.path("subscribed").asBoolean(true));
            requests.add(n);
        }
        for (JsonNode a : seed.path("knowledgeBaseArticles")) {
            ObjectNode n = JiraStore.JSON.createObjectNode();
            n.put("serviceDeskId", a.hasNonNull("serviceDesk") ? desk(a.get("serviceDesk").asText()).get("id").asText() : null);
            n.put("title", a.path("title").asText()).put("excerpt", a.path("excerpt").asText(""));
            n.put("pageId", a.path("pageId").asLong(nextId++)).put("spaceKey", a.path("spaceKey").asText("KB"));
            articles.add(n);
        }
        for (JsonNode q : seed.path("queues")) {
            queues.add(JiraStore.JSON.createObjectNode().put("id", id(q)).put("serviceDeskId", desk(q.path("serviceDesk").asText()).get("id").asText())
                    .put("name", q.path("name").asText()).put("jql", q.path("jql").asText("")));
        }
    }

    private String id(JsonNode n) {
        if (n.hasNonNull("id")) {
            String id = n.get("id").asText();
            if (id.matches("\\d+")) nextId = Math.max(nextId, Long.parseLong(id) + 1);
            return id;
        }
        return String.valueOf(nextId++);
    }

    private ArrayNode accountIds(JsonNode users) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        users.forEach(u -> out.add(account(u.asText())));
        return out;
    }

    private String account(String user) {
        ObjectNode u = store().user(user);
        if (u == null) throw new IllegalArgumentException("unknown user: " + user);
        return u.get("accountId").asText();
    }

    // ------------------------------------------------------------------ look-ups

    private ObjectNode desk(String idOrKey) {
        ObjectNode d = JiraStore.find(desks, idOrKey, "id", "project");
        if (d == null) throw JiraStore.Failure.of(404, "The service desk " + idOrKey + " does not exist or you do not have permission to access it.");
        return d;
    }

    private ObjectNode deskOf(JiraStore.Issue is) {
        return JiraStore.find(desks, is.project, "project");
    }

    private ObjectNode org(String id) {
        ObjectNode o = JiraStore.find(orgs, id, "id");
        if (o == null) throw JiraStore.Failure.of(404, "The organization " + id + " does not exist.");
        return o;
    }

    private ObjectNode type(String deskId, String id) {
        for (ObjectNode t : types) if (t.get("serviceDeskId").asText().equals(deskId) && t.get("id").asText().equals(id)) return t;
        throw JiraStore.Failure.of(404, "The request type " + id + " does not exist in service desk " + deskId + ".");
    }

    private ObjectNode request(String idOrKey) {
        JiraStore.Issue is = store().findIssue(idOrKey);
        ObjectNode req = is == null ? null : JiraStore.find(requests, is.id, "issueId");
        if (req == null) throw JiraStore.Failure.of(404, "The request " + idOrKey + " does not exist or you do not have permission to see it.");
        return req;
    }

    /** Whether the issue's comment is internal to its request (JiraStore's jsdPublic). */
    boolean internal(JiraStore.Issue is, String commentId) {
        load();
        ObjectNode req = JiraStore.find(requests, is.id, "issueId");
        return req != null && contains(req.get("internalComments"), commentId);
    }

    private JiraStore.Issue issue(ObjectNode req) {
        return store().findIssue(req.get("issueId").asText());
    }

    private List<ObjectNode> users(JsonNode accountIds) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode a : accountIds) {
            ObjectNode u = store().user(a.asText());
            if (u != null) out.add(u);
        }
        return out;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode v : array) if (v.asText().equals(value)) return true;
        return false;
    }

    private static JiraStore.Failure notFound(JiraStandIn.Req r) {
        return JiraStore.Failure.of(404, "No resource at " + r.method() + " /rest/servicedeskapi/" + r.path());
    }

    private interface Answer {
        Object get();
    }

    private static Object get(String method, Answer answer) {
        if (!method.equals("GET")) throw JiraStore.Failure.of(405, "Method " + method + " is not allowed here.");
        return answer.get();
    }

    // ------------------------------------------------------------------ JSON

    /** One page of a list: {size, start, limit, isLastPage, values, _links} from the request's start and limit. */
    private <T> ObjectNode page(JiraStandIn.Req r, List<T> all, Function<T, JsonNode> json) {
        int start = Math.max(0, Integer.parseInt(r.param("start") == null ? "0" : r.param("start")));
        int limit = Math.min(Math.max(1, Integer.parseInt(r.param("limit") == null ? String.valueOf(MAX_LIMIT) : r.param("limit"))), MAX_LIMIT);
        int end = Math.min(all.size(), start + limit);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ArrayNode values = JiraStore.JSON.createArrayNode();
        for (int i = start; i < end; i++) values.add(json.apply(all.get(i)));
        out.put("size", values.size()).put("start", start).put("limit", limit).put("isLastPage", end >= all.size());
        out.set("values", values);
        String self = api() + r.path();
        ObjectNode links = out.putObject("_links");
        links.put("base", store().base).put("context", "").put("self", self);
        if (end < all.size()) links.put("next", self + "?start=" + end + "&limit=" + limit);
        if (start > 0) links.put("prev", self + "?start=" + Math.max(0, start - limit) + "&limit=" + limit);
        return out;
    }

    private String api() {
        return store().base + "/rest/servicedeskapi/";
    }

    private static ObjectNode date(String jiraTime) {
        Instant t = JiraStore.instant(jiraTime);
        return JiraStore.JSON.createObjectNode().put("iso8601", t.toString().replace("Z", "+0000")).put("jira", jiraTime)
                .put("friendly", JiraStore.rendered(jiraTime)).put("epochMillis", t.toEpochMilli());
    }

    private static ObjectNode date(Instant t) {
        return date(JiraStore.JIRA_TIME.format(t));
    }

    private ObjectNode deskJson(ObjectNode d) {
        ObjectNode p = store().project(d.get("project").asText());
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", d.get("id").asText());
        n.put("projectId", p.get("id").asText()).put("projectName", p.get("name").asText()).put("projectKey", p.get("key").asText());
        n.putObject("_links").put("self", api() + "servicedesk/" + d.get("id").asText());
        return n;
    }

    private ObjectNode orgJson(ObjectNode o) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", o.get("id").asText()).put("name", o.get("name").asText());
        n.put("scimManaged", false).set("created", date(o.get("created").asText()));
        n.putObject("_links").put("self", api() + "organization/" + o.get("id").asText());
        return n;
    }

    private ObjectNode userJson(ObjectNode u) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("accountId", u.get("accountId").asText()).put("name", u.get("name").asText()).put("key", u.get("name").asText());
        n.set("emailAddress", u.get("emailAddress"));
        n.put("displayName", u.get("displayName").asText()).put("active", u.get("active").asBoolean()).put("timeZone", u.get("timeZone").asText());
        ObjectNode links = n.putObject("_links");
        links.put("jiraRest", store().api(2) + "user?accountId=" + u.get("accountId").asText());
        links.put("self", store().api(2) + "user?accountId=" + u.get("accountId").asText());
        return n;
    }

    private ObjectNode typeJson(ObjectNode t) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", t.get("id").asText());
        n.putObject("_links").put("self", api() + "servicedesk/" + t.get("serviceDeskId").asText() + "/requesttype/" + t.get("id").asText());
        n.put("name", t.get("name").asText()).put("description", t.get("description").asText()).put("helpText", t.get("helpText").asText());
        n.put("issueTypeId", t.get("issueTypeId").asText()).put("serviceDeskId", t.get("serviceDeskId").asText())
                .put("portalId", t.get("serviceDeskId").asText());
        n.set("groupIds", t.get("groupIds").deepCopy());
        return n;
    }

    private ObjectNode typeFields(ObjectNode t) {
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ArrayNode arr = out.putArray("requestTypeFields");
        for (JsonNode f : t.get("fields")) {
            String fieldId = f.path("fieldId").asText();
            ObjectNode n = arr.addObject().put("fieldId", fieldId).put("name", f.path("name").asText(fieldId))
                    .put("description", f.path("description").asText("")).put("required", f.path("required").asBoolean(false))
                    .put("visible", true);
            n.set("defaultValues", JiraStore.JSON.createArrayNode());
            n.set("validValues", JiraStore.JSON.createArrayNode());
            n.set("jiraSchema", store().schema(fieldId));
        }
        // Both flags are fixed to true here, whoever is asking. Real Jira sets them for each
        // caller, according to what that caller is allowed to do.
        out.put("canRaiseOnBehalfOf", true).put("canAddRequestParticipants", true);
        return out;
    }

    private ObjectNode queueJson(JiraStandIn.Req r, ObjectNode q) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", q.get("id").asText()).put("name", q.get("name").asText())
                .put("jql", q.get("jql").asText());
        n.putArray("fields").add("issuetype").add("issuekey").add("summary").add("status");
        if ("true".equalsIgnoreCase(r.param("includeCount"))) n.put("issueCount", queueIssues(r, q).size());
        n.putObject("_links").put("self", api() + "servicedesk/" + q.get("serviceDeskId").asText() + "/queue/" + q.get("id").asText());
        return n;
    }

    private List<JiraStore.Issue> queueIssues(JiraStandIn.Req r, ObjectNode q) {
        ObjectNode desk = desk(q.get("serviceDeskId").asText());
        List<JiraStore.Issue> out = new ArrayList<>();
        for (JiraStore.Issue is : new Jql(store(), r.me()).run(q.get("jql").asText())) {
            if (is.project.equals(desk.get("project").asText())) out.add(is);
        }
        return out;
    }

    private java.util.Set<String> queueFields() {
        return new java.util.LinkedHashSet<>(List.of("summary", "issuetype", "status", "priority", "assignee", "reporter", "created", "updated"));
    }

    private ObjectNode articleJson(ObjectNode a) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("title", a.get("title").asText()).put("excerpt", a.get("excerpt").asText());
        n.putObject("source").put("type", "confluence").put("pageId", a.get("pageId").asText()).put("spaceKey", a.get("spaceKey").asText());
        n.putObject("content").put("iframeSrc", store().base + "/wiki/spaces/" + a.get("spaceKey").asText() + "/pages/" + a.get("pageId").asText());
        return n;
    }

    private ObjectNode requestJson(ObjectNode req) {
        JiraStore.Issue is = issue(req);
        ObjectNode desk = deskOf(is);
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.putArray("_expands").add("participant").add("status").add("sla").add("requestType").add("serviceDesk").add("attachment").add("action")
                .add("comment");
        n.put("issueId", is.id).put("issueKey", is.key);
        n.put("requestTypeId", req.get("requestTypeId").asText()).put("serviceDeskId", desk == null ? null : desk.get("id").asText());
        n.set("createdDate", date(is.text("created")));
        n.set("reporter", is.text("reporter") == null ? null : userJson(store().user(is.text("reporter"))));
        ArrayNode values = n.putArray("requestFieldValues");
        values.addObject().put("fieldId", "summary").put("label", "Summary").put("value", is.text("summary"));
        values.addObject().put("fieldId", "description").put("label", "Description").put("value", is.text("description"));
        n.set("currentStatus", statusJson(is.text("status"), statusDate(is)));
        ObjectNode links = n.putObject("_links");
        links.put("jiraRest", store().api(2) + "issue/" + is.id);
        links.put("web", store().base + "/servicedesk/customer/portal/" + (desk == null ? "" : desk.get("id").asText()) + "/" + is.key);
        links.put("self", api() + "request/" + is.id);
        return n;
    }

    private ObjectNode statusJson(String statusId, String when) {
        ObjectNode st = store().byId(store().statuses, statusId);
        ObjectNode n = JiraStore.JSON.createObjectNode().put("status", st.get("name").asText())
                .put("statusCategory", st.get("category").asText().toUpperCase(Locale.ROOT));
        n.set("statusDate", date(when));
        return n;
    }

    /** When the request last changed status: its last status history, else its creation. */
    private static String statusDate(JiraStore.Issue is) {
        String when = is.text("created");
        for (ObjectNode h : is.histories) {
            for (JsonNode item : h.get("items")) if (item.path("fieldId").asText().equals("status")) when = h.get("created").asText();
        }
        return when;
    }

    /** The statuses the request has had, newest first (as Jira answers), from the issue's change history. */
    private List<ObjectNode> statusHistory(JiraStore.Issue is) {
        List<ObjectNode> out = new ArrayList<>();
        String first = null;
        for (ObjectNode h : is.histories) {
            for (JsonNode item : h.get("items")) {
                if (!item.path("fieldId").asText().equals("status")) continue;
                if (first == null) first = item.path("from").asText(null);
                out.add(0, statusJson(item.path("to").asText(), h.get("created").asText()));
            }
        }
        out.add(statusJson(first != null ? first : is.text("status"), is.text("created")));
        return out;
    }

    private List<ObjectNode> comments(JiraStandIn.Req r, ObjectNode req, JiraStore.Issue is) {
        boolean pub = !"false".equalsIgnoreCase(r.param("public")), internal = !"false".equalsIgnoreCase(r.param("internal"));
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode c : is.comments) {
            boolean isPublic = !contains(req.get("internalComments"), c.get("id").asText());
            if (isPublic ? pub : internal) out.add(c);
        }
        return out;
    }

    private ObjectNode comment(ObjectNode req, JiraStore.Issue is, String id) {
        for (ObjectNode c : is.comments) if (c.get("id").asText().equals(id)) return c;
        throw JiraStore.Failure.of(404, "The comment " + id + " does not exist for this request.");
    }

    private ObjectNode commentJson(ObjectNode req, JiraStore.Issue is, ObjectNode c) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", c.get("id").asText()).put("body", c.get("body").asText());
        n.put("public", !contains(req.get("internalComments"), c.get("id").asText()));
        n.set("author", c.hasNonNull("author") ? userJson(store().user(c.get("author").asText())) : null);
        n.set("created", date(c.get("created").asText()));
        n.putObject("_links").put("self", api() + "request/" + is.id + "/comment/" + c.get("id").asText());
        return n;
    }

    private ObjectNode attachmentJson(JiraStore.Issue is, ObjectNode a) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("filename", a.get("filename").asText());
        n.set("author", a.hasNonNull("author") ? userJson(store().user(a.get("author").asText())) : null);
        n.set("created", date(a.get("created").asText()));
        n.put("size", a.get("size").asLong()).put("mimeType", a.get("mimeType").asText());
        ObjectNode links = n.putObject("_links");
        links.put("jiraRest", store().api(2) + "attachment/" + a.get("id").asText());
        links.put("content", store().base + "/secure/attachment/" + a.get("id").asText() + "/" + a.get("filename").asText());
        return n;
    }

    private ObjectNode approvalJson(JiraStandIn.Req r, ObjectNode req, ObjectNode a) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", a.get("id").asText()).put("name", a.get("name").asText());
        String decision = "approved";
        boolean canAnswer = false;
        ArrayNode approvers = n.putArray("approvers");
        for (JsonNode ap : a.get("approvers")) {
            String d = ap.get("decision").asText();
            if (d.equals("declined")) decision = "declined";
            else if (d.equals("pending") && !decision.equals("declined")) decision = "pending";
            if (d.equals("pending") && ap.get("user").asText().equals(r.me().get("accountId").asText())) canAnswer = true;
            ObjectNode x = approvers.addObject();
            x.set("approver", userJson(store().user(ap.get("user").asText())));
            x.put("approverDecision", d);
        }
        n.put("finalDecision", decision).put("canAnswerApproval", canAnswer);
        n.set("createdDate", date(a.get("created").asText()));
        if (!decision.equals("pending") && a.hasNonNull("completed")) n.set("completedDate", date(a.get("completed").asText()));
        n.putObject("_links").put("self", api() + "request/" + req.get("issueId").asText() + "/approval/" + a.get("id").asText());
        return n;
    }

    /**
     * Each cycle runs on the plain clock from the issue's creation. It ends at the issue's last
     * update once the status is in the done category, or at the present moment otherwise. It never
     * pauses, and an ongoing cycle always reports withinCalendarHours as true. Real Jira starts,
     * pauses and stops SLA clocks by the metric's own conditions and counts the time against its
     * working calendar.
     */
    private ObjectNode slaJson(ObjectNode req, JiraStore.Issue is, ObjectNode s) {
        Instant start = JiraStore.instant(is.text("created"));
        Duration goal = Duration.ofMinutes(s.get("goalMinutes").asLong());
        Instant breach = start.plus(goal);
        ObjectNode st = store().byId(store().statuses, is.text("status"));
        boolean done = st.get("category").asText().equals("done");
        Instant stop = done ? JiraStore.instant(is.text("updated")) : Instant.now();
        ObjectNode cycle = JiraStore.JSON.createObjectNode();
        cycle.set("startTime", date(start));
        if (done) cycle.set("stopTime", date(stop));
        cycle.set("breachTime", date(breach));
        cycle.put("breached", stop.isAfter(breach));
        if (!done) cycle.put("paused", false).put("withinCalendarHours", true);
        cycle.set("goalDuration", duration(goal));
        cycle.set("elapsedTime", duration(Duration.between(start, stop)));
        cycle.set("remainingTime", duration(Duration.between(stop, breach)));
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", s.get("id").asText()).put("name", s.get("name").asText());
        ArrayNode completed = n.putArray("completedCycles");
        if (done) completed.add(cycle);
        else n.set("ongoingCycle", cycle);
        n.putObject("_links").put("self", api() + "request/" + is.id + "/sla/" + s.get("id").asText());
        return n;
    }

    private static ObjectNode duration(Duration d) {
        long mins = Math.abs(d.toMinutes());
        return JiraStore.JSON.createObjectNode().put("millis", d.toMillis())
                .put("friendly", (d.isNegative() ? "-" : "") + (mins / 60) + "h " + (mins % 60) + "m");
    }

    // ------------------------------------------------------------------ lists filtered by the request's parameters

    private ObjectNode customers(JiraStandIn.Req r, ObjectNode desk) {
        String q = r.param("query");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode u : users(desk.get("customers"))) {
            if (q == null || (u.get("displayName").asText() + " " + u.get("name").asText() + " " + u.path("emailAddress").asText(""))
                    .toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                out.add(u);
            }
        }
        return page(r, out, this::userJson);
    }

    private List<ObjectNode> requestTypes(JiraStandIn.Req r, String deskId) {
        String q = r.param("searchQuery"), group = r.param("groupId");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode t : types) {
            if (!t.get("serviceDeskId").asText().equals(deskId)) continue;
            if (group != null && !contains(t.get("groupIds"), group)) continue;
            if (q != null && !t.get("name").asText().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) continue;
            out.add(t);
        }
        return out;
    }

    private List<ObjectNode> articles(JiraStandIn.Req r, String deskId) {
        String q = r.param("query");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode a : articles) {
            if (deskId != null && !deskId.equals(a.path("serviceDeskId").asText(null))) continue;
            if (q != null && !(a.get("title").asText() + " " + a.get("excerpt").asText()).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                continue;
            }
            out.add(a);
        }
        return out;
    }

    /** GET request: the requests the caller may see, narrowed by requestOwnership, requestStatus, serviceDeskId, requestTypeId, searchTerm. */
    private List<ObjectNode> myRequests(JiraStandIn.Req r) {
        String me = r.me().get("accountId").asText();
        String ownership = r.param("requestOwnership") == null ? "ALL_REQUESTS" : r.param("requestOwnership").toUpperCase(Locale.ROOT);
        String status = r.param("requestStatus") == null ? "ALL_REQUESTS" : r.param("requestStatus").toUpperCase(Locale.ROOT);
        String deskId = r.param("serviceDeskId"), typeId = r.param("requestTypeId"), term = r.param("searchTerm");
        List<ObjectNode> out = new ArrayList<>();
        // Every stored request is a candidate here, whoever the caller is, and only the query
        // parameters narrow the list. Real Jira returns only the requests that the caller is
        // permitted to see.
        for (ObjectNode req : requests) {
            JiraStore.Issue is = issue(req);
            if (is == null) continue;
            boolean reporter = me.equals(is.text("reporter")), participant = contains(req.get("participants"), me);
            boolean keep = switch (ownership) {
                case "OWNED_REQUESTS" -> reporter;
                case "PARTICIPATED_REQUESTS" -> participant;
                case "APPROVER" -> isApprover(req, me);
                default -> true;
            };
            boolean closed = store().byId(store().statuses, is.text("status")).get("category").asText().equals("done");
            if (status.equals("CLOSED_REQUESTS")) keep &= closed;
            if (status.equals("OPEN_REQUESTS")) keep &= !closed;
            ObjectNode desk = deskOf(is);
            if (deskId != null) keep &= desk != null && desk.get("id").asText().equals(deskId);
            if (typeId != null) keep &= req.get("requestTypeId").asText().equals(typeId);
            if (term != null) keep &= String.valueOf(is.text("summary")).toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
            if (keep) out.add(req);
        }
        return out;
    }

    private static boolean isApprover(ObjectNode req, String accountId) {
        for (JsonNode a : req.get("approvals")) for (JsonNode ap : a.get("approvers")) if (ap.get("user").asText().equals(accountId)) return true;
        return false;
    }

    // ------------------------------------------------------------------ changes

    private Object deskOrganization(JiraStandIn.Req r, String deskId, boolean add) {
        String orgId = r.body() == null ? null : r.body().path("organizationId").asText(null);
        if (orgId == null) throw JiraStore.Failure.of(400, "The organizationId must be given.");
        ArrayNode sd = (ArrayNode) org(orgId).get("serviceDesks");
        for (int i = sd.size() - 1; i >= 0; i--) if (sd.get(i).asText().equals(deskId)) sd.remove(i);
        if (add) sd.add(deskId);
        return null;
    }

    private Object createOrganization(JiraStandIn.Req r) {
        String name = r.body() == null ? null : r.body().path("name").asText(null);
        if (name == null || name.isBlank()) throw JiraStore.Failure.of(400, "The organization name must be given.");
        if (JiraStore.find(orgs, name, "name") != null) throw JiraStore.Failure.of(400, "An organization with this name already exists.");
        ObjectNode o = JiraStore.JSON.createObjectNode().put("id", String.valueOf(nextId++)).put("name", name)
                .put("created", JiraStore.JIRA_TIME.format(Instant.now()));
        o.putArray("users");
        o.putArray("serviceDesks");
        orgs.add(o);
        return orgJson(o);
    }

    /** Adds or removes the users named by accountIds (or usernames) in the body; the answer is 204 unless asked otherwise. */
    private Object changeUsers(ArrayNode members, JiraStandIn.Req r, boolean add, boolean keepGoing) {
        List<String> named = new ArrayList<>();
        if (r.body() != null) {
            r.body().path("accountIds").forEach(a -> named.add(a.asText()));
            r.body().path("usernames").forEach(a -> named.add(a.asText()));
        }
        if (named.isEmpty()) throw JiraStore.Failure.of(400, "The accountIds must be given.");
        for (String who : named) {
            ObjectNode u = store().user(who);
            if (u == null) throw JiraStore.Failure.of(400, "The user " + who + " does not exist.");
            String acc = u.get("accountId").asText();
            for (int i = members.size() - 1; i >= 0; i--) if (members.get(i).asText().equals(acc)) members.remove(i);
            if (add) members.add(acc);
        }
        return null;
    }

    private Object createRequest(JiraStandIn.Req r) {
        JsonNode b = r.body();
        if (b == null) throw JiraStore.Failure.of(400, "The request body must be given.");
        ObjectNode desk = desk(b.path("serviceDeskId").asText());
        ObjectNode type = type(desk.get("id").asText(), b.path("requestTypeId").asText());
        JsonNode values = b.path("requestFieldValues");
        for (JsonNode f : type.get("fields")) {
            if (f.path("required").asBoolean() && !values.hasNonNull(f.path("fieldId").asText())) {
                throw JiraStore.Failure.fields(400, java.util.Map.of(f.path("fieldId").asText(), "This field is required."));
            }
        }
        JiraStore.Issue is = new JiraStore.Issue();
        is.project = desk.get("project").asText();
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        is.f.put("created", now).put("updated", now).put("status", store().statuses.get(0).get("id").asText());
        ObjectNode fields = values.isObject() ? ((ObjectNode) values).deepCopy() : JiraStore.JSON.createObjectNode();
        fields.put("issuetype", type.get("issueTypeId").asText());
        // Any caller may raise a request on behalf of another user here. Real Jira allows this
        // only to callers who have permission to do so.
        String reporter = b.hasNonNull("raiseOnBehalfOf") ? account(b.get("raiseOnBehalfOf").asText()) : r.me().get("accountId").asText();
        fields.put("reporter", reporter);
        java.util.Map<String, String> errors = new java.util.LinkedHashMap<>();
        store().setFields(is, fields, errors, false, false);
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        store().register(is);
        ObjectNode req = JiraStore.JSON.createObjectNode().put("issueId", is.id).put("requestTypeId", type.get("id").asText());
        ArrayNode participants = req.putArray("participants");
        b.path("requestParticipants").forEach(p -> participants.add(account(p.asText())));
        req.putArray("internalComments");
        req.putObject("commentAttachments");
        req.putArray("approvals");
        req.putNull("feedback");
        req.putArray("slas");
        req.put("subscribed", true);
        requests.add(req);
        return requestJson(req);
    }

    private Object addComment(JiraStandIn.Req r, ObjectNode req, JiraStore.Issue is) {
        String body = r.body() == null ? null : r.body().path("body").asText(null);
        if (body == null) throw JiraStore.Failure.of(400, "The comment body must be given.");
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        ObjectNode c = store().comment(is, r.me().get("accountId").asText(), body, now, null, null);
        is.comments.add(c);
        if (!r.body().path("public").asBoolean(true)) ((ArrayNode) req.get("internalComments")).add(c.get("id").asText());
        return commentJson(req, is, c);
    }

    private Object answerApproval(JiraStandIn.Req r, ObjectNode req, ObjectNode a) {
        String decision = r.body() == null ? "" : r.body().path("decision").asText("").toLowerCase(Locale.ROOT);
        if (!decision.equals("approve") && !decision.equals("decline")) throw JiraStore.Failure.of(400, "The decision must be approve or decline.");
        String me = r.me().get("accountId").asText();
        boolean answered = false;
        for (JsonNode ap : a.get("approvers")) {
            if (ap.get("user").asText().equals(me) && ap.get("decision").asText().equals("pending")) {
                ((ObjectNode) ap).put("decision", decision.equals("approve") ? "approved" : "declined");
                answered = true;
            }
        }
        if (!answered) throw JiraStore.Failure.of(403, "You cannot answer this approval.");
        a.put("completed", JiraStore.JIRA_TIME.format(Instant.now()));
        return approvalJson(r, req, a);
    }

    private Object transition(JiraStandIn.Req r, JiraStore.Issue is) {
        String id = r.body() == null ? null : r.body().path("id").asText(null);
        // The body's id is looked up as a status id, and the issue jumps straight to that status,
        // with the resolution set or cleared by the code below. Real Jira expects a transition id
        // that the workflow offers from the current status, and it then runs that workflow
        // transition with its own rules.
        ObjectNode target = JiraStore.find(store().statuses, id, "id");
        if (target == null || target.get("id").asText().equals(is.text("status"))) {
            throw JiraStore.Failure.of(400, "The transition " + id + " is not valid for this request.");
        }
        ObjectNode before = is.f.deepCopy();
        String now = JiraStore.JIRA_TIME.format(Instant.now());
        is.f.put("status", target.get("id").asText()).put("updated", now);
        if (target.get("category").asText().equals("done")) {
            if (!is.f.hasNonNull("resolution")) is.f.put("resolution", store().resolutions.get(0).get("id").asText());
        } else {
            is.f.putNull("resolution");
        }
        store().recordHistory(is, before, r.me().get("accountId").asText(), now);
        String comment = r.body().path("additionalComment").path("body").asText(null);
        if (comment != null) is.comments.add(store().comment(is, r.me().get("accountId").asText(), comment, now, null, null));
        return null;
    }
}
