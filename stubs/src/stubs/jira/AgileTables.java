// Stand-in for Jira's REST API (see JiraStandIn): the agile tables (boards, sprints, epics) under /rest/agile/1.0 and /rest/software/1.0.
package stubs.jira;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Answers the requests for the agile tables (boards, sprints, epics) under /rest/agile/1.0 and /rest/software/1.0; PASS for any other.
 * <p>
 * Seed keys: {@code boards} [{id?, name, type (scrum, kanban or simple), project (key or id), filterId?, isPrivate?}] and
 * {@code sprints} [{id?, name, state (future, active or closed), boardId, startDate?, endDate?, completeDate?, goal?,
 * issues: [issue keys]}]. A board's issues are those of its filter (the store's filters), else those of its project; its
 * epics are those issues of type Epic; its sprints are those whose originBoardId it is. A sprint's issues are the ones it lists.
 * Lists answer {@code {maxResults, startAt, total, isLast, values}} (startAt paging); the issues of a board or sprint answer
 * as a search does ({@code {startAt, maxResults, total, issues}}) under agile/1.0, and with token paging
 * ({@code {issues, nextPageToken, isLast}}) under software/1.0. Boards take POST and DELETE, sprints POST, POST (partial
 * update), PUT and DELETE.
 */
final class AgileTables implements JiraStandIn.Tables {
    private static final int DEFAULT_MAX_RESULTS = 50;
    private static final DateTimeFormatter SPRINT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").withZone(ZoneOffset.UTC);

    private final JiraStandIn jira;
    private List<ObjectNode> boards; // {id, name, type, project (key or null), filterId (or null), isPrivate}
    private List<ObjectNode> sprints; // {id, name, state, originBoardId, startDate, endDate, completeDate, createdDate, goal, issues: [issue ids]}
    private long nextBoardId = 1;
    private long nextSprintId = 1;

    AgileTables(JiraStandIn jira) {
        this.jira = jira;
    }

    @Override
    public Object route(JiraStandIn.Req r, String[] seg) {
        if (!r.api().equals("agile/1.0") && !r.api().equals("software/1.0")) return PASS;
        load();
        String m = r.method();
        if (seg.length == 1 && seg[0].equals("board")) {
            if (m.equals("GET")) return boards(r);
            if (m.equals("POST")) return JiraStandIn.created(createBoard(r));
            throw JiraStandIn.methodNotAllowed();
        }
        if (seg.length >= 2 && seg[0].equals("board")) {
            ObjectNode b = board(seg[1]);
            if (seg.length == 2) {
                if (m.equals("GET")) return boardJson(b);
                if (m.equals("DELETE")) {
                    boards.remove(b);
                    return null;
                }
                throw JiraStandIn.methodNotAllowed();
            }
            if (seg.length == 3 && m.equals("GET")) {
                switch (seg[2]) {
                    case "configuration" -> { return configuration(b); }
                    case "issue" -> { return issues(r, boardIssues(b, r.me())); }
                    case "sprint" -> { return boardSprints(r, b); }
                    case "epic" -> { return epics(r, b); }
                    default -> { }
                }
            }
        }
        if (seg.length == 1 && seg[0].equals("sprint")) {
            if (m.equals("POST")) return JiraStandIn.created(sprintJson(createSprint(r)));
            throw JiraStandIn.methodNotAllowed();
        }
        if (seg.length >= 2 && seg[0].equals("sprint")) {
            ObjectNode s = sprint(seg[1]);
            if (seg.length == 2) {
                switch (m) {
                    case "GET" -> { return sprintJson(s); }
                    case "POST" -> { return sprintJson(updateSprint(r, s, true)); }
                    case "PUT" -> { return sprintJson(updateSprint(r, s, false)); }
                    case "DELETE" -> {
                        sprints.remove(s);
                        return null;
                    }
                    default -> throw JiraStandIn.methodNotAllowed();
                }
            }
            if (seg.length == 3 && seg[2].equals("issue") && m.equals("GET")) return issues(r, sprintIssues(s));
        }
        throw JiraStore.Failure.of(404, "null for uri: " + jira.baseUrl() + "/rest/" + r.api() + "/" + r.path());
    }

