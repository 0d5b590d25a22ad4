// Stand-in for Jira's REST API, used by the driver's tests and the README example.
// Not Jira: this file is the in-memory data (seeded from a JSON file, changed by requests) and its JSON rendering.
package stubs.jira;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data held by the stand-in: projects, issue types, statuses, priorities, resolutions, users, custom fields, issues,
 * groups, filters, permission schemes, attachment bytes, time tracking settings and background tasks.
 */
final class JiraStore {

    static final ObjectMapper JSON = new ObjectMapper();
    static final DateTimeFormatter JIRA_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).withZone(ZoneOffset.UTC);
    static final DateTimeFormatter RENDERED_TIME =
            DateTimeFormatter.ofPattern("dd/MMM/yy h:mm a", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    /** System fields: id, name, schema type, schema items, navigable, clause names. */
    static final String[][] SYSTEM_FIELDS = {
        {"summary", "Summary", "string", "", "true", "summary"},
        {"description", "Description", "string", "", "true", "description"},
        {"project", "Project", "project", "", "true", "project"},
        {"issuetype", "Issue Type", "issuetype", "", "true", "issuetype,type"},
        {"status", "Status", "status", "", "true", "status"},
        {"priority", "Priority", "priority", "", "true", "priority"},
        {"assignee", "Assignee", "user", "", "true", "assignee"},
        {"reporter", "Reporter", "user", "", "true", "reporter"},
        {"labels", "Labels", "array", "string", "true", "labels"},
        {"created", "Created", "datetime", "", "true", "created,createdDate"},
        {"updated", "Updated", "datetime", "", "true", "updated,updatedDate"},
        {"duedate", "Due date", "date", "", "true", "due,duedate"},
        {"resolution", "Resolution", "resolution", "", "true", "resolution"},
        {"comment", "Comment", "comments-page", "", "false", "comment"},
        {"worklog", "Log Work", "array", "worklog", "false", ""},
        {"attachment", "Attachment", "array", "attachment", "true", "attachments"},
        {"timetracking", "Time tracking", "timetracking", "", "false", ""},
        {"parent", "Parent", "issuelink", "", "true", "parent"},
        {"fixVersions", "Fix Version/s", "array", "version", "true", "fixVersion"},
        {"versions", "Affects Version/s", "array", "version", "true", "affectedVersion"},
        {"components", "Component/s", "array", "component", "true", "component"},
        {"issuelinks", "Linked Issues", "array", "issuelinks", "true", "issueLink"},
        {"subtasks", "Sub-tasks", "array", "issuelinks", "true", "subtasks"},
    };

    /** Thrown for any answer other than success; carries Jira's error body. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final ObjectNode body;

        Failure(int status, List<String> messages, Map<String, String> errors) {
            super(status + " " + messages + " " + errors);
            this.status = status;
            body = JSON.createObjectNode();
            ArrayNode m = body.putArray("errorMessages");
            messages.forEach(m::add);
            ObjectNode e = body.putObject("errors");
            errors.forEach(e::put);
        }

        static Failure of(int status, String... messages) {
            return new Failure(status, List.of(messages), Map.of());
        }

        static Failure fields(int status, Map<String, String> errors) {
            return new Failure(status, List.of(), errors);
        }
    }

    static final class Issue {
        String id;
        String key;
        String project; // project key
        /** Field values in stored form: ids for references, accountIds for users, Jira time strings, raw custom values. */
        final ObjectNode f = JSON.createObjectNode();
        final List<ObjectNode> comments = new ArrayList<>();
        final List<ObjectNode> worklogs = new ArrayList<>();
        final List<ObjectNode> attachments = new ArrayList<>();
        final List<ObjectNode> histories = new ArrayList<>();
        boolean archived;
        String archivedBy; // accountId
        String archivedDate; // Jira time

        String text(String field) {
            JsonNode n = f.get(field);
            return n == null || n.isNull() ? null : n.asText();
        }

        long number() {
            return Long.parseLong(key.substring(key.lastIndexOf('-') + 1));
        }
    }

    final List<ObjectNode> projects = new ArrayList<>();
    final List<ObjectNode> issueTypes = new ArrayList<>();
    final List<ObjectNode> statuses = new ArrayList<>();
    final List<ObjectNode> priorities = new ArrayList<>();
    final List<ObjectNode> resolutions = new ArrayList<>();
    final List<ObjectNode> users = new ArrayList<>();
    final List<ObjectNode> customFields = new ArrayList<>();
    /** Issue link types {id, name, inward, outward}; seed "issueLinkTypes", else Jira's default four. */
    final List<ObjectNode> linkTypes = new ArrayList<>();
    final List<Issue> issues = new ArrayList<>();
    /** The seed file as read, for the table groups that keep their own data (see JiraStandIn.Tables). */
    JsonNode seed = JSON.createObjectNode();
    /** The project's version by id or name, or null: an issue's versions are the project's (PlatformTables keeps them). */
    java.util.function.BiFunction<String, String, ObjectNode> projectVersion = (project, ref) -> null;
    /** Whether an issue's comment (by id) is internal to its service desk request (ServiceDeskTables keeps them). */
    java.util.function.BiPredicate<Issue, String> internalComment = (is, id) -> false;
    final List<ObjectNode> groups = new ArrayList<>(); // {name, groupId, members: [accountId...]}
    final List<ObjectNode> filters = new ArrayList<>(); // {id, name, description, owner, jql, sharedUsers: [accountId...], subscriptions: [accountId...]}
    final List<ObjectNode> permissionSchemes = new ArrayList<>(); // {id, name, description}
    final Map<String, byte[]> attachmentBytes = new LinkedHashMap<>(); // attachment id -> content
    final Map<String, ObjectNode> tasks = new LinkedHashMap<>(); // task id -> stored task
    final ObjectNode timeTracking = JSON.createObjectNode()
            .put("workingHoursPerDay", 8.0).put("workingDaysPerWeek", 5.0).put("timeFormat", "pretty").put("defaultUnit", "minute");
    final ObjectNode timeTrackingProvider = JSON.createObjectNode().put("key", "JIRA").put("name", "JIRA provided time tracking");
    String base = "http://127.0.0.1"; // set by the server once bound
    private final Map<String, Long> lastNumber = new LinkedHashMap<>();
    private long nextId = 10000;
    private long nextChildId = 10000;

    // ------------------------------------------------------------------ seed

    static JiraStore load(Path seedFile) throws IOException {
        JiraStore s = new JiraStore();
        JsonNode root = seedFile == null ? JSON.createObjectNode() : JSON.readTree(seedFile.toFile());
        s.seed = root;
        for (JsonNode u : root.path("users")) {
            ObjectNode n = u.deepCopy();
            String acc = u.path("accountId").asText(u.path("name").asText(null));
            if (acc == null) throw new IllegalArgumentException("seed user needs accountId or name: " + u);
            n.put("accountId", acc);
            n.put("name", u.path("name").asText(acc));
            n.put("displayName", u.path("displayName").asText(n.get("name").asText()));
            if (!n.has("emailAddress")) n.putNull("emailAddress");
            n.put("timeZone", u.path("timeZone").asText("UTC"));
            n.put("active", u.path("active").asBoolean(true));
            s.users.add(n);
        }
        s.named(root, "issueTypes", s.issueTypes, "Bug", "Task", "Story", "Epic", "Sub-task");
        for (ObjectNode t : s.issueTypes) {
            if (!t.has("subtask")) t.put("subtask", t.get("name").asText().equalsIgnoreCase("Sub-task"));
            if (!t.has("description")) t.put("description", "");
        }
        s.named(root, "statuses", s.statuses, "To Do", "In Progress", "Done");
        for (ObjectNode st : s.statuses) {
            if (!st.has("category")) {
                String n = st.get("name").asText().toLowerCase(Locale.ROOT);
                st.put("category", n.matches(".*(done|closed|resolved).*") ? "done"
                        : n.matches(".*(progress|review).*") ? "indeterminate" : "new");
            }
        }
        s.named(root, "priorities", s.priorities, "Highest", "High", "Medium", "Low", "Lowest");
        s.named(root, "resolutions", s.resolutions, "Done", "Won't Do", "Duplicate");
        s.named(root, "permissionSchemes", s.permissionSchemes, "Default Permission Scheme");
        s.named(root, "issueLinkTypes", s.linkTypes, "Blocks", "Cloners", "Duplicate", "Relates");
        for (ObjectNode t : s.linkTypes) {
            String[] words = switch (t.get("name").asText()) {
                case "Blocks" -> new String[] {"is blocked by", "blocks"};
                case "Cloners" -> new String[] {"is cloned by", "clones"};
                case "Duplicate" -> new String[] {"is duplicated by", "duplicates"};
                default -> new String[] {"relates to", "relates to"};
            };
            if (!t.has("inward")) t.put("inward", words[0]);
            if (!t.has("outward")) t.put("outward", words[1]);
        }
        if (root.path("timeTracking").isObject()) s.timeTracking.setAll((ObjectNode) root.get("timeTracking").deepCopy());
        int p = 0;
        for (JsonNode pj : root.path("projects")) {
            ObjectNode n = pj.deepCopy();
            if (!n.hasNonNull("key")) throw new IllegalArgumentException("seed project needs a key: " + pj);
            n.put("id", pj.path("id").asText(String.valueOf(10000 + p++)));
            n.put("name", pj.path("name").asText(n.get("key").asText()));
            n.put("description", pj.path("description").asText(""));
            if (pj.hasNonNull("lead")) n.put("lead", s.user(pj.get("lead").asText(), "lead").get("accountId").asText());
            n.put("permissionScheme", s.pick(s.permissionSchemes,
                    pj.path("permissionScheme").asText(s.permissionSchemes.get(0).get("id").asText()), "permission scheme"));
            s.projects.add(n);
        }
        for (JsonNode cf : root.path("fields")) {
            ObjectNode n = cf.deepCopy();
            String id = cf.path("id").asText("");
            if (!id.matches("customfield_\\d+") || !cf.hasNonNull("name")) {
                throw new IllegalArgumentException("seed field needs id customfield_NNN and a name: " + cf);
            }
            ObjectNode schema = n.has("schema") ? (ObjectNode) n.get("schema") : n.putObject("schema");
            String type = schema.path("type").asText("string");
            schema.put("type", type);
            if (!schema.has("custom")) {
                schema.put("custom", "com.atlassian.jira.plugin.system.customfieldtypes:" + switch (type) {
                    case "number" -> "float";
                    case "date" -> "datepicker";
                    case "datetime" -> "datetime";
                    case "option" -> "select";
                    case "user" -> "userpicker";
                    case "array" -> "labels";
                    default -> "textfield";
                });
            }
            schema.put("customId", Long.parseLong(id.substring("customfield_".length())));
            s.customFields.add(n);
        }
        for (JsonNode ij : root.path("issues")) {
            s.addSeedIssue(ij);
        }
        for (JsonNode g : root.path("groups")) {
            if (!g.hasNonNull("name")) throw new IllegalArgumentException("seed group needs a name: " + g);
            ObjectNode n = JSON.createObjectNode().put("name", g.get("name").asText());
            n.put("groupId", g.path("groupId").asText(UUID.nameUUIDFromBytes(n.get("name").asText().getBytes(StandardCharsets.UTF_8)).toString()));
            ArrayNode members = n.putArray("members");
            for (JsonNode m : g.path("members")) members.add(s.user(m.asText(), "group member").get("accountId").asText());
            s.groups.add(n);
        }
        int f = 0;
        for (JsonNode fj : root.path("filters")) {
            ObjectNode n = JSON.createObjectNode();
            n.put("id", fj.path("id").asText(String.valueOf(10000 + f++)));
            n.put("name", fj.path("name").asText("Filter " + n.get("id").asText()));
            n.put("description", fj.path("description").asText(""));
            n.put("owner", fj.hasNonNull("owner") ? s.user(fj.get("owner").asText(), "filter owner").get("accountId").asText() : null);
            n.put("jql", fj.path("jql").asText(""));
            ArrayNode shared = n.putArray("sharedUsers");
            for (JsonNode u : fj.path("sharedUsers")) shared.add(s.user(u.asText(), "filter shared user").get("accountId").asText());
            ArrayNode subscribers = n.putArray("subscriptions");
            for (JsonNode u : fj.path("subscriptions")) subscribers.add(s.user(u.asText(), "filter subscriber").get("accountId").asText());
            s.filters.add(n);
        }
        return s;
    }

    /** Reads a list of {id?, name, ...} or plain names; falls back to the given default names. */
    private void named(JsonNode root, String prop, List<ObjectNode> into, String... defaults) {
        JsonNode arr = root.path(prop);
        List<JsonNode> items = new ArrayList<>();
        if (arr.isArray() && arr.size() > 0) arr.forEach(items::add);
        else for (String d : defaults) items.add(JSON.getNodeFactory().textNode(d));
        int i = 1;
        for (JsonNode it : items) {
            ObjectNode n = it.isObject() ? it.deepCopy() : JSON.createObjectNode().put("name", it.asText());
            if (!n.hasNonNull("name")) throw new IllegalArgumentException(prop + " entry needs a name: " + it);
            n.put("id", it.path("id").asText(String.valueOf(i)));
            i++;
            into.add(n);
        }
    }

    private void addSeedIssue(JsonNode ij) {
        JsonNode fields = ij.path("fields");
        ObjectNode project = project(ref(fields.get("project")));
        if (project == null) throw new IllegalArgumentException("seed issue has unknown or no project: " + ij);
        Issue is = new Issue();
        is.project = project.get("key").asText();
        if (ij.hasNonNull("id")) {
            is.id = ij.get("id").asText();
            if (is.id.matches("\\d+")) nextId = Math.max(nextId, Long.parseLong(is.id) + 1);
        }
        if (ij.hasNonNull("key")) {
            is.key = ij.get("key").asText();
            if (!is.key.matches(Pattern.quote(is.project) + "-\\d+")) {
                throw new IllegalArgumentException("seed issue key " + is.key + " does not belong to project " + is.project);
            }
        }
        Instant now = Instant.now();
        String created = fields.hasNonNull("created") ? time(fields.get("created").asText()) : JIRA_TIME.format(now);
        is.f.put("created", created);
        is.f.put("updated", fields.hasNonNull("updated") ? time(fields.get("updated").asText()) : created);
        is.f.put("status", fields.hasNonNull("status") ? pick(statuses, ref(fields.get("status")), "status")
                : statuses.get(0).get("id").asText());
        if (fields.hasNonNull("resolution")) is.f.put("resolution", pick(resolutions, ref(fields.get("resolution")), "resolution"));
        ObjectNode rest = fields.deepCopy();
        rest.remove(List.of("project", "created", "updated", "status", "resolution"));
        if (!rest.has("issuetype")) rest.put("issuetype", issueTypes.get(0).get("id").asText());
        Map<String, String> errors = new LinkedHashMap<>();
        setFields(is, rest, errors, false, true);
        if (!is.f.hasNonNull("summary")) errors.put("summary", "You must specify a summary of the issue.");
        if (!errors.isEmpty()) throw new IllegalArgumentException("seed issue " + ij + ": " + errors);
        for (JsonNode c : ij.path("comments")) {
            is.comments.add(comment(is, c.path("author").asText(null), c.path("body").asText(""),
                    c.hasNonNull("created") ? time(c.get("created").asText()) : created,
                    c.hasNonNull("updated") ? time(c.get("updated").asText()) : null, c.path("id").asText(null)));
        }
        for (JsonNode w : ij.path("worklogs")) {
            ObjectNode n = JSON.createObjectNode();
            n.put("id", w.hasNonNull("id") ? w.get("id").asText() : childId());
            n.put("author", w.hasNonNull("author") ? user(w.get("author").asText(), "author").get("accountId").asText() : null);
            long secs = w.has("timeSpentSeconds") ? w.get("timeSpentSeconds").asLong() : durationSeconds(w.path("timeSpent").asText("0m"));
            n.put("timeSpentSeconds", secs);
            n.put("started", w.hasNonNull("started") ? time(w.get("started").asText()) : created);
            n.put("created", w.hasNonNull("created") ? time(w.get("created").asText()) : n.get("started").asText());
            n.put("comment", w.path("comment").asText(""));
            is.worklogs.add(n);
        }
        for (JsonNode a : ij.path("attachments")) {
            ObjectNode n = JSON.createObjectNode();
            n.put("id", a.hasNonNull("id") ? a.get("id").asText() : childId());
            n.put("filename", a.path("filename").asText("file.txt"));
            n.put("author", a.hasNonNull("author") ? user(a.get("author").asText(), "author").get("accountId").asText() : null);
            n.put("created", a.hasNonNull("created") ? time(a.get("created").asText()) : created);
            byte[] content = a.path("content").asText("").getBytes(StandardCharsets.UTF_8); // optional text content
            n.put("size", a.path("size").asLong(content.length));
            n.put("mimeType", a.path("mimeType").asText("application/octet-stream"));
            attachmentBytes.put(n.get("id").asText(), content);
            is.attachments.add(n);
        }
        for (JsonNode h : ij.path("changelog")) { // {author, created, items: [{field, fieldId, from, fromString, to, toString}]}
            ObjectNode n = JSON.createObjectNode();
            n.put("id", h.hasNonNull("id") ? h.get("id").asText() : childId());
            n.put("author", h.hasNonNull("author") ? user(h.get("author").asText(), "author").get("accountId").asText() : null);
            n.put("created", h.hasNonNull("created") ? time(h.get("created").asText()) : created);
            ArrayNode items = n.putArray("items");
            for (JsonNode it : h.path("items")) {
                ObjectNode item = items.addObject();
                String fid = it.path("fieldId").asText(it.path("field").asText());
                item.put("field", it.path("field").asText(fieldName(fid)));
                item.put("fieldtype", fid.startsWith("customfield_") ? "custom" : "jira");
                item.put("fieldId", fid);
                for (String k : List.of("from", "fromString", "to", "toString")) item.set(k, it.hasNonNull(k) ? it.get(k) : JSON.nullNode());
            }
            is.histories.add(n);
        }
        if (ij.path("archived").asBoolean(false)) {
            is.archived = true;
            is.archivedBy = ij.hasNonNull("archivedBy") ? user(ij.get("archivedBy").asText(), "archivedBy").get("accountId").asText() : null;
            is.archivedDate = ij.hasNonNull("archivedDate") ? time(ij.get("archivedDate").asText()) : JIRA_TIME.format(now);
        }
        register(is);
    }

    /** Gives an issue its id and key when missing and adds it. */
    void register(Issue is) {
        if (is.id == null) is.id = String.valueOf(nextId++);
        if (findIssue(is.id) != null || (is.key != null && findIssue(is.key) != null)) {
            throw new IllegalArgumentException("duplicate issue id or key: " + is.id + " / " + is.key);
        }
        if (is.key == null) {
            long max = lastNumber.getOrDefault(is.project, 0L);
            for (Issue o : issues) if (o.project.equals(is.project)) max = Math.max(max, o.number());
            is.key = is.project + "-" + (max + 1);
        }
        lastNumber.merge(is.project, is.number(), Math::max); // keys are never reused, even after a delete
        issues.add(is);
    }

    String childId() {
        return String.valueOf(nextChildId++);
    }

    // ------------------------------------------------------------------ look-ups

    static String ref(JsonNode n) {
        if (n == null || n.isNull()) return null;
        if (n.isObject()) {
            for (String k : new String[] {"id", "key", "accountId", "name", "value"}) {
                if (n.hasNonNull(k)) return n.get(k).asText();
            }
            return "";
        }
        return n.asText();
    }

    static ObjectNode find(List<ObjectNode> list, String value, String... props) {
        if (value == null) return null;
        for (ObjectNode n : list) {
            for (String p : props) {
                if (n.hasNonNull(p) && n.get(p).asText().equalsIgnoreCase(value)) return n;
            }
        }
        return null;
    }

    ObjectNode project(String v) {
        return find(projects, v, "id", "key", "name");
    }

    ObjectNode user(String v) {
        return find(users, v, "accountId", "name", "emailAddress", "displayName");
    }

    private ObjectNode user(String v, String what) {
        ObjectNode u = user(v);
        if (u == null) throw new IllegalArgumentException("unknown user for " + what + ": " + v);
        return u;
    }

    private String pick(List<ObjectNode> list, String v, String what) {
        ObjectNode n = find(list, v, "id", "name");
        if (n == null) throw new IllegalArgumentException("unknown " + what + ": " + v);
        return n.get("id").asText();
    }

    ObjectNode byId(List<ObjectNode> list, String id) {
        return id == null ? null : find(list, id, "id");
    }

    Issue findIssue(String idOrKey) {
        for (Issue i : issues) {
            if (i.id.equals(idOrKey) || i.key.equalsIgnoreCase(idOrKey)) return i;
        }
        return null;
    }

    ObjectNode customField(String idOrName) {
        return find(customFields, idOrName, "id", "name");
    }

    /** The issue holding the attachment with this id, or null. */
    Issue attachmentIssue(String attachmentId) {
        for (Issue i : issues) for (ObjectNode a : i.attachments) if (a.get("id").asText().equals(attachmentId)) return i;
        return null;
    }

    static ObjectNode attachment(Issue is, String attachmentId) {
        for (ObjectNode a : is.attachments) if (a.get("id").asText().equals(attachmentId)) return a;
        return null;
    }

    ObjectNode group(String name, String groupId) {
        return name != null ? find(groups, name, "name") : find(groups, groupId, "groupId");
    }

    // ------------------------------------------------------------------ changes

    /**
     * Sets fields from a Jira "fields" object (also used for the seed, where plain names are allowed).
     * Problems are collected into errors under the field id, as Jira does.
     */
    void setFields(Issue is, JsonNode fields, Map<String, String> errors, boolean v3, boolean seed) {
        for (Map.Entry<String, JsonNode> e : fields.properties()) {
            setField(is, e.getKey(), e.getValue(), errors, v3, seed);
        }
    }

    void setField(Issue is, String id, JsonNode v, Map<String, String> errors, boolean v3, boolean seed) {
        boolean none = v == null || v.isNull();
        switch (id) {
            case "summary" -> {
                if (none || v.asText().isBlank()) errors.put(id, "You must specify a summary of the issue.");
                else if (!v.isTextual()) errors.put(id, "Operation value must be a string");
                else is.f.put(id, v.asText());
            }
            case "description" -> {
                if (none) is.f.putNull(id);
                else if (v3 && !seed && !v.isObject()) {
                    errors.put(id, "Operation value must be an Atlassian Document (see the Atlassian Document Format)");
                } else is.f.put(id, v.isObject() ? adfText(v) : v.asText());
            }
            case "issuetype", "priority", "resolution" -> {
                List<ObjectNode> list = id.equals("issuetype") ? issueTypes : id.equals("priority") ? priorities : resolutions;
                if (none) {
                    if (id.equals("issuetype")) errors.put(id, "Specify an issue type");
                    else is.f.putNull(id);
                    return;
                }
                ObjectNode n = find(list, ref(v), "id", "name");
                if (n == null) errors.put(id, id.equals("issuetype") ? "The issue type selected is invalid."
                        : "Specify a valid '" + id + "' id or name");
                else is.f.put(id, n.get("id").asText());
            }
            case "assignee", "reporter" -> {
                if (none || (v.isObject() && v.size() == 0)) {
                    is.f.putNull(id);
                    return;
                }
                ObjectNode u = user(ref(v));
                if (u == null) errors.put(id, "Specified user does not exist or you do not have required permissions");
                else is.f.put(id, u.get("accountId").asText());
            }
            case "labels" -> {
                ArrayNode out = JSON.createArrayNode();
                if (!none && !v.isArray()) {
                    errors.put(id, "Operation value must be an array");
                    return;
                }
                if (!none) {
                    for (JsonNode l : v) {
                        if (l.asText().isEmpty() || l.asText().matches(".*\\s.*")) {
                            errors.put(id, "The label '" + l.asText() + "' contains spaces which is invalid.");
                            return;
                        }
                        out.add(l.asText());
                    }
                }
                is.f.set(id, out);
            }
            case "duedate" -> {
                if (none) is.f.putNull(id);
                else {
                    try {
                        is.f.put(id, LocalDate.parse(v.asText().substring(0, Math.min(10, v.asText().length()))).toString());
                    } catch (RuntimeException ex) {
                        errors.put(id, "Error parsing date string: " + v.asText());
                    }
                }
            }
            case "fixVersions", "versions", "components" -> { // stored as [{id, name, ...}]; a name seen before keeps its id
                ArrayNode out = JSON.createArrayNode();
                if (!none && !v.isArray()) {
                    errors.put(id, "Operation value must be an array");
                    return;
                }
                if (!none) for (JsonNode x : v) out.add(projectItem(is, id, x));
                is.f.set(id, out);
            }
            case "issuelinks" -> { // seed only: [{type, outwardIssue | inwardIssue}] with the other issue's key
                ArrayNode out = JSON.createArrayNode();
                for (JsonNode x : none ? JSON.createArrayNode() : v) {
                    ObjectNode t = find(linkTypes, ref(x.get("type")), "id", "name");
                    if (t == null) {
                        errors.put(id, "No issue link type with name '" + ref(x.get("type")) + "' found.");
                        return;
                    }
                    ObjectNode l = out.addObject().put("id", childId()).put("type", t.get("id").asText());
                    if (x.hasNonNull("outwardIssue")) l.put("outwardIssue", ref(x.get("outwardIssue")));
                    else l.put("inwardIssue", ref(x.get("inwardIssue")));
                }
                is.f.set(id, out);
            }
            case "parent" -> {
                if (none) {
                    is.f.remove(id);
                    return;
                }
                // Any other existing issue is accepted as the parent. Jira allows only a parent at
                // the level above in the issue type hierarchy, for example an epic for a story or
                // a standard issue for a sub-task.
                Issue p = findIssue(ref(v));
                if (p == null || p == is) errors.put(id, "Could not find issue by id or key.");
                else is.f.put(id, p.id);
            }
            default -> {
                ObjectNode cf = id.startsWith("customfield_") ? customField(id) : null;
                if (cf == null) {
                    errors.put(id, "Field '" + id + "' cannot be set. It is not on the appropriate screen, or unknown.");
                    return;
                }
                String type = cf.path("schema").path("type").asText();
                // For custom fields, only the number and array schema types are checked, and any
                // other value is stored as given. Jira also rejects option values that are not
                // among the field's options, unknown users and malformed dates.
                if (!none && type.equals("number") && !v.isNumber()) {
                    errors.put(id, "Operation value must be a number");
                    return;
                }
                if (!none && type.equals("array") && !v.isArray()) {
                    errors.put(id, "Operation value must be an array");
                    return;
                }
                is.f.set(id, none ? JSON.nullNode() : v.deepCopy());
            }
        }
    }

    /** A version or component of the issue's project by id, name or {id|name, ...}; the same name in a project keeps one id. */
    private ObjectNode projectItem(Issue is, String field, JsonNode ref) {
        String kind = field.equals("components") ? "components" : "versions";
        String name = ref.isObject() ? ref.path("name").asText(null) : ref.asText();
        String given = ref.isObject() ? ref.path("id").asText(null) : null;
        ObjectNode version = kind.equals("versions") ? projectVersion.apply(is.project, given != null ? given : name) : null;
        if (version != null) return JSON.createObjectNode().put("id", version.get("id").asText()).put("name", version.get("name").asText());
        for (Issue o : issues) {
            if (!o.project.equals(is.project)) continue;
            for (String f : kind.equals("components") ? List.of("components") : List.of("fixVersions", "versions")) {
                for (JsonNode x : o.f.path(f)) {
                    if (x.get("id").asText().equals(given != null ? given : name) || x.get("name").asText().equals(name)) return (ObjectNode) x.deepCopy();
                }
            }
        }
        ObjectNode n = ref.isObject() ? ref.deepCopy() : JSON.createObjectNode();
        n.put("id", given != null ? given : childId());
        n.put("name", name != null ? name : n.get("id").asText());
        if (kind.equals("versions")) {
            n.put("archived", n.path("archived").asBoolean(false)).put("released", n.path("released").asBoolean(false));
        }
        return n;
    }

    ObjectNode comment(Issue is, String author, String body, String created, String updated, String id) {
        ObjectNode c = JSON.createObjectNode();
        c.put("id", id != null ? id : childId());
        c.put("author", author == null ? null : user(author, "comment author").get("accountId").asText());
        c.put("body", body);
        c.put("created", created);
        c.put("updated", updated != null ? updated : created);
        return c;
    }

    /** Records a change history entry for each field whose stored value differs between before and after. */
    void recordHistory(Issue is, ObjectNode before, String author, String when) {
        ObjectNode h = JSON.createObjectNode();
        ArrayNode items = JSON.createArrayNode();
        Set<String> ids = new LinkedHashSet<>();
        before.fieldNames().forEachRemaining(ids::add);
        is.f.fieldNames().forEachRemaining(ids::add);
        ids.remove("updated");
        for (String id : ids) {
            JsonNode a = before.get(id), b = is.f.get(id);
            if (Objects.equals(a == null || a.isNull() ? null : a, b == null || b.isNull() ? null : b)) continue;
            ObjectNode item = items.addObject();
            item.put("field", fieldName(id));
            item.put("fieldtype", id.startsWith("customfield_") ? "custom" : "jira");
            item.put("fieldId", id);
            item.put("from", a == null || a.isNull() ? null : a.isValueNode() ? a.asText() : a.toString());
            item.put("fromString", displayString(id, a));
            item.put("to", b == null || b.isNull() ? null : b.isValueNode() ? b.asText() : b.toString());
            item.put("toString", displayString(id, b));
        }
        if (items.isEmpty()) return;
        h.put("id", childId());
        h.put("author", author);
        h.put("created", when);
        h.set("items", items);
        is.histories.add(h);
    }

    private String fieldName(String id) {
        for (String[] sf : SYSTEM_FIELDS) if (sf[0].equals(id)) return sf[1];
        ObjectNode cf = customField(id);
        return cf != null ? cf.get("name").asText() : id;
    }

    String displayString(String id, JsonNode v) {
        if (v == null || v.isNull()) return null;
        ObjectNode n = switch (id) {
            case "issuetype" -> byId(issueTypes, v.asText());
            case "priority" -> byId(priorities, v.asText());
            case "status" -> byId(statuses, v.asText());
            case "resolution" -> byId(resolutions, v.asText());
            case "assignee", "reporter" -> user(v.asText());
            default -> null;
        };
        if (n != null) return n.has("displayName") ? n.get("displayName").asText() : n.get("name").asText();
        if (id.equals("parent")) {
            Issue p = findIssue(v.asText());
            return p == null ? v.asText() : p.key;
        }
        if (v.isArray()) {
            List<String> parts = new ArrayList<>();
            v.forEach(x -> parts.add(x.isValueNode() ? x.asText() : x.toString()));
            return String.join(" ", parts);
        }
        return v.isValueNode() ? v.asText() : v.toString();
    }

    // ------------------------------------------------------------------ fields

    List<String> allFieldIds() {
        List<String> ids = new ArrayList<>();
        for (String[] sf : SYSTEM_FIELDS) ids.add(sf[0]);
        for (ObjectNode cf : customFields) ids.add(cf.get("id").asText());
        return ids;
    }

    boolean navigable(String id) {
        for (String[] sf : SYSTEM_FIELDS) if (sf[0].equals(id)) return Boolean.parseBoolean(sf[4]);
        return true;
    }

    /** Field id for a name in a "fields" list (id, or a field's name), or null when unknown. */
    String fieldId(String token) {
        for (String id : allFieldIds()) if (id.equalsIgnoreCase(token)) return id;
        for (String[] sf : SYSTEM_FIELDS) if (sf[1].equalsIgnoreCase(token)) return sf[0];
        ObjectNode cf = customField(token);
        return cf == null ? null : cf.get("id").asText();
    }

    /** Resolves a Jira "fields" list (comma-separated items, *all, *navigable, -exclusions) to field ids. */
    Set<String> selectFields(List<String> specs, String dflt) {
        List<String> tokens = new ArrayList<>();
        for (String s : specs) for (String t : s.split(",")) if (!t.isBlank()) tokens.add(t.trim());
        Set<String> chosen = new LinkedHashSet<>();
        if (tokens.stream().allMatch(t -> t.startsWith("-"))) tokens.add(0, dflt);
        for (String t : tokens) {
            if (t.equals("*all")) chosen.addAll(allFieldIds());
            else if (t.equals("*navigable")) allFieldIds().stream().filter(this::navigable).forEach(chosen::add);
            else if (t.startsWith("-")) chosen.remove(fieldId(t.substring(1)));
            else if (fieldId(t) != null) chosen.add(fieldId(t));
        }
        Set<String> ordered = new LinkedHashSet<>();
        for (String id : allFieldIds()) if (chosen.contains(id)) ordered.add(id);
        return ordered;
    }

    ArrayNode fieldList() {
        ArrayNode out = JSON.createArrayNode();
        for (String[] sf : SYSTEM_FIELDS) {
            ObjectNode n = out.addObject();
            n.put("id", sf[0]);
            n.put("key", sf[0]);
            n.put("name", sf[1]);
            n.put("custom", false);
            n.put("orderable", !Set.of("created", "updated", "status", "parent").contains(sf[0]));
            n.put("navigable", Boolean.parseBoolean(sf[4]));
            n.put("searchable", !sf[5].isEmpty());
            ArrayNode cn = n.putArray("clauseNames");
            if (!sf[5].isEmpty()) for (String c : sf[5].split(",")) cn.add(c);
            n.set("schema", schema(sf[0]));
        }
        for (ObjectNode cf : customFields) out.add(customFieldJson(cf));
        return out;
    }

    ObjectNode customFieldJson(ObjectNode cf) {
        ObjectNode n = JSON.createObjectNode();
        String id = cf.get("id").asText();
        n.put("id", id);
        n.put("key", id);
        n.put("name", cf.get("name").asText());
        n.put("untranslatedName", cf.get("name").asText());
        if (cf.hasNonNull("description")) n.put("description", cf.get("description").asText());
        n.put("custom", true);
        n.put("orderable", true);
        n.put("navigable", true);
        n.put("searchable", !cf.path("searcherKey").asText("-").isEmpty());
        n.putArray("clauseNames").add("cf[" + cf.get("schema").get("customId").asText() + "]").add(cf.get("name").asText());
        n.set("schema", schema(id));
        return n;
    }

    /** Adds a custom field of a Jira custom field type key; its schema type follows from the type. */
    ObjectNode addCustomField(String name, String description, String type, String searcherKey) {
        long customId = 10000;
        for (ObjectNode cf : customFields) customId = Math.max(customId, cf.get("schema").get("customId").asLong() + 1);
        ObjectNode n = JSON.createObjectNode().put("id", "customfield_" + customId).put("name", name);
        if (description != null) n.put("description", description);
        if (searcherKey != null) n.put("searcherKey", searcherKey);
        ObjectNode schema = n.putObject("schema");
        String t = type.substring(type.lastIndexOf(':') + 1);
        switch (t) {
            case "textfield", "textarea", "url", "readonlyfield" -> schema.put("type", "string");
            case "float" -> schema.put("type", "number");
            case "datepicker" -> schema.put("type", "date");
            case "datetime" -> schema.put("type", "datetime");
            case "select", "radiobuttons" -> schema.put("type", "option");
            case "userpicker" -> schema.put("type", "user");
            case "grouppicker" -> schema.put("type", "group");
            case "labels" -> schema.put("type", "array").put("items", "string");
            case "multiselect", "multicheckboxes" -> schema.put("type", "array").put("items", "option");
            case "multiuserpicker" -> schema.put("type", "array").put("items", "user");
            case "multigrouppicker" -> schema.put("type", "array").put("items", "group");
            default -> schema.put("type", "any");
        }
        schema.put("custom", type).put("customId", customId);
        customFields.add(n);
        return n;
    }

    ObjectNode schema(String id) {
        for (String[] sf : SYSTEM_FIELDS) {
            if (sf[0].equals(id)) {
                ObjectNode s = JSON.createObjectNode().put("type", sf[2]);
                if (!sf[3].isEmpty()) s.put("items", sf[3]);
                return s.put("system", sf[0]);
            }
        }
        ObjectNode cf = customField(id);
        return cf == null ? JSON.createObjectNode() : cf.get("schema").deepCopy();
    }

    String nameOf(String id) {
        return fieldName(id);
    }

    // ------------------------------------------------------------------ rendering

    String api(int ver) {
        return base + "/rest/api/" + ver + "/";
    }

    ObjectNode userJson(String accountId, int ver) {
        return userJson(accountId == null ? null : user(accountId), ver);
    }

    ObjectNode userJson(ObjectNode u, int ver) {
        if (u == null) return null;
        ObjectNode n = JSON.createObjectNode();
        n.put("self", api(ver) + "user?accountId=" + u.get("accountId").asText());
        n.put("accountId", u.get("accountId").asText());
        n.put("name", u.get("name").asText());
        n.put("key", u.get("name").asText());
        n.set("emailAddress", u.get("emailAddress"));
        n.put("displayName", u.get("displayName").asText());
        n.put("active", u.get("active").asBoolean());
        n.put("timeZone", u.get("timeZone").asText());
        // The account type is always atlassian in this stub. Jira also reports app for app users
        // and customer for service desk customers.
        n.put("accountType", "atlassian");
        return n;
    }

    ObjectNode projectJson(ObjectNode p, int ver, boolean full) {
        ObjectNode n = JSON.createObjectNode();
        n.put("expand", "description,lead,issueTypes,url,projectKeys,permissions,insight");
        n.put("self", api(ver) + "project/" + p.get("id").asText());
        n.put("id", p.get("id").asText());
        n.put("key", p.get("key").asText());
        n.put("name", p.get("name").asText());
        n.put("projectTypeKey", p.path("projectTypeKey").asText("software")); // a service desk project is "service_desk" in the seed
        // The values for simplified, style and isPrivate are fixed here. Jira reports each
        // project's actual values, for example simplified true and style next-gen for team-managed
        // projects.
        n.put("simplified", false);
        n.put("style", "classic");
        n.put("isPrivate", false);
        if (full) {
            n.put("description", p.get("description").asText());
            n.set("lead", userJson(p.path("lead").asText(null), ver));
            ArrayNode types = n.putArray("issueTypes");
            for (ObjectNode t : issueTypes) types.add(issueTypeJson(t, ver));
            n.putArray("components");
            n.putArray("versions");
            // The assignee type is always UNASSIGNED here. Jira reports the project's configured
            // default assignee, such as PROJECT_LEAD.
            n.put("assigneeType", "UNASSIGNED");
            n.putArray("projectKeys").add(p.get("key").asText());
        }
        return n;
    }

    ObjectNode issueTypeJson(ObjectNode t, int ver) {
        ObjectNode n = JSON.createObjectNode();
        n.put("self", api(ver) + "issuetype/" + t.get("id").asText());
        n.put("id", t.get("id").asText());
        n.put("description", t.path("description").asText(""));
        n.put("name", t.get("name").asText());
        n.put("subtask", t.path("subtask").asBoolean());
        n.put("hierarchyLevel", t.path("subtask").asBoolean() ? -1 : t.get("name").asText().equals("Epic") ? 1 : 0);
        if (t.has("avatarId")) n.put("avatarId", t.get("avatarId").asLong());
        return n;
    }

    static ObjectNode category(String key) {
        ObjectNode c = JSON.createObjectNode();
        switch (key) {
            case "done" -> c.put("id", 3).put("key", "done").put("colorName", "green").put("name", "Done");
            case "indeterminate" -> c.put("id", 4).put("key", "indeterminate").put("colorName", "yellow").put("name", "In Progress");
            default -> c.put("id", 2).put("key", "new").put("colorName", "blue-gray").put("name", "To Do");
        }
        return c;
    }

    ObjectNode statusJson(ObjectNode st, int ver) {
        ObjectNode n = JSON.createObjectNode();
        n.put("self", api(ver) + "status/" + st.get("id").asText());
        n.put("description", st.path("description").asText(""));
        n.put("name", st.get("name").asText());
        n.put("id", st.get("id").asText());
        ObjectNode c = category(st.get("category").asText());
        c.put("self", api(ver) + "statuscategory/" + c.get("id").asText());
        n.set("statusCategory", c);
        return n;
    }

    ObjectNode namedJson(String kind, ObjectNode e, int ver) {
        if (e == null) return null;
        ObjectNode n = JSON.createObjectNode();
        n.put("self", api(ver) + kind + "/" + e.get("id").asText());
        n.put("id", e.get("id").asText());
        n.put("name", e.get("name").asText());
        if (!kind.equals("priority")) n.put("description", e.path("description").asText(""));
        return n;
    }

    ObjectNode commentJson(Issue is, ObjectNode c, int ver, boolean html) {
        ObjectNode n = JSON.createObjectNode();
        n.put("self", api(ver) + "issue/" + is.id + "/comment/" + c.get("id").asText());
        n.put("id", c.get("id").asText());
        n.set("author", userJson(c.path("author").asText(null), ver));
        n.set("body", body(c.get("body").asText(), ver, html));
        // The update author is always the comment's author, and 886 gives updated from a stored
        // value that nothing here changes apart from seeding. Jira tracks the last editor and the
        // edit time separately.
        n.set("updateAuthor", userJson(c.path("author").asText(null), ver));
        n.put("created", html ? rendered(c.get("created").asText()) : c.get("created").asText());
        n.put("updated", html ? rendered(c.get("updated").asText()) : c.get("updated").asText());
        n.put("jsdPublic", !internalComment.test(is, c.get("id").asText()));
        return n;
    }

    ObjectNode worklogJson(Issue is, ObjectNode w, int ver, boolean html) {
        ObjectNode n = JSON.createObjectNode();
        n.put("self", api(ver) + "issue/" + is.id + "/worklog/" + w.get("id").asText());
        n.set("author", userJson(w.path("author").asText(null), ver));
        // The worklog's update author is its author, and its updated time is its created time.
        // Jira keeps both of these separately when a worklog is edited.
        n.set("updateAuthor", userJson(w.path("author").asText(null), ver));
        n.set("comment", body(w.get("comment").asText(), ver, html));
        n.put("created", w.get("created").asText());
        n.put("updated", w.get("created").asText());
        n.put("started", w.get("started").asText());
        n.put("timeSpent", formatDuration(w.get("timeSpentSeconds").asLong()));
        n.put("timeSpentSeconds", w.get("timeSpentSeconds").asLong());
        n.put("id", w.get("id").asText());
        n.put("issueId", is.id);
        return n;
    }

    ObjectNode attachmentJson(ObjectNode a, int ver) {
        ObjectNode n = JSON.createObjectNode();
        n.put("self", api(ver) + "attachment/" + a.get("id").asText());
        n.put("id", a.get("id").asText());
        n.put("filename", a.get("filename").asText());
        n.set("author", userJson(a.path("author").asText(null), ver));
        n.put("created", a.get("created").asText());
        n.put("size", a.get("size").asLong());
        n.put("mimeType", a.get("mimeType").asText());
        n.put("content", base + "/secure/attachment/" + a.get("id").asText() + "/"
                + URLEncoder.encode(a.get("filename").asText(), StandardCharsets.UTF_8).replace("+", "%20"));
        return n;
    }

    ObjectNode historyJson(ObjectNode h, int ver) {
        ObjectNode n = JSON.createObjectNode();
        n.put("id", h.get("id").asText());
        n.set("author", userJson(h.path("author").asText(null), ver));
        n.put("created", h.get("created").asText());
        n.set("items", h.get("items").deepCopy());
        return n;
    }

    private JsonNode body(String text, int ver, boolean html) {
        if (html) return JSON.getNodeFactory().textNode(html(text));
        return ver == 3 ? adf(text) : JSON.getNodeFactory().textNode(text);
    }

    /** One issue as Jira answers it, with the chosen fields and expansions. */
    ObjectNode issueJson(Issue is, Set<String> fields, Set<String> expand, int ver) {
        ObjectNode n = JSON.createObjectNode();
        List<String> expandable = new ArrayList<>(List.of("renderedFields", "names", "schema", "operations",
                "editmeta", "changelog", "versionedRepresentations"));
        expandable.removeAll(expand);
        n.put("expand", String.join(",", expandable));
        n.put("id", is.id);
        n.put("self", api(ver) + "issue/" + is.id);
        n.put("key", is.key);
        ObjectNode f = n.putObject("fields");
        for (String id : fields) {
            JsonNode v = fieldValue(is, id, ver);
            if (v != null) f.set(id, v);
        }
        if (expand.contains("renderedFields")) {
            ObjectNode r = n.putObject("renderedFields");
            for (String id : fields) r.set(id, renderedValue(is, id, ver));
        }
        if (expand.contains("names")) n.set("names", names(fields));
        if (expand.contains("schema")) n.set("schema", schemas(fields));
        if (expand.contains("changelog")) {
            ObjectNode cl = n.putObject("changelog");
            cl.put("startAt", 0).put("maxResults", is.histories.size()).put("total", is.histories.size());
            ArrayNode hs = cl.putArray("histories");
            for (ObjectNode h : is.histories) hs.add(historyJson(h, ver));
        }
        if (expand.contains("transitions")) n.set("transitions", transitionsJson(is, ver));
        return n;
    }

    /** The transitions an issue can take: one to every status other than its own (id = the target status id). */
    ArrayNode transitionsJson(Issue is, int ver) {
        ArrayNode arr = JSON.createArrayNode();
        // Every status other than the issue's current one is offered as a transition, and the
        // transition id is the target status id. Jira offers only the transitions its workflow
        // defines from the current status, and those carry their own transition ids.
        for (ObjectNode st : statuses) {
            if (st.get("id").asText().equals(is.text("status"))) continue;
            ObjectNode t = arr.addObject();
            t.put("id", st.get("id").asText()).put("name", st.get("name").asText());
            t.set("to", statusJson(st, ver));
            t.put("hasScreen", false).put("isGlobal", true).put("isInitial", false).put("isConditional", false);
        }
        return arr;
    }

    ObjectNode linkTypeJson(ObjectNode t, int ver) {
        ObjectNode n = JSON.createObjectNode();
        n.put("id", t.get("id").asText()).put("name", t.get("name").asText());
        n.put("inward", t.get("inward").asText()).put("outward", t.get("outward").asText());
        n.put("self", api(ver) + "issueLinkType/" + t.get("id").asText());
        return n;
    }

    ObjectNode names(Set<String> fields) {
        ObjectNode names = JSON.createObjectNode();
        for (String id : fields) names.put(id, fieldName(id));
        return names;
    }

    ObjectNode schemas(Set<String> fields) {
        ObjectNode s = JSON.createObjectNode();
        for (String id : fields) s.set(id, schema(id));
        return s;
    }

    /** A field value in Jira's shape; null means "leave the field out". */
    JsonNode fieldValue(Issue is, String id, int ver) {
        JsonNode raw = is.f.get(id);
        String v = raw == null || raw.isNull() ? null : raw.asText();
        switch (id) {
            case "summary", "created", "updated", "duedate":
                return v == null ? JSON.nullNode() : JSON.getNodeFactory().textNode(v);
            case "description":
                return v == null ? JSON.nullNode() : ver == 3 ? adf(v) : JSON.getNodeFactory().textNode(v);
            case "project": {
                ObjectNode p = project(is.project);
                ObjectNode pn = projectJson(p, ver, false);
                pn.remove(List.of("expand", "style", "isPrivate"));
                return pn;
            }
            case "issuetype":
                return issueTypeJson(byId(issueTypes, v), ver);
            case "status":
                return statusJson(byId(statuses, v), ver);
            case "priority":
                return or(namedJson("priority", byId(priorities, v), ver));
            case "resolution":
                return or(namedJson("resolution", byId(resolutions, v), ver));
            case "assignee", "reporter":
                return or(userJson(v, ver));
            case "labels":
                return raw == null ? JSON.createArrayNode() : raw.deepCopy();
            case "comment": {
                ObjectNode c = JSON.createObjectNode();
                ArrayNode list = c.putArray("comments");
                for (ObjectNode cm : is.comments) list.add(commentJson(is, cm, ver, false));
                c.put("self", api(ver) + "issue/" + is.id + "/comment");
                c.put("maxResults", is.comments.size()).put("total", is.comments.size()).put("startAt", 0);
                return c;
            }
            case "worklog": {
                ObjectNode w = JSON.createObjectNode();
                w.put("startAt", 0).put("maxResults", 20).put("total", is.worklogs.size());
                ArrayNode list = w.putArray("worklogs");
                for (ObjectNode wl : is.worklogs.subList(0, Math.min(20, is.worklogs.size()))) list.add(worklogJson(is, wl, ver, false));
                return w;
            }
            case "attachment": {
                ArrayNode list = JSON.createArrayNode();
                for (ObjectNode a : is.attachments) list.add(attachmentJson(a, ver));
                return list;
            }
            case "timetracking": {
                // Only timeSpent is derived here, as the sum of the worklogs. Jira's timetracking
                // field also carries originalEstimate, remainingEstimate and their seconds when
                // they are set.
                ObjectNode t = JSON.createObjectNode();
                long spent = is.worklogs.stream().mapToLong(w -> w.get("timeSpentSeconds").asLong()).sum();
                if (spent > 0) t.put("timeSpent", formatDuration(spent)).put("timeSpentSeconds", spent);
                return t;
            }
            case "fixVersions", "versions", "components": {
                ArrayNode list = JSON.createArrayNode();
                String kind = id.equals("components") ? "component/" : "version/";
                for (JsonNode x : raw == null ? JSON.createArrayNode() : raw) {
                    ObjectNode o = list.addObject().put("self", api(ver) + kind + x.get("id").asText());
                    o.setAll((ObjectNode) x.deepCopy());
                    if (id.equals("components")) o.remove(List.of("archived", "released"));
                    else o.put("projectId", Long.parseLong(project(is.project).get("id").asText()));
                    ObjectNode pv = id.equals("components") ? null : projectVersion.apply(is.project, x.get("name").asText());
                    if (pv != null) { // as the project holds it now
                        o.put("self", api(ver) + kind + pv.get("id").asText()).put("id", pv.get("id").asText()).put("name", pv.get("name").asText());
                        o.put("description", pv.path("description").asText("")).put("archived", pv.get("archived").asBoolean()).put("released", pv.get("released").asBoolean());
                        if (pv.hasNonNull("releaseDate")) o.put("releaseDate", pv.get("releaseDate").asText());
                    }
                }
                return list;
            }
            case "issuelinks": { // the links this issue holds, then those other issues hold to it (seen from this side)
                ArrayNode list = JSON.createArrayNode();
                for (Issue o : issues) {
                    for (JsonNode l : o.f.path("issuelinks")) {
                        boolean out = l.has("outwardIssue");
                        Issue other = findIssue(l.path(out ? "outwardIssue" : "inwardIssue").asText());
                        if (other == null || (o != is && other != is)) continue;
                        Issue shown = o == is ? other : o;
                        boolean outward = o == is ? out : !out;
                        ObjectNode t = byId(linkTypes, l.get("type").asText());
                        ObjectNode n = list.addObject().put("id", l.get("id").asText()).put("self", api(ver) + "issueLink/" + l.get("id").asText());
                        n.set("type", linkTypeJson(t, ver));
                        ObjectNode sn = n.putObject(outward ? "outwardIssue" : "inwardIssue");
                        sn.put("id", shown.id).put("key", shown.key).put("self", api(ver) + "issue/" + shown.id);
                        ObjectNode sf = sn.putObject("fields");
                        for (String k : List.of("summary", "status", "priority", "issuetype")) sf.set(k, fieldValue(shown, k, ver));
                    }
                }
                return list;
            }
            case "subtasks": {
                ArrayNode list = JSON.createArrayNode();
                for (Issue o : issues) {
                    if (!is.id.equals(o.text("parent")) || !byId(issueTypes, o.text("issuetype")).path("subtask").asBoolean()) continue;
                    ObjectNode sn = list.addObject().put("id", o.id).put("key", o.key).put("self", api(ver) + "issue/" + o.id);
                    ObjectNode sf = sn.putObject("fields");
                    for (String k : List.of("summary", "status", "priority", "issuetype")) sf.set(k, fieldValue(o, k, ver));
                }
                return list;
            }
            case "parent": {
                Issue p = v == null ? null : findIssue(v);
                if (p == null) return null;
                ObjectNode pn = JSON.createObjectNode();
                pn.put("id", p.id).put("key", p.key).put("self", api(ver) + "issue/" + p.id);
                ObjectNode pf = pn.putObject("fields");
                for (String k : List.of("summary", "status", "priority", "issuetype")) pf.set(k, fieldValue(p, k, ver));
                return pn;
            }
            default:
                return raw == null ? JSON.nullNode() : raw.deepCopy();
        }
    }

    private static JsonNode or(JsonNode n) {
        return n == null ? JSON.nullNode() : n;
    }

    private JsonNode renderedValue(Issue is, String id, int ver) {
        JsonNode raw = is.f.get(id);
        String v = raw == null || raw.isNull() ? null : raw.asText();
        switch (id) {
            case "description":
                return v == null ? JSON.nullNode() : JSON.getNodeFactory().textNode(html(v));
            case "created", "updated":
                return JSON.getNodeFactory().textNode(rendered(v));
            case "duedate":
                return v == null ? JSON.nullNode()
                        : JSON.getNodeFactory().textNode(DateTimeFormatter.ofPattern("dd/MMM/yy", Locale.ENGLISH).format(LocalDate.parse(v)));
            case "comment": {
                ObjectNode c = JSON.createObjectNode();
                ArrayNode list = c.putArray("comments");
                for (ObjectNode cm : is.comments) list.add(commentJson(is, cm, ver, true));
                c.put("maxResults", is.comments.size()).put("total", is.comments.size()).put("startAt", 0);
                return c;
            }
            default:
                return JSON.nullNode();
        }
    }

    // ------------------------------------------------------------------ text, time and duration helpers

    static String html(String text) {
        // The text is HTML-escaped and wrapped in one paragraph, with line breaks turned into br.
        // Jira's rendered fields instead come from its wiki markup renderer, so markup such as
        // *bold* or lists becomes HTML there.
        String esc = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<p>" + esc.replace("\n", "<br/>\n") + "</p>";
    }

    /** Plain text as an Atlassian Document Format document: one paragraph per line. */
    static ObjectNode adf(String text) {
        ObjectNode doc = JSON.createObjectNode().put("type", "doc").put("version", 1);
        ArrayNode content = doc.putArray("content");
        for (String line : text.split("\n", -1)) {
            ObjectNode p = content.addObject().put("type", "paragraph");
            if (!line.isEmpty()) p.putArray("content").addObject().put("type", "text").put("text", line);
        }
        return doc;
    }

    /** Plain text of an Atlassian Document Format node: text nodes joined, blocks separated by newlines. */
    static String adfText(JsonNode n) {
        StringBuilder sb = new StringBuilder();
        adfText(n, sb);
        return sb.toString().replaceAll("\n+$", "");
    }

    private static void adfText(JsonNode n, StringBuilder sb) {
        String type = n.path("type").asText();
        if (type.equals("text")) sb.append(n.path("text").asText());
        else if (type.equals("hardBreak")) sb.append('\n');
        for (JsonNode c : n.path("content")) adfText(c, sb);
        if (!type.equals("text") && !type.equals("doc") && !type.equals("hardBreak") && n.has("content")) sb.append('\n');
        if (type.equals("paragraph") && !n.has("content")) sb.append('\n');
    }

    /** Accepts Jira time strings, ISO-8601 with offset, "yyyy-MM-dd[ HH:mm[:ss]]"; returns Jira's time format in UTC. */
    static String time(String s) {
        return JIRA_TIME.format(instant(s));
    }

    static Instant instant(String s) {
        try {
            return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).toInstant();
        } catch (RuntimeException ignored) {
            // try the next form
        }
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (RuntimeException ignored) {
            // try the next form
        }
        try {
            return LocalDateTime.parse(s.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException ignored) {
            // try the next form
        }
        try {
            return LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("unreadable date/time: " + s);
        }
    }

    static String rendered(String jiraTime) {
        return jiraTime == null ? null : RENDERED_TIME.format(instant(jiraTime));
    }

    /** Jira time tracking units: 1w = 5d, 1d = 8h. */
    static long durationSeconds(String s) {
        // The units are fixed at 8-hour days and 5-day weeks, and the timeTracking settings are
        // ignored. Jira converts using the configured working hours per day and working days per
        // week. Example: "1d 2h" gives 8*3600 + 2*3600 = 36000 seconds.
        Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*([wdhm])").matcher(s.toLowerCase(Locale.ROOT));
        double secs = 0;
        boolean any = false;
        while (m.find()) {
            any = true;
            double x = Double.parseDouble(m.group(1));
            secs += x * switch (m.group(2)) {
                case "w" -> 5 * 8 * 3600;
                case "d" -> 8 * 3600;
                case "h" -> 3600;
                default -> 60;
            };
        }
        if (!any) throw new IllegalArgumentException("unreadable duration: " + s);
        return (long) secs;
    }

    static String formatDuration(long secs) {
        // These are the same fixed 8-hour-day and 5-day-week units, whatever timeTracking holds.
        // Example: 36000 seconds takes 1d from 28800, leaving 7200, which gives "1d 2h".
        long[] unit = {5 * 8 * 3600, 8 * 3600, 3600, 60};
        String[] name = {"w", "d", "h", "m"};
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < unit.length; i++) {
            if (secs >= unit[i]) {
                parts.add(secs / unit[i] + name[i]);
                secs %= unit[i];
            }
        }
        return parts.isEmpty() ? "0m" : String.join(" ", parts);
    }
}
