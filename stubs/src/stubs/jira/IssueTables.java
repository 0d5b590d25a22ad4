// Stand-in for Jira's REST API (see JiraStandIn): the issue-scoped and issue-setting tables under /rest/api/2 and /3.
package stubs.jira;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Answers the requests for the issue-scoped tables (remote links, votes, watchers, deleted work logs) and the issue
 * settings (link types, priority and resolution pages, issue type and custom field option writes, custom field contexts,
 * navigator columns, assignable users) under /rest/api/2 and /3; PASS for any other.
 * <p>
 * Seed keys (all optional): on a seed issue {@code votes} [user], {@code watchers} [user] and {@code remoteLinks}
 * [{id?, globalId?, relationship?, application: {type, name}?, object: {url, title, summary?, status: {resolved}?}}];
 * {@code worklogsDeleted} [{worklogId, updatedTime (ms)}]; on a seed custom field {@code contexts} [{id?, name,
 * description?, isGlobalContext?, isAnyIssueType?, options: [value or {id?, value, disabled?}]}] (without it the field
 * has one global context holding the field's {@code options}); {@code navigatorColumns} [field id].
 * A DELETE of issue/{key}/worklog/{id} removes the entry and lists it in worklog/deleted.
 */
final class IssueTables implements JiraStandIn.Tables {
    private static final int MAX_RESULTS = 50;
    private static final String[] DEFAULT_COLUMNS = {"issuetype", "issuekey", "summary", "assignee", "reporter", "priority",
        "status", "resolution", "created", "updated", "duedate"};

    private final JiraStandIn jira;
    private boolean loaded;
    private long nextId = 10000;
    private final Map<String, List<String>> votes = new LinkedHashMap<>(); // issue id -> accountIds
    private final Map<String, List<String>> watchers = new LinkedHashMap<>(); // issue id -> accountIds
    private final Map<String, List<ObjectNode>> remoteLinks = new LinkedHashMap<>(); // issue id -> links as Jira stores them
    private final List<ObjectNode> deletedWorklogs = new ArrayList<>(); // {worklogId, updatedTime}
    private final Map<String, List<ObjectNode>> contexts = new LinkedHashMap<>(); // field id -> {id, name, ..., options: [...]}
    private final List<String> columns = new ArrayList<>();

    IssueTables(JiraStandIn jira) {
        this.jira = jira;
    }

    @Override
    public Object route(JiraStandIn.Req r, String[] seg) {
        if (!r.api().isEmpty() || seg.length == 0) return PASS;
        load();
        String m = r.method();
        int n = seg.length;
        boolean cloud = jira.cloud();
        switch (seg[0]) {
            case "issue" -> {
                if (n == 3 && seg[2].equals("votes")) return votes(r, issue(seg[1]));
                if (n == 3 && seg[2].equals("watchers")) return watchers(r, issue(seg[1]));
                if (n == 3 && seg[2].equals("remotelink")) return remoteLinks(r, issue(seg[1]));
                if (n == 4 && seg[2].equals("remotelink")) return remoteLink(r, issue(seg[1]), seg[3]);
                if (n == 4 && seg[2].equals("worklog") && m.equals("DELETE")) return deleteWorklog(issue(seg[1]), seg[3]);
            }
            case "issueLinkType" -> {
                if (n == 1) return get(m, () -> {
                    ObjectNode out = JiraStore.JSON.createObjectNode();
                    out.set("issueLinkTypes", list(store().linkTypes, t -> store().linkTypeJson(t, r.ver())));
                    return out;
                });
                if (n == 2) return get(m, () -> store().linkTypeJson(one(store().linkTypes, seg[1], "issue link type"), r.ver()));
            }
            case "priority" -> {
                if (n == 2 && seg[1].equals(cloud ? "search" : "page")) return get(m, () -> named(r, "priority", store().priorities));
                if (n == 2) return get(m, () -> namedJson(r, "priority", one(store().priorities, seg[1], "priority")));
            }
            case "resolution" -> {
                if (n == 2 && seg[1].equals(cloud ? "search" : "page")) return get(m, () -> named(r, "resolution", store().resolutions));
                if (n == 2) return get(m, () -> namedJson(r, "resolution", one(store().resolutions, seg[1], "resolution")));
            }
            case "issuetype" -> {
                if (n == 1 && m.equals("POST")) return JiraStandIn.created(store().issueTypeJson(writeIssueType(r, null), r.ver()));
                if (n == 2 && m.equals("PUT")) return store().issueTypeJson(writeIssueType(r, one(store().issueTypes, seg[1], "issue type")), r.ver());
                if (n == 2 && m.equals("DELETE")) return deleteIssueType(r, one(store().issueTypes, seg[1], "issue type"));
                if (n == 2) return get(m, () -> store().issueTypeJson(one(store().issueTypes, seg[1], "issue type"), r.ver()));
            }
            case "settings" -> {
                if (n == 2 && seg[1].equals("columns")) return get(m, () -> {
                    ArrayNode out = JiraStore.JSON.createArrayNode();
                    for (String id : columns) out.addObject().put("label", id.equals("issuekey") ? "Key" : store().nameOf(id)).put("value", id);
                    return out;
                });
            }
            case "field" -> {
                if (n == 3 && seg[2].equals("context") && cloud) {
                    return get(m, () -> page(r, contextsOf(seg[1]), c -> contextJson(c), "field/" + seg[1] + "/context"));
                }
                if (n >= 5 && seg[2].equals("context") && seg[4].equals("option") && cloud && !m.equals("GET")) {
                    return writeOptions(r, one(contextsOf(seg[1]), seg[3], "custom field context"), n == 6 ? seg[5] : null);
                }
                if (n == 5 && seg[2].equals("context") && seg[4].equals("option") && cloud) {
                    return get(m, () -> page(r, options(one(contextsOf(seg[1]), seg[3], "custom field context")),
                            o -> o.deepCopy(), "field/" + seg[1] + "/context/" + seg[3] + "/option"));
                }
            }
            case "customFields" -> {
                if (n == 3 && seg[2].equals("options") && !cloud) {
                    List<ObjectNode> all = new ArrayList<>();
                    for (ObjectNode c : contextsOf(seg[1])) all.addAll(options(c));
                    return get(m, () -> { // Jira Server lists them under "options"
                        ObjectNode out = page(r, all, o -> o.deepCopy(), "customFields/" + seg[1] + "/options");
                        out.set("options", out.remove("values"));
                        return out;
                    });
                }
            }
            case "customFieldOption" -> {
                if (n == 2 && !cloud) return get(m, () -> option(seg[1]));
            }
            case "worklog" -> {
                if (n == 2 && seg[1].equals("deleted")) return get(m, () -> deleted(r));
            }
            case "user" -> {
                if (n == 3 && seg[1].equals("assignable") && seg[2].equals("search")) return get(m, () -> assignable(r));
            }
            default -> { }
        }
        return PASS;
    }

    // ------------------------------------------------------------------ seed

    private JiraStore store() {
        return jira.store();
    }

    private synchronized void load() {
        if (loaded) return;
        loaded = true;
        JiraStore s = store();
        for (JsonNode ij : s.seed.path("issues")) {
            JiraStore.Issue is = ij.hasNonNull("key") ? s.findIssue(ij.get("key").asText()) : null;
            if (is == null) continue;
            for (JsonNode u : ij.path("votes")) votes.computeIfAbsent(is.id, k -> new ArrayList<>()).add(seedUser(u.asText()));
            for (JsonNode u : ij.path("watchers")) watchers.computeIfAbsent(is.id, k -> new ArrayList<>()).add(seedUser(u.asText()));
            for (JsonNode l : ij.path("remoteLinks")) {
                ObjectNode link = l.deepCopy();
                link.put("id", l.hasNonNull("id") ? l.get("id").asText() : String.valueOf(nextId++));
                remoteLinks.computeIfAbsent(is.id, k -> new ArrayList<>()).add(link);
            }
        }
        for (JsonNode d : s.seed.path("worklogsDeleted")) {
            deletedWorklogs.add(JiraStore.JSON.createObjectNode().put("worklogId", d.path("worklogId").asLong())
                    .put("updatedTime", d.path("updatedTime").asLong(Instant.now().toEpochMilli())));
        }
        for (JsonNode f : s.seed.path("fields")) {
            String fid = f.path("id").asText();
            List<ObjectNode> list = new ArrayList<>();
            JsonNode given = f.path("contexts");
            if (!given.isArray() || given.isEmpty()) {
                ObjectNode dflt = JiraStore.JSON.createObjectNode().put("name", "Default Configuration Scheme for " + f.path("name").asText());
                dflt.set("options", f.path("options").isArray() ? f.get("options") : JiraStore.JSON.createArrayNode());
                given = JiraStore.JSON.createArrayNode().add(dflt);
            }
            for (JsonNode c : given) {
                ObjectNode n = JiraStore.JSON.createObjectNode();
                n.put("id", c.hasNonNull("id") ? c.get("id").asText() : String.valueOf(nextId++));
                n.put("name", c.path("name").asText()).put("description", c.path("description").asText(""));
                n.put("isGlobalContext", c.path("isGlobalContext").asBoolean(true)).put("isAnyIssueType", c.path("isAnyIssueType").asBoolean(true));
                ArrayNode opts = n.putArray("options");
                for (JsonNode o : c.path("options")) {
                    ObjectNode on = opts.addObject();
                    on.put("id", o.hasNonNull("id") ? o.get("id").asText() : String.valueOf(nextId++));
                    on.put("value", o.isObject() ? o.path("value").asText() : o.asText());
                    on.put("disabled", o.path("disabled").asBoolean(false));
                }
                list.add(n);
            }
            contexts.put(fid, list);
        }
        if (s.seed.path("navigatorColumns").isArray() && !s.seed.path("navigatorColumns").isEmpty()) {
            s.seed.get("navigatorColumns").forEach(c -> columns.add(c.asText()));
        } else {
            columns.addAll(List.of(DEFAULT_COLUMNS));
        }
    }

    private String seedUser(String who) {
        ObjectNode u = store().user(who);
        if (u == null) throw new IllegalArgumentException("unknown seed user: " + who);
        return u.get("accountId").asText();
    }

    // ------------------------------------------------------------------ votes, watchers, remote links, work logs

    private JiraStore.Issue issue(String idOrKey) {
        JiraStore.Issue is = store().findIssue(idOrKey);
        if (is == null) throw JiraStore.Failure.of(404, "Issue does not exist or you do not have permission to see it.");
        return is;
    }

    private String me(JiraStandIn.Req r) {
        if (r.me() == null) throw JiraStore.Failure.of(401, "You are not authenticated. Authentication required to perform this operation.");
        return r.me().get("accountId").asText();
    }

    /** GET {votes, hasVoted, voters}; POST adds the caller's vote, DELETE removes it. */
    private Object votes(JiraStandIn.Req r, JiraStore.Issue is) {
        List<String> list = votes.computeIfAbsent(is.id, k -> new ArrayList<>());
        switch (r.method()) {
            case "GET" -> {
                ObjectNode out = JiraStore.JSON.createObjectNode();
                out.put("self", store().api(r.ver()) + "issue/" + is.key + "/votes");
                out.put("votes", list.size()).put("hasVoted", r.me() != null && list.contains(me(r)));
                out.set("voters", users(r, list));
                return out;
            }
            case "POST" -> {
                if (is.text("reporter") != null && is.text("reporter").equals(me(r))) {
                    throw JiraStore.Failure.of(404, "You cannot vote for an issue you have reported.");
                }
                if (!list.contains(me(r))) list.add(me(r));
                return null;
            }
            case "DELETE" -> {
                list.remove(me(r));
                return null;
            }
            default -> throw JiraStandIn.methodNotAllowed();
        }
    }

    /** GET {isWatching, watchCount, watchers}; POST the body's user (a JSON string; none: the caller); DELETE ?accountId= or ?username=. */
    private Object watchers(JiraStandIn.Req r, JiraStore.Issue is) {
        List<String> list = watchers.computeIfAbsent(is.id, k -> new ArrayList<>());
        switch (r.method()) {
            case "GET" -> {
                ObjectNode out = JiraStore.JSON.createObjectNode();
                out.put("self", store().api(r.ver()) + "issue/" + is.key + "/watchers");
                out.put("isWatching", r.me() != null && list.contains(me(r))).put("watchCount", list.size());
                out.set("watchers", users(r, list));
                return out;
            }
            case "POST" -> {
                String who = r.body() == null || r.body().isNull() ? me(r) : r.body().asText();
                ObjectNode u = store().user(who);
                if (u == null) throw JiraStore.Failure.of(404, "The user \"" + who + "\" does not exist.");
                if (!list.contains(u.get("accountId").asText())) list.add(u.get("accountId").asText());
                return null;
            }
            case "DELETE" -> {
                String who = r.param("accountId") != null ? r.param("accountId") : r.param("username");
                if (who == null) throw JiraStore.Failure.of(400, "The accountId or username query parameter must be given.");
                ObjectNode u = store().user(who);
                if (u == null) throw JiraStore.Failure.of(404, "The user \"" + who + "\" does not exist.");
                list.remove(u.get("accountId").asText());
                return null;
            }
            default -> throw JiraStandIn.methodNotAllowed();
        }
    }

    private ArrayNode users(JiraStandIn.Req r, List<String> accountIds) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (String acc : accountIds) out.add(store().userJson(acc, r.ver()));
        return out;
    }

    /** GET the issue's links (globalId= picks one); POST creates one, or updates the one with the same globalId. */
    private Object remoteLinks(JiraStandIn.Req r, JiraStore.Issue is) {
        List<ObjectNode> list = remoteLinks.computeIfAbsent(is.id, k -> new ArrayList<>());
        switch (r.method()) {
            case "GET" -> {
                String globalId = r.param("globalId");
                if (globalId != null) {
                    for (ObjectNode l : list) if (globalId.equals(l.path("globalId").asText(null))) return remoteLinkJson(r, is, l);
                    throw JiraStore.Failure.of(404, "No remote link with global id '" + globalId + "' exists on this issue.");
                }
                return list(list, l -> remoteLinkJson(r, is, l));
            }
            case "POST" -> {
                ObjectNode body = checkLink(r);
                String globalId = body.path("globalId").asText(null);
                for (ObjectNode l : list) {
                    if (globalId != null && globalId.equals(l.path("globalId").asText(null))) {
                        String id = l.get("id").asText();
                        l.removeAll();
                        l.setAll(body);
                        l.put("id", id);
                        return JiraStore.JSON.createObjectNode().put("id", Long.parseLong(id)).put("self", linkSelf(r, is, l));
                    }
                }
                body.put("id", String.valueOf(nextId++));
                list.add(body);
                return JiraStandIn.created(JiraStore.JSON.createObjectNode().put("id", body.get("id").asLong()).put("self", linkSelf(r, is, body)));
            }
            case "DELETE" -> {
                String globalId = r.param("globalId");
                if (globalId == null) throw JiraStandIn.methodNotAllowed();
                list.removeIf(l -> globalId.equals(l.path("globalId").asText(null)));
                return null;
            }
            default -> throw JiraStandIn.methodNotAllowed();
        }
    }

    private Object remoteLink(JiraStandIn.Req r, JiraStore.Issue is, String id) {
        List<ObjectNode> list = remoteLinks.computeIfAbsent(is.id, k -> new ArrayList<>());
        ObjectNode link = null;
        for (ObjectNode l : list) if (l.get("id").asText().equals(id)) link = l;
        if (link == null) throw JiraStore.Failure.of(404, "No remote link with id '" + id + "' exists on this issue.");
        switch (r.method()) {
            case "GET" -> {
                return remoteLinkJson(r, is, link);
            }
            case "PUT" -> {
                ObjectNode body = checkLink(r);
                link.removeAll();
                link.setAll(body);
                link.put("id", id);
                return null;
            }
            case "DELETE" -> {
                list.remove(link);
                return null;
            }
            default -> throw JiraStandIn.methodNotAllowed();
        }
    }

    private static ObjectNode checkLink(JiraStandIn.Req r) {
        if (r.body() == null || !r.body().isObject()) throw JiraStore.Failure.of(400, "The request body must be a remote link object.");
        Map<String, String> errors = new LinkedHashMap<>();
        if (r.body().path("object").path("url").asText("").isBlank()) errors.put("url", "'url' is required.");
        if (r.body().path("object").path("title").asText("").isBlank()) errors.put("title", "'title' is required.");
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        return ((ObjectNode) r.body()).deepCopy();
    }

    private String linkSelf(JiraStandIn.Req r, JiraStore.Issue is, ObjectNode l) {
        return store().api(r.ver()) + "issue/" + is.key + "/remotelink/" + l.get("id").asText();
    }

    private ObjectNode remoteLinkJson(JiraStandIn.Req r, JiraStore.Issue is, ObjectNode l) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("id", l.get("id").asLong());
        n.put("self", linkSelf(r, is, l));
        if (l.hasNonNull("globalId")) n.put("globalId", l.get("globalId").asText());
        if (l.has("application")) n.set("application", l.get("application").deepCopy());
        else n.putObject("application");
        if (l.hasNonNull("relationship")) n.put("relationship", l.get("relationship").asText());
        n.set("object", l.path("object").deepCopy());
        return n;
    }

    /**
     * The removal ignores the adjustEstimate, newEstimate and increaseBy query parameters that
     * Jira's work log deletion accepts. It also leaves the issue's time tracking unchanged,
     * whereas Jira can raise the remaining estimate.
     */
    private Object deleteWorklog(JiraStore.Issue is, String id) {
        for (ObjectNode w : is.worklogs) {
            if (!w.get("id").asText().equals(id)) continue;
            is.worklogs.remove(w);
            deletedWorklogs.add(JiraStore.JSON.createObjectNode().put("worklogId", Long.parseLong(id))
                    .put("updatedTime", Instant.now().toEpochMilli()));
            return null;
        }
        throw JiraStore.Failure.of(404, "Cannot find worklog with id: " + id);
    }

    /** worklog/deleted?since=ms: the deletions at or after since, oldest first, at most 1000 a page. */
    private ObjectNode deleted(JiraStandIn.Req r) {
        long since = r.param("since") == null ? 0 : Long.parseLong(r.param("since"));
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode d : deletedWorklogs) if (d.get("updatedTime").asLong() >= since) hits.add(d);
        hits.sort((a, b) -> Long.compare(a.get("updatedTime").asLong(), b.get("updatedTime").asLong()));
        boolean last = hits.size() <= 1000;
        List<ObjectNode> page = hits.subList(0, Math.min(1000, hits.size()));
        long until = page.isEmpty() ? since : page.get(page.size() - 1).get("updatedTime").asLong();
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ArrayNode values = out.putArray("values");
        for (ObjectNode d : page) {
            ObjectNode v = values.addObject().put("worklogId", d.get("worklogId").asLong()).put("updatedTime", d.get("updatedTime").asLong());
            // Each entry's properties list is always empty here, while Jira fills it with the
            // entity properties stored on the deleted work log.
            v.putArray("properties");
        }
        out.put("since", since).put("until", until);
        out.put("self", store().api(r.ver()) + "worklog/deleted?since=" + since);
        if (!last) out.put("nextPage", store().api(r.ver()) + "worklog/deleted?since=" + (until + 1));
        out.put("lastPage", last);
        return out;
    }

    // ------------------------------------------------------------------ priorities, resolutions, custom field contexts

    /** priority/search and resolution/search (Cloud) or .../page (Server): id= (repeatable or comma list) and onlyDefault= select. */
    private ObjectNode named(JiraStandIn.Req r, String kind, List<ObjectNode> all) {
        Set<String> ids = new LinkedHashSet<>();
        for (String v : r.all("id")) for (String x : v.split(",")) if (!x.isBlank()) ids.add(x.trim());
        String name = r.param("priorityName");
        boolean onlyDefault = "true".equalsIgnoreCase(r.param("onlyDefault"));
        List<ObjectNode> hits = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            ObjectNode e = all.get(i);
            if (!ids.isEmpty() && !ids.contains(e.get("id").asText())) continue;
            if (name != null && !e.get("name").asText().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
            if (onlyDefault && !isDefault(kind, all, e)) continue;
            hits.add(e);
        }
        return page(r, hits, e -> namedJson(r, kind, e), kind + (jira.cloud() ? "/search" : "/page"));
    }

    /** The default priority is the middle one (Medium of the five), the default resolution none. */
    private static boolean isDefault(String kind, List<ObjectNode> all, ObjectNode e) {
        // Which priority counts as default is fixed by list position here: for five priorities, 5
        // / 2 = 2 picks index 2, the third. Jira instead takes the default priority from its
        // configured priority scheme or settings. No resolution is ever marked default in this
        // stub.
        return kind.equals("priority") && all.indexOf(e) == all.size() / 2;
    }

    private ObjectNode namedJson(JiraStandIn.Req r, String kind, ObjectNode e) {
        List<ObjectNode> all = kind.equals("priority") ? store().priorities : store().resolutions;
        ObjectNode n = store().namedJson(kind, e, r.ver());
        n.put("description", e.path("description").asText(""));
        if (kind.equals("priority")) {
            n.put("statusColor", e.path("statusColor").asText("#ffab00"));
            n.put("iconUrl", jira.baseUrl() + "/images/icons/priorities/" + e.get("name").asText().toLowerCase(Locale.ROOT) + ".svg");
        }
        n.put("isDefault", isDefault(kind, all, e));
        return n;
    }

    /** POST issuetype {name, description?, hierarchyLevel? (0, or -1 for a subtask)} or PUT issuetype/{id} {name?, description?, avatarId?}. */
    private ObjectNode writeIssueType(JiraStandIn.Req r, ObjectNode type) {
        JsonNode b = r.body() == null ? JiraStore.JSON.createObjectNode() : r.body();
        String name = b.path("name").asText("").isBlank() ? null : b.get("name").asText();
        if (type == null && name == null) throw JiraStore.Failure.fields(400, Map.of("name", "The issue type name must be given."));
        ObjectNode other = name == null ? null : JiraStore.find(store().issueTypes, name, "name");
        if (other != null && other != type) throw JiraStore.Failure.of(409, "An issue type with this name already exists.");
        if (type == null) {
            int level = b.path("hierarchyLevel").asInt(0);
            if (level != 0 && level != -1) throw JiraStore.Failure.of(400, "The hierarchy level must be 0 or -1.");
            long id = 0;
            for (ObjectNode t : store().issueTypes) id = Math.max(id, t.get("id").asText().matches("\\d+") ? t.get("id").asLong() : 0);
            type = JiraStore.JSON.createObjectNode().put("id", String.valueOf(Math.max(id + 1, 10000))).put("subtask", level == -1).put("description", "");
            store().issueTypes.add(type);
        }
        if (name != null) type.put("name", name);
        if (b.has("description")) type.put("description", b.path("description").asText(""));
        if (b.hasNonNull("avatarId")) type.put("avatarId", b.get("avatarId").asLong());
        return type;
    }

    /** DELETE issuetype/{id}?alternativeIssueTypeId=..: the issues of the type move to the alternative (needed when there are any). */
    private Object deleteIssueType(JiraStandIn.Req r, ObjectNode type) {
        String id = type.get("id").asText();
        List<JiraStore.Issue> using = store().issues.stream().filter(is -> id.equals(is.text("issuetype"))).toList();
        String alt = r.param("alternativeIssueTypeId");
        if (alt != null && alt.equals(id)) throw JiraStore.Failure.of(409, "The alternative issue type is the issue type being deleted.");
        if (!using.isEmpty() && alt == null) throw JiraStore.Failure.of(404, "The issue type is in use and no alternative issue type is given.");
        if (alt != null) one(store().issueTypes, alt, "issue type");
        using.forEach(is -> is.f.put("issuetype", alt));
        store().issueTypes.remove(type);
        return null;
    }

    private List<ObjectNode> contextsOf(String fieldId) {
        if (store().customField(fieldId) == null) throw JiraStore.Failure.of(404, "The custom field was not found.");
        return contexts.computeIfAbsent(fieldId, k -> new ArrayList<>());
    }

    private static ObjectNode contextJson(ObjectNode c) {
        ObjectNode n = c.deepCopy();
        n.remove("options");
        return n;
    }

    private static List<ObjectNode> options(ObjectNode context) {
        List<ObjectNode> out = new ArrayList<>();
        context.get("options").forEach(o -> out.add((ObjectNode) o));
        return out;
    }

    /**
     * POST field/{f}/context/{c}/option {options: [{value, disabled?, optionId?}]} creates options (a value the context
     * holds is refused); PUT {options: [{id, value?, disabled?}]} changes them (none when one is not found); DELETE
     * .../option/{id} removes one. POST and PUT answer {options: [the options written]}.
     */
    private Object writeOptions(JiraStandIn.Req r, ObjectNode context, String id) {
        ArrayNode all = (ArrayNode) context.get("options");
        if (id != null) {
            if (!r.method().equals("DELETE")) throw JiraStandIn.methodNotAllowed();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("id").asText().equals(id)) {
                    all.remove(i);
                    return null;
                }
            }
            throw JiraStore.Failure.of(404, "The custom field option was not found.");
        }
        if (!r.method().equals("POST") && !r.method().equals("PUT")) throw JiraStandIn.methodNotAllowed();
        JsonNode given = r.body() == null ? null : r.body().path("options");
        if (given == null || !given.isArray() || given.isEmpty()) throw JiraStore.Failure.of(400, "The options must be given.");
        List<ObjectNode> targets = new ArrayList<>();
        for (JsonNode o : given) {
            ObjectNode target = null;
            for (JsonNode x : all) if (r.method().equals("PUT") && x.get("id").asText().equals(o.path("id").asText())) target = (ObjectNode) x;
            if (r.method().equals("PUT") && target == null) throw JiraStore.Failure.of(404, "The custom field option '" + o.path("id").asText() + "' was not found.");
            if (r.method().equals("POST") && o.path("value").asText("").isBlank()) throw JiraStore.Failure.of(400, "The option value must be given.");
            for (JsonNode x : all) {
                if (x != target && o.has("value") && x.get("value").asText().equalsIgnoreCase(o.path("value").asText())) {
                    throw JiraStore.Failure.of(400, "The option '" + o.path("value").asText() + "' already exists.");
                }
            }
            targets.add(target);
        }
        ObjectNode out = JiraStore.JSON.createObjectNode();
        for (int i = 0; i < given.size(); i++) {
            JsonNode o = given.get(i);
            ObjectNode target = targets.get(i);
            if (target == null) target = all.addObject().put("id", String.valueOf(nextId++)).put("disabled", false);
            if (o.has("value")) target.put("value", o.get("value").asText());
            if (o.has("disabled")) target.put("disabled", o.get("disabled").asBoolean());
            if (o.hasNonNull("optionId")) target.put("optionId", o.get("optionId").asText());
            out.withArray("options").add(target.deepCopy());
        }
        return out;
    }

    private ObjectNode option(String id) {
        for (List<ObjectNode> list : contexts.values()) {
            for (ObjectNode c : list) for (ObjectNode o : options(c)) if (o.get("id").asText().equals(id)) return o.deepCopy();
        }
        throw JiraStore.Failure.of(404, "The custom field option with id '" + id + "' does not exist.");
    }

    // ------------------------------------------------------------------ users

    /** user/assignable/search?project=KEY|ID (or issueKey=): the active users; query= or username= narrows them. */
    private ArrayNode assignable(JiraStandIn.Req r) {
        String project = r.param("project"), issueKey = r.param("issueKey");
        // The project and issue are checked only for existence. Every active user matching the
        // query is returned, whereas Jira limits the result to users who hold the assign-issue
        // permission in that project.
        if (project == null && issueKey == null) throw JiraStore.Failure.of(400, "The parameter 'project' or 'issueKey' must be given.");
        if (project != null && store().project(project) == null) throw JiraStore.Failure.of(404, "No project could be found with key '" + project + "'.");
        if (issueKey != null) issue(issueKey);
        return matchingUsers(r);
    }

    /** The active users whose account id, name, display name or email address starts with query= (or username=; "*" is any). */
    private ArrayNode matchingUsers(JiraStandIn.Req r) {
        String q = r.param("query") != null ? r.param("query") : r.param("username");
        int startAt = Math.max(0, intParam(r.param("startAt"), 0));
        int max = Math.max(0, intParam(r.param("maxResults"), MAX_RESULTS));
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode u : store().users) {
            if (!u.path("active").asBoolean(true)) continue;
            boolean match = q == null || q.isEmpty() || q.equals(".") || q.equals("*") || List.of("accountId", "name", "displayName", "emailAddress").stream()
                    .anyMatch(k -> u.hasNonNull(k) && u.get(k).asText().toLowerCase(Locale.ROOT).startsWith(q.toLowerCase(Locale.ROOT)));
            if (match) hits.add(u);
        }
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (ObjectNode u : hits.subList(Math.min(startAt, hits.size()), Math.min(startAt + max, hits.size()))) out.add(store().userJson(u, r.ver()));
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private interface Answer {
        Object get();
    }

    private static Object get(String method, Answer a) {
        if (!method.equals("GET")) throw JiraStandIn.methodNotAllowed();
        return a.get();
    }

    private static ObjectNode one(List<ObjectNode> list, String id, String what) {
        ObjectNode n = JiraStore.find(list, id, "id");
        if (n == null) throw JiraStore.Failure.of(404, "The " + what + " with id '" + id + "' does not exist.");
        return n;
    }

    private static ArrayNode list(List<ObjectNode> items, Function<ObjectNode, ObjectNode> json) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        items.forEach(i -> out.add(json.apply(i)));
        return out;
    }

    /** One page: {self, nextPage?, maxResults, startAt, total, isLast, values}. */
    private ObjectNode page(JiraStandIn.Req r, List<ObjectNode> hits, Function<ObjectNode, ObjectNode> json, String path) {
        int startAt = Math.max(0, intParam(r.param("startAt"), 0));
        int max = Math.min(Math.max(0, intParam(r.param("maxResults"), MAX_RESULTS)), 100);
        int end = Math.min(startAt + max, hits.size());
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("self", store().api(r.ver()) + path + "?startAt=" + startAt + "&maxResults=" + max);
        if (end < hits.size()) out.put("nextPage", store().api(r.ver()) + path + "?startAt=" + end + "&maxResults=" + max);
        out.put("maxResults", max).put("startAt", startAt).put("total", hits.size()).put("isLast", end >= hits.size());
        ArrayNode values = out.putArray("values");
        for (ObjectNode h : hits.subList(Math.min(startAt, hits.size()), end)) values.add(json.apply(h));
        return out;
    }

    private static int intParam(String v, int dflt) {
        if (v == null || v.isEmpty()) return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw JiraStore.Failure.of(400, "The value '" + v + "' is not valid.");
        }
    }
}