    // ------------------------------------------------------------------ data

    /** Reads the boards and sprints of the seed on first use. */
    private void load() {
        if (boards != null) return;
        JiraStore store = jira.store();
        boards = new ArrayList<>();
        sprints = new ArrayList<>();
        for (JsonNode bj : store.seed.path("boards")) {
            ObjectNode b = JiraStore.JSON.createObjectNode();
            b.put("id", bj.hasNonNull("id") ? bj.get("id").asLong() : nextBoardId);
            nextBoardId = Math.max(nextBoardId, b.get("id").asLong() + 1);
            b.put("name", bj.path("name").asText("Board " + b.get("id").asText()));
            b.put("type", bj.path("type").asText("scrum"));
            ObjectNode p = bj.hasNonNull("project") ? store.project(bj.get("project").asText()) : null;
            if (bj.hasNonNull("project") && p == null) throw new IllegalArgumentException("seed board has an unknown project: " + bj);
            b.put("project", p == null ? null : p.get("key").asText());
            b.put("filterId", bj.hasNonNull("filterId") ? bj.get("filterId").asText() : null);
            b.put("isPrivate", bj.path("isPrivate").asBoolean(false));
            boards.add(b);
        }
        Instant now = Instant.now();
        for (JsonNode sj : store.seed.path("sprints")) {
            ObjectNode s = JiraStore.JSON.createObjectNode();
            s.put("id", sj.hasNonNull("id") ? sj.get("id").asLong() : nextSprintId);
            nextSprintId = Math.max(nextSprintId, s.get("id").asLong() + 1);
            s.put("name", sj.path("name").asText("Sprint " + s.get("id").asText()));
            s.put("state", sj.path("state").asText("future"));
            long boardId = sj.path("boardId").asLong(sj.path("originBoardId").asLong(0));
            if (find(boards, String.valueOf(boardId)) == null) throw new IllegalArgumentException("seed sprint has an unknown boardId: " + sj);
            s.put("originBoardId", boardId);
            for (String k : List.of("startDate", "endDate", "completeDate")) {
                s.put(k, sj.hasNonNull(k) ? date(JiraStore.instant(sj.get(k).asText())) : null);
            }
            s.put("createdDate", date(sj.hasNonNull("createdDate") ? JiraStore.instant(sj.get("createdDate").asText()) : now));
            s.put("goal", sj.path("goal").asText(""));
            ArrayNode ids = s.putArray("issues");
            for (JsonNode k : sj.path("issues")) {
                JiraStore.Issue is = store.findIssue(k.asText());
                if (is == null) throw new IllegalArgumentException("seed sprint lists an unknown issue: " + k);
                ids.add(is.id);
            }
            sprints.add(s);
        }
    }

    private static ObjectNode find(List<ObjectNode> list, String id) {
        for (ObjectNode n : list) if (n.get("id").asText().equals(id)) return n;
        return null;
    }

    private ObjectNode board(String id) {
        // Any seeded board is found, whoever the caller is. Jira also answers this 404 for a board
        // the user may not view.
        ObjectNode b = find(boards, id);
        if (b == null) throw JiraStore.Failure.of(404, "The requested board cannot be viewed because it either does not exist or you do not have permission to view it.");
        return b;
    }

    private ObjectNode sprint(String id) {
        ObjectNode s = find(sprints, id);
        if (s == null) throw JiraStore.Failure.of(404, "Sprint with id " + id + " does not exist or you do not have permission to see it.");
        return s;
    }

    /** The issues on a board: those its filter selects, else those of its project (none for a board with neither). */
    private List<JiraStore.Issue> boardIssues(ObjectNode b, ObjectNode me) {
        JiraStore store = jira.store();
        String filterId = b.path("filterId").asText(null);
        ObjectNode filter = filterId == null ? null : store.byId(store.filters, filterId);
        if (filter != null) return new Jql(store, me).run(filter.get("jql").asText());
        String project = b.path("project").asText(null);
        if (project == null) return List.of();
        List<JiraStore.Issue> out = new ArrayList<>();
        for (JiraStore.Issue is : store.issues) if (!is.archived && is.project.equals(project)) out.add(is);
        return out;
    }

    private List<JiraStore.Issue> sprintIssues(ObjectNode s) {
        List<JiraStore.Issue> out = new ArrayList<>();
        for (JsonNode id : s.get("issues")) {
            JiraStore.Issue is = jira.store().findIssue(id.asText());
            if (is != null && !is.archived) out.add(is);
        }
        return out;
    }

    private List<ObjectNode> sprintsOf(JiraStore.Issue is) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode s : sprints) for (JsonNode id : s.get("issues")) if (id.asText().equals(is.id)) out.add(s);
        return out;
    }

    // ------------------------------------------------------------------ reads

    private ObjectNode boards(JiraStandIn.Req r) {
        JiraStore store = jira.store();
        String type = r.param("type"), name = r.param("name"), projectKeyOrId = r.param("projectKeyOrId"), filterId = r.param("filterId");
        ObjectNode project = projectKeyOrId == null ? null : store.project(projectKeyOrId);
        if (projectKeyOrId != null && project == null) {
            throw JiraStore.Failure.of(400, "No project could be found with key or id '" + projectKeyOrId + "'.");
        }
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode b : boards) {
            if (type != null && !List.of(type.toLowerCase(Locale.ROOT).split(",")).contains(b.get("type").asText())) continue;
            if (name != null && !b.get("name").asText().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
            if (project != null && !project.get("key").asText().equals(b.path("project").asText(null))) continue;
            if (filterId != null && !filterId.equals(b.path("filterId").asText(null))) continue;
            hits.add(b);
        }
        return page(r, hits, this::boardJson, true);
    }

    private ObjectNode boardJson(ObjectNode b) {
        JiraStore store = jira.store();
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("id", b.get("id").asLong());
        n.put("self", agile() + "board/" + b.get("id").asText());
        n.put("name", b.get("name").asText());
        n.put("type", b.get("type").asText());
        String key = b.path("project").asText(null);
        ObjectNode p = key == null ? null : store.project(key);
        if (p != null) {
            ObjectNode loc = n.putObject("location");
            loc.put("projectId", p.get("id").asLong());
            loc.put("displayName", p.get("name").asText() + " (" + key + ")");
            loc.put("projectName", p.get("name").asText());
            loc.put("projectKey", key);
            // The type key is always software here, whatever the project's own type, whereas Jira
            // reports the project's actual type.
            loc.put("projectTypeKey", "software");
            loc.put("name", p.get("name").asText() + " (" + key + ")");
        }
        n.put("isPrivate", b.get("isPrivate").asBoolean());
        return n;
    }

    /** The configuration: the board's location and filter, and one column per status category holding its statuses. */
    private ObjectNode configuration(ObjectNode b) {
        JiraStore store = jira.store();
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("id", b.get("id").asLong());
        n.put("name", b.get("name").asText());
        n.put("type", b.get("type").asText());
        n.put("self", agile() + "board/" + b.get("id").asText() + "/configuration");
        String key = b.path("project").asText(null);
        ObjectNode p = key == null ? null : store.project(key);
        if (p != null) {
            ObjectNode loc = n.putObject("location");
            loc.put("type", "project").put("key", key).put("id", p.get("id").asText())
                    .put("self", store.api(2) + "project/" + p.get("id").asText()).put("name", p.get("name").asText());
        }
        String filterId = b.path("filterId").asText(null);
        if (filterId != null) n.putObject("filter").put("id", filterId).put("self", store.api(2) + "filter/" + filterId);
        ObjectNode columnConfig = n.putObject("columnConfig");
        ArrayNode columns = columnConfig.putArray("columns");
        // This builds one column per status category that has statuses, whereas a Jira board's
        // configuration lists the columns set up for that board.
        for (String category : List.of("new", "indeterminate", "done")) {
            ArrayNode statuses = JiraStore.JSON.createArrayNode();
            for (ObjectNode st : store.statuses) {
                if (st.get("category").asText().equals(category)) {
                    statuses.addObject().put("id", st.get("id").asText()).put("self", store.api(2) + "status/" + st.get("id").asText());
                }
            }
            if (statuses.isEmpty()) continue;
            ObjectNode c = columns.addObject();
            c.put("name", JiraStore.category(category).get("name").asText());
            c.set("statuses", statuses);
        }
        columnConfig.put("constraintType", "issueCount");
        if (!b.get("type").asText().equals("kanban")) {
            ObjectNode est = n.putObject("estimation");
            est.put("type", "field");
            est.putObject("field").put("fieldId", "timeoriginalestimate").put("displayName", "Original Estimate");
        }
        // The Rank field id is fixed here. Jira returns the id of its own Rank custom field, which
        // differs between sites.
        n.putObject("ranking").put("rankCustomFieldId", 10019);
        return n;
    }

    private ObjectNode boardSprints(JiraStandIn.Req r, ObjectNode b) {
        if (b.get("type").asText().equals("kanban")) throw JiraStore.Failure.of(400, "The board does not support sprints");
        Set<String> states = new LinkedHashSet<>();
        for (String s : r.all("state")) for (String x : s.split(",")) if (!x.isBlank()) states.add(x.trim().toLowerCase(Locale.ROOT));
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode s : sprints) {
            if (s.get("originBoardId").asLong() != b.get("id").asLong()) continue;
            if (!states.isEmpty() && !states.contains(s.get("state").asText())) continue;
            hits.add(s);
        }
        return page(r, hits, this::sprintJson, false);
    }

    private ObjectNode sprintJson(ObjectNode s) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("id", s.get("id").asLong());
        n.put("self", agile() + "sprint/" + s.get("id").asText());
        n.put("state", s.get("state").asText());
        n.put("name", s.get("name").asText());
        for (String k : List.of("startDate", "endDate", "completeDate", "createdDate")) {
            if (s.hasNonNull(k)) n.put(k, s.get(k).asText());
        }
        n.put("originBoardId", s.get("originBoardId").asLong());
        n.put("goal", s.get("goal").asText());
        return n;
    }

    /** The board's epics: its issues of type Epic; done = the status is in the done category. */
    private ObjectNode epics(JiraStandIn.Req r, ObjectNode b) {
        JiraStore store = jira.store();
        String done = r.param("done");
        List<JiraStore.Issue> hits = new ArrayList<>();
        for (JiraStore.Issue is : boardIssues(b, r.me())) {
            ObjectNode type = store.byId(store.issueTypes, is.text("issuetype"));
            if (type == null || !type.get("name").asText().equalsIgnoreCase("Epic")) continue;
            if (done != null && Boolean.parseBoolean(done) != isDone(is)) continue;
            hits.add(is);
        }
        return page(r, hits, is -> {
            ObjectNode n = JiraStore.JSON.createObjectNode();
            n.put("id", Long.parseLong(is.id));
            n.put("key", is.key);
            n.put("self", agile() + "epic/" + is.id);
            n.put("name", is.text("summary"));
            n.put("summary", is.text("summary"));
            n.putObject("color").put("key", "color_" + (1 + Long.parseLong(is.id) % 14));
            n.put("done", isDone(is));
            return n;
        }, false);
    }

    private boolean isDone(JiraStore.Issue is) {
        ObjectNode st = jira.store().byId(jira.store().statuses, is.text("status"));
        return st != null && st.get("category").asText().equals("done");
    }

    /**
     * The issues of a board or sprint that the jql parameter (if any) also selects, in the order it gives, as a search
     * answers them; agile/1.0 pages by startAt, software/1.0 by nextPageToken.
     */
    private ObjectNode issues(JiraStandIn.Req r, List<JiraStore.Issue> scope) {
        JiraStore store = jira.store();
        Set<String> ids = new LinkedHashSet<>();
        for (JiraStore.Issue is : scope) ids.add(is.id);
        List<JiraStore.Issue> hits = new ArrayList<>();
        for (JiraStore.Issue is : new Jql(store, r.me()).run(r.param("jql"))) if (ids.contains(is.id)) hits.add(is);
        boolean token = r.api().equals("software/1.0");
        int max = Math.max(0, JiraStandIn.intParam(r.param("maxResults"), DEFAULT_MAX_RESULTS, "maxResults"));
        int startAt = token ? decodeToken(r.param("nextPageToken")) : Math.max(0, JiraStandIn.intParam(r.param("startAt"), 0, "startAt"));
        List<JiraStore.Issue> page = hits.subList(Math.min(startAt, hits.size()), Math.min(startAt + max, hits.size()));
        List<String> specs = r.all("fields");
        Set<String> fields = store.selectFields(specs, "*navigable");
        boolean sprintFields = specs.isEmpty() || specs.stream().anyMatch(s -> s.matches("(?i).*\\b(\\*all|\\*navigable|sprint|closedSprints)\\b.*"));
        Set<String> expand = new LinkedHashSet<>();
        for (String e : r.all("expand")) for (String x : e.split(",")) if (!x.isBlank()) expand.add(x.trim());

        ObjectNode out = JiraStore.JSON.createObjectNode();
        if (!token) {
            out.put("expand", "schema,names");
            out.put("startAt", startAt).put("maxResults", max).put("total", hits.size());
        }
        ArrayNode arr = out.putArray("issues");
        for (JiraStore.Issue is : page) {
            ObjectNode n = store.issueJson(is, fields, expand, 2);
            if (sprintFields) { // the Software fields: the open sprint the issue is in, and the closed ones
                ObjectNode f = (ObjectNode) n.get("fields");
                ArrayNode closed = JiraStore.JSON.createArrayNode();
                JsonNode open = JiraStore.JSON.nullNode();
                for (ObjectNode s : sprintsOf(is)) {
                    if (s.get("state").asText().equals("closed")) closed.add(sprintJson(s));
                    else if (open.isNull()) open = sprintJson(s);
                }
                f.set("sprint", open);
                if (!closed.isEmpty()) f.set("closedSprints", closed);
            }
            arr.add(n);
        }
        if (token) {
            int next = startAt + page.size();
            if (next < hits.size() && !page.isEmpty()) out.put("nextPageToken", encodeToken(next));
            out.put("isLast", next >= hits.size() || page.isEmpty());
        }
        return out;
    }

    /** One page of a list: {maxResults, startAt, total (when withTotal), isLast, values}. */
    private <T> ObjectNode page(JiraStandIn.Req r, List<T> hits, Function<T, ObjectNode> json, boolean withTotal) {
        int startAt = Math.max(0, JiraStandIn.intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.max(0, JiraStandIn.intParam(r.param("maxResults"), DEFAULT_MAX_RESULTS, "maxResults"));
        int end = Math.min(startAt + max, hits.size());
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("maxResults", max).put("startAt", startAt);
        if (withTotal) out.put("total", hits.size());
        out.put("isLast", end >= hits.size());
        ArrayNode values = out.putArray("values");
        for (T t : hits.subList(Math.min(startAt, hits.size()), end)) values.add(json.apply(t));
        return out;
    }

    // ------------------------------------------------------------------ writes

    /** POST board: {name, type, filterId, location: {type: project or user, projectKeyOrId}}. */
    private ObjectNode createBoard(JiraStandIn.Req r) {
        JiraStore store = jira.store();
        JsonNode body = r.body() == null ? JiraStore.JSON.createObjectNode() : r.body();
        Map<String, String> errors = new LinkedHashMap<>();
        String name = JiraStandIn.text(body.get("name"));
        String type = JiraStandIn.text(body.get("type"));
        String filterId = JiraStandIn.text(body.get("filterId"));
        if (name == null || name.isBlank()) errors.put("name", "Board name is required.");
        if (type == null || !List.of("scrum", "kanban", "simple").contains(type)) errors.put("type", "Board type must be scrum or kanban.");
        if (filterId == null) errors.put("filterId", "Filter id is required.");
        else if (store.byId(store.filters, filterId) == null) errors.put("filterId", "The filter with id " + filterId + " does not exist.");
        JsonNode location = body.path("location");
        ObjectNode project = null;
        if (location.path("type").asText("").equals("project")) {
            project = store.project(location.path("projectKeyOrId").asText(""));
            if (project == null) errors.put("location", "No project could be found with key or id '" + location.path("projectKeyOrId").asText("") + "'.");
        }
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        ObjectNode b = JiraStore.JSON.createObjectNode();
        b.put("id", nextBoardId++);
        b.put("name", name);
        b.put("type", type);
        b.put("project", project == null ? null : project.get("key").asText());
        b.put("filterId", filterId);
        b.put("isPrivate", false);
        boards.add(b);
        return boardJson(b);
    }

    /** POST sprint: {name, originBoardId, startDate?, endDate?, goal?}; a new sprint is future. */
    private ObjectNode createSprint(JiraStandIn.Req r) {
        JsonNode body = r.body() == null ? JiraStore.JSON.createObjectNode() : r.body();
        ObjectNode s = JiraStore.JSON.createObjectNode();
        s.put("id", nextSprintId);
        s.put("state", "future");
        s.put("createdDate", date(Instant.now()));
        s.put("goal", "");
        s.putArray("issues");
        if (body.has("state")) throw JiraStore.Failure.fields(400, Map.of("state", "A new sprint can only be created in the future state."));
        set(s, body, true);
        nextSprintId++;
        sprints.add(s);
        return s;
    }

    /** POST sprint/{id} changes the fields given; PUT replaces them (name and state then required). */
    private ObjectNode updateSprint(JiraStandIn.Req r, ObjectNode s, boolean partial) {
        JsonNode body = r.body() == null ? JiraStore.JSON.createObjectNode() : r.body();
        ObjectNode copy = s.deepCopy();
        if (!partial) {
            Map<String, String> errors = new LinkedHashMap<>();
            if (!body.hasNonNull("name")) errors.put("name", "The sprint name is required.");
            if (!body.hasNonNull("state")) errors.put("state", "The sprint state is required.");
            if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        }
        if (body.hasNonNull("state")) {
            String state = body.get("state").asText().toLowerCase(Locale.ROOT);
            if (!List.of("future", "active", "closed").contains(state)) {
                throw JiraStore.Failure.fields(400, Map.of("state", "The sprint state must be future, active or closed."));
            }
            if (state.equals("closed") && !copy.get("state").asText().equals("closed") && !body.hasNonNull("completeDate")) {
                copy.put("completeDate", date(Instant.now()));
            }
            copy.put("state", state);
        }
        set(copy, body, false);
        s.setAll(copy);
        return s;
    }

    private void set(ObjectNode s, JsonNode body, boolean create) {
        Map<String, String> errors = new LinkedHashMap<>();
        if (body.has("name")) {
            String name = JiraStandIn.text(body.get("name"));
            if (name == null || name.isBlank()) errors.put("name", "The sprint name is required.");
            else if (name.length() > 30) errors.put("name", "The sprint name must not be longer than 30 characters.");
            else s.put("name", name);
        } else if (create) errors.put("name", "The sprint name is required.");
        if (body.has("originBoardId")) {
            String id = JiraStandIn.text(body.get("originBoardId"));
            if (id == null || find(boards, id) == null) errors.put("originBoardId", "The board with id " + id + " does not exist.");
            else s.put("originBoardId", Long.parseLong(id));
        } else if (create) errors.put("originBoardId", "The originBoardId is required.");
        for (String k : List.of("startDate", "endDate", "completeDate")) {
            if (!body.has(k)) continue;
            String v = JiraStandIn.text(body.get(k));
            try {
                s.put(k, v == null ? null : date(JiraStore.instant(v)));
            } catch (RuntimeException e) {
                errors.put(k, "The date '" + v + "' is not valid.");
            }
        }
        if (body.has("goal")) s.put("goal", body.get("goal").isNull() ? "" : body.get("goal").asText());
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
    }

    // ------------------------------------------------------------------ helpers

    /** A sprint date as the agile API writes it: 2026-01-01T09:00:00.000Z. */
    private static String date(Instant t) {
        return SPRINT_DATE.format(t);
    }

    private String agile() {
        return jira.baseUrl() + "/rest/agile/1.0/";
    }

    private static String encodeToken(int startAt) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("agile:" + startAt).getBytes(StandardCharsets.UTF_8));
    }

    private static int decodeToken(String token) {
        if (token == null || token.isEmpty()) return 0;
        try {
            String s = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            if (s.startsWith("agile:")) return Integer.parseInt(s.substring(6));
        } catch (IllegalArgumentException e) {
            // fall through: an unknown token
        }
        throw JiraStore.Failure.of(400, "The provided next page token is invalid or expired.");
    }
}
