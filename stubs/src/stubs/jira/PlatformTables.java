// Stand-in for Jira's REST API (see JiraStandIn): the platform REST tables (projects, users, groups, schemes, workflows, statuses, filters ...) under /rest/api/2 and /3.
package stubs.jira;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the requests for the platform REST tables (projects, users, groups, schemes, workflows, statuses, filters ...)
 * under /rest/api/2 and /3; PASS for any other (the issue, project, user search, group member,
 * permission scheme of a project and time tracking endpoints are JiraStandIn's own).
 * <p>
 * Seed keys (all optional): {@code projectCategories} [{id?, name, description}], {@code components} [{id?, project,
 * name, description, lead}], {@code versions} [{id?, project, name, description, released, archived, startDate,
 * releaseDate}], {@code roles} [{id?, name, description, actors: [user or "group:name"]}], {@code roleActors}
 * [{project, role, actors: [user or "group:name"]}], {@code dashboards} [{id?, name, description, owner}],
 * {@code applicationRoles} [{key, name, groups: [name]}], {@code favouriteFilters} [filter id], {@code screens}
 * [{id?, name, description, tabs: [{id?, name, fields: [field]}]}], {@code screenSchemes} [{id?, name, description,
 * screens: {default|create|edit|view: screen}}], {@code issueTypeScreenSchemes} [{id?, name, description, mappings:
 * {default|issue type: screen scheme}, projects: [key]}], {@code securitySchemes} [{id?, name, description,
 * defaultLevel, levels: [{id?, name, description, members: [{type, parameter}]}]}], {@code auditRecords} [{id?, summary,
 * category, created, author, objectItem, changedValues}], {@code workflows} [{id?, name, description, statuses:
 * [status]}], {@code workflowSchemes} [{id?, name, description, defaultWorkflow, mappings: {issue type: workflow},
 * projects: [key]}] and {@code advancedSettings} {key: value}; a seed permission scheme may hold {@code permissions}
 * [{id?, permission, holder: {type, parameter}}]. Without screens, schemes, roles, workflows or application roles the
 * seed gets Jira's defaults (one default screen and scheme, the roles Administrators, Developers and Users, the "jira"
 * workflow of every status, Jira Software for everyone).
 */
final class PlatformTables implements JiraStandIn.Tables {
    private static final int MAX_RESULTS = 100;

    /** Jira's built-in permissions: key, name, type, description. */
    private static final String[][] PERMISSIONS = {
        {"ADMINISTER", "Administer Jira", "GLOBAL", "Create and administer projects, issue types, fields, workflows, and schemes for all projects."},
        {"USER_PICKER", "Browse users and groups", "GLOBAL", "View and select users or groups from the user picker."},
        {"ADMINISTER_PROJECTS", "Administer Projects", "PROJECT", "Ability to administer a project in Jira."},
        {"BROWSE_PROJECTS", "Browse Projects", "PROJECT", "Ability to browse projects and the issues within them."},
        {"CREATE_ISSUES", "Create Issues", "PROJECT", "Ability to create issues."},
        {"EDIT_ISSUES", "Edit Issues", "PROJECT", "Ability to edit issues."},
        {"ASSIGN_ISSUES", "Assign Issues", "PROJECT", "Ability to assign issues to other people."},
        {"ASSIGNABLE_USER", "Assignable User", "PROJECT", "Users with this permission may be assigned to issues."},
        {"RESOLVE_ISSUES", "Resolve Issues", "PROJECT", "Ability to resolve and reopen issues."},
        {"CLOSE_ISSUES", "Close Issues", "PROJECT", "Ability to close issues."},
        {"TRANSITION_ISSUES", "Transition Issues", "PROJECT", "Ability to transition issues."},
        {"DELETE_ISSUES", "Delete Issues", "PROJECT", "Ability to delete issues."},
        {"ADD_COMMENTS", "Add Comments", "PROJECT", "Ability to comment on issues."},
        {"CREATE_ATTACHMENTS", "Create Attachments", "PROJECT", "Users with this permission may create attachments."},
        {"WORK_ON_ISSUES", "Work On Issues", "PROJECT", "Ability to log work done against an issue."},
    };

    private final JiraStandIn jira;
    private boolean loaded;
    private long nextId = 10000;
    private final List<ObjectNode> categories = new ArrayList<>(); // {id, name, description}
    private final List<ObjectNode> components = new ArrayList<>(); // {id, project (key), name, description, lead}
    private final List<ObjectNode> versions = new ArrayList<>(); // {id, project (key), name, description, released, archived, ...}
    private final List<ObjectNode> roles = new ArrayList<>(); // {id, name, description, actors: [actor]}
    private final List<ObjectNode> roleActors = new ArrayList<>(); // {project (key), role (id), actors: [actor]}
    private final List<ObjectNode> dashboards = new ArrayList<>(); // {id, name, description, owner}
    private final List<ObjectNode> appRoles = new ArrayList<>(); // {key, name, groups: [name]}
    private final Set<String> favourites = new LinkedHashSet<>(); // filter ids
    private final List<ObjectNode> screens = new ArrayList<>(); // {id, name, description, tabs: [{id, name, fields: [field id]}]}
    private final List<ObjectNode> screenSchemes = new ArrayList<>(); // {id, name, description, screens: {type: screen id}}
    private final List<ObjectNode> typeScreenSchemes = new ArrayList<>(); // {id, name, description, mappings: {typeId or "default": screen scheme id}, projects: [key]}
    private final List<ObjectNode> securitySchemes = new ArrayList<>(); // {id, name, description, defaultLevel, levels: [{id, name, description, members: [{id, type, parameter}]}]}
    private final List<ObjectNode> auditRecords = new ArrayList<>(); // the seed's records as Jira answers them
    private final List<ObjectNode> workflows = new ArrayList<>(); // {id, name, description, statuses: [status id]}
    private final List<ObjectNode> schemes = new ArrayList<>(); // workflow schemes {id, name, description, defaultWorkflow, mappings: {typeId: workflowId}, projects: [key]}

    PlatformTables(JiraStandIn jira) {
        this.jira = jira;
    }

    @Override
    public Object route(JiraStandIn.Req r, String[] seg) {
        if (!r.api().isEmpty() || seg.length == 0) return PASS;
        load();
        String m = r.method();
        int n = seg.length;
        switch (seg[0]) {
            case "projectCategory" -> {
                if (n == 1) return get(m, () -> list(categories, this::categoryJson));
                if (n == 2) return get(m, () -> categoryJson(one(categories, seg[1], "id", "project category")));
            }
            case "project" -> {
                if (n == 1 && m.equals("POST")) return createProject(r);
                if (n == 2 && !seg[1].equals("type") && !seg[1].equals("search") && m.equals("PUT")) return updateProject(r, project(seg[1]));
                if (n == 2 && !seg[1].equals("type") && !seg[1].equals("search") && m.equals("DELETE")) return deleteProject(project(seg[1]));
                if (n == 4 && seg[2].equals("role") && m.equals("POST")) return addActors(r, project(seg[1]), role(seg[3]));
                if (n == 4 && seg[2].equals("role") && m.equals("DELETE")) return removeActor(r, project(seg[1]), role(seg[3]));
                if (n == 2 && seg[1].equals("type")) return get(m, this::projectTypes);
                if (n == 3 && seg[1].equals("type")) return get(m, () -> projectType(seg[2]));
                if (n == 3 && seg[2].equals("components")) {
                    ObjectNode p = project(seg[1]);
                    return get(m, () -> list(filter(components, c -> c.get("project").asText().equals(p.get("key").asText())), c -> componentJson(r, c)));
                }
                if (n == 3 && seg[2].equals("version")) {
                    ObjectNode p = project(seg[1]);
                    return get(m, () -> page(r, filter(versions, v -> v.get("project").asText().equals(p.get("key").asText())), v -> versionJson(r, v), "project/" + seg[1] + "/version"));
                }
                if (n == 3 && seg[2].equals("role")) return get(m, () -> projectRoles(r, project(seg[1])));
                if (n == 4 && seg[2].equals("role")) return get(m, () -> projectRole(r, project(seg[1]), role(seg[3])));
            }
            case "component" -> {
                if (n == 1 && m.equals("POST")) return JiraStandIn.created(componentJson(r, writeComponent(r, JiraStore.JSON.createObjectNode().put("id", String.valueOf(nextId++)), true)));
                if (n == 2) {
                    ObjectNode c = one(components, seg[1], "id", "component");
                    return switch (m) {
                        case "PUT" -> componentJson(r, writeComponent(r, c, false));
                        case "DELETE" -> {
                            // The component is dropped without touching issues, and the
                            // moveIssuesTo parameter is not read, unlike Jira, which can move the
                            // deleted component's issues to another component.
                            components.remove(c);
                            yield null;
                        }
                        default -> get(m, () -> componentJson(r, c));
                    };
                }
            }
            case "version" -> {
                if (n == 1 && m.equals("POST")) return JiraStandIn.created(versionJson(r, writeVersion(r, JiraStore.JSON.createObjectNode().put("id", String.valueOf(nextId++)), true)));
                if (n == 2) {
                    ObjectNode v = one(versions, seg[1], "id", "version");
                    return switch (m) {
                        case "PUT" -> versionJson(r, writeVersion(r, v, false));
                        case "DELETE" -> {
                            // The version is dropped without touching issues, and the
                            // moveFixIssuesTo and moveAffectedIssuesTo parameters are not read,
                            // unlike Jira, which can move the deleted version's fix and affected
                            // issues to another version.
                            versions.remove(v);
                            yield null;
                        }
                        default -> get(m, () -> versionJson(r, v));
                    };
                }
            }
            case "role" -> {
                if (n == 1 && m.equals("POST")) return writeRole(r, null);
                if (n == 2 && (m.equals("PUT") || m.equals("POST"))) return writeRole(r, role(seg[1]));
                if (n == 2 && m.equals("DELETE")) {
                    ObjectNode role = role(seg[1]);
                    roles.remove(role);
                    roleActors.removeIf(a -> a.get("role").asText().equals(role.get("id").asText()));
                    return null;
                }
                if (n == 3 && seg[2].equals("actors") && m.equals("POST")) return addActors(r, null, role(seg[1]));
                if (n == 3 && seg[2].equals("actors") && m.equals("DELETE")) return removeActor(r, null, role(seg[1]));
                if (n == 1) return get(m, () -> list(roles, x -> roleJson(r, x, x.get("actors"))));
                if (n == 2) return get(m, () -> roleJson(r, role(seg[1]), role(seg[1]).get("actors")));
                if (n == 3 && seg[2].equals("actors")) {
                    return get(m, () -> {
                        ObjectNode out = JiraStore.JSON.createObjectNode();
                        out.set("actors", actorsJson(r, role(seg[1]).get("actors")));
                        return out;
                    });
                }
            }
            case "group" -> {
                if (n == 1 && m.equals("POST")) return createGroup(r);
            }
            case "groups" -> {
                if (n == 2 && seg[1].equals("picker")) return get(m, () -> groupPicker(r));
            }
            case "users" -> {
                if (n == 2 && seg[1].equals("search") && jira.cloud()) return get(m, () -> usersSearch(r));
            }
            case "user" -> {
                if (n == 1 && m.equals("GET")) return user(r);
                if (n == 1 && m.equals("POST")) return createUser(r);
                if (n == 1 && m.equals("DELETE")) return deleteUser(r);
                if (n == 3 && seg[1].equals("viewissue") && seg[2].equals("search")) return get(m, () -> viewIssueUsers(r));
            }
            case "filter" -> {
                if (n == 2 && seg[1].equals("search") && jira.cloud()) return get(m, () -> filterSearch(r));
                if (n == 2 && seg[1].equals("favourite")) return get(m, () -> favouriteFilters(r));
                if (n == 2) return get(m, () -> filterJson(r, filterById(seg[1])));
            }
            case "dashboard" -> {
                if (n == 1) return get(m, () -> dashboards(r));
                if (n == 2) return get(m, () -> dashboardJson(r, one(dashboards, seg[1], "id", "dashboard")));
            }
            case "applicationrole" -> {
                if (n == 1) return get(m, () -> list(appRoles, this::appRoleJson));
                if (n == 2) return get(m, () -> appRoleJson(one(appRoles, seg[1], "key", "application role")));
            }
            case "permissionscheme" -> {
                if (n == 2 && m.equals("DELETE")) {
                    ObjectNode sc = scheme(seg[1]);
                    for (ObjectNode p : store().projects) {
                        if (p.get("permissionScheme").asText().equals(sc.get("id").asText())) {
                            throw JiraStore.Failure.of(400, "The permission scheme is used by project " + p.get("key").asText() + ".");
                        }
                    }
                    store().permissionSchemes.remove(sc);
                    return null;
                }
                if (n == 3 && seg[2].equals("permission") && m.equals("POST")) return addGrant(r, scheme(seg[1]));
                if (n == 4 && seg[2].equals("permission") && m.equals("DELETE")) {
                    ObjectNode sc = scheme(seg[1]);
                    ArrayNode grants = (ArrayNode) sc.get("permissions");
                    for (int i = 0; i < grants.size(); i++) {
                        if (grants.get(i).get("id").asText().equals(seg[3])) {
                            grants.remove(i);
                            return null;
                        }
                    }
                    throw JiraStore.Failure.of(404, "The permission grant with id '" + seg[3] + "' does not exist.");
                }
                if (n == 1) return get(m, () -> permissionSchemes(r));
                if (n == 2) return get(m, () -> permissionSchemeJson(r, scheme(seg[1]), expand(r).contains("permissions")));
                if (n == 3 && seg[2].equals("permission")) {
                    return get(m, () -> {
                        ObjectNode out = JiraStore.JSON.createObjectNode();
                        out.set("permissions", grantsJson(r, scheme(seg[1])));
                        return out;
                    });
                }
            }
            case "permissions" -> {
                if (n == 1) return get(m, () -> permissions(r, null));
            }
            case "mypermissions" -> {
                if (n == 1) return get(m, () -> permissions(r, r.me()));
            }
            case "screens" -> {
                if (n == 3 && seg[2].equals("tabs")) return get(m, () -> list(tabs(seg[1]), t -> named(t)));
                if (n == 5 && seg[2].equals("tabs") && seg[4].equals("fields")) {
                    ObjectNode tab = one(tabs(seg[1]), seg[3], "id", "screen tab");
                    return get(m, () -> {
                        ArrayNode out = JiraStore.JSON.createArrayNode();
                        for (JsonNode f : tab.get("fields")) out.addObject().put("id", f.asText()).put("name", store().nameOf(f.asText()));
                        return out;
                    });
                }
            }
            case "screenscheme" -> {
                if (n == 1) {
                    Set<String> ids = ids(r, "id");
                    return get(m, () -> page(r, filter(screenSchemes, x -> ids.isEmpty() || ids.contains(x.get("id").asText())), this::screenSchemeJson, "screenscheme"));
                }
            }
            case "issuetypescreenscheme" -> {
                if (n == 2 && seg[1].equals("mapping")) return get(m, () -> screenSchemeMappings(r));
                if (n == 2 && seg[1].equals("project")) return get(m, () -> projectScreenSchemes(r));
            }
            case "issuesecurityschemes" -> {
                if (n == 1) {
                    return get(m, () -> {
                        ObjectNode out = JiraStore.JSON.createObjectNode();
                        out.set("issueSecuritySchemes", list(securitySchemes, x -> securitySchemeJson(r, x, false)));
                        return out;
                    });
                }
                if (n == 3 && seg[1].equals("level") && seg[2].equals("member")) return get(m, () -> levelMembers(r));
                if (n == 2) return get(m, () -> securitySchemeJson(r, one(securitySchemes, seg[1], "id", "issue security scheme"), true));
            }
            case "auditing" -> {
                if (n == 2 && seg[1].equals("record")) return get(m, () -> audit(r));
            }
            case "workflows" -> {
                if (n == 2 && seg[1].equals("create") && jira.cloud()) {
                    if (!m.equals("POST")) throw JiraStore.Failure.of(405, "Method Not Allowed");
                    return createWorkflows(r);
                }
                if (n == 2 && seg[1].equals("update") && jira.cloud()) {
                    if (!m.equals("POST")) throw JiraStore.Failure.of(405, "Method Not Allowed");
                    return updateWorkflows(r);
                }
                if (n == 2 && seg[1].equals("search") && jira.cloud()) return get(m, () -> workflowSearch(r));
            }
            case "workflow" -> {
                if (n == 1 && !jira.cloud()) return get(m, () -> list(workflows, this::serverWorkflowJson));
                // The only check is that no workflow scheme refers to the workflow, so the default
                // "jira" workflow can be deleted here once no scheme uses it, unlike Jira, where
                // that system workflow is read-only and cannot be deleted.
                if (n == 2 && m.equals("DELETE") && jira.cloud()) {
                    ObjectNode wf = workflow(seg[1]);
                    for (ObjectNode sc : schemes) {
                        boolean used = sc.get("defaultWorkflow").asText().equals(wf.get("id").asText());
                        for (JsonNode x : sc.get("mappings")) used |= x.asText().equals(wf.get("id").asText());
                        if (used) throw JiraStore.Failure.of(400, "The workflow is used by the workflow scheme '" + sc.get("name").asText() + "'.");
                    }
                    workflows.remove(wf);
                    return null;
                }
                if (n == 3 && seg[1].equals("history") && seg[2].equals("list") && jira.cloud()) {
                    if (!m.equals("POST")) throw JiraStore.Failure.of(405, "Method Not Allowed");
                    return workflowHistory(r);
                }
                if (n == 3 && seg[2].equals("projectUsages") && jira.cloud()) {
                    ObjectNode wf = workflow(seg[1]);
                    return get(m, () -> usages(r, "workflowId", wf.get("id").asText(), "projects",
                            filter(store().projects, p -> workflowsOf(p).contains(wf))));
                }
                if (n == 5 && seg[2].equals("project") && seg[4].equals("issueTypeUsages") && jira.cloud()) {
                    ObjectNode wf = workflow(seg[1]);
                    ObjectNode p = project(seg[3]);
                    ObjectNode out = usages(r, "workflowId", wf.get("id").asText(), "issueTypes",
                            filter(store().issueTypes, t -> workflowOf(p, t) == wf));
                    return get(m, () -> out.put("projectId", p.get("id").asText()));
                }
            }
            case "workflowscheme" -> {
                if (n == 1 && m.equals("POST")) return JiraStandIn.created(workflowSchemeJson(writeWorkflowScheme(r, null)));
                // The scheme is changed in place even while projects use it, unlike Jira, which
                // refuses to update an active workflow scheme unless a draft is asked for with
                // updateDraftIfNeeded.
                if (n == 2 && m.equals("PUT")) return workflowSchemeJson(writeWorkflowScheme(r, one(schemes, seg[1], "id", "workflow scheme")));
                if (n == 2 && m.equals("DELETE")) {
                    ObjectNode sc = one(schemes, seg[1], "id", "workflow scheme");
                    if (!sc.get("projects").isEmpty()) throw JiraStore.Failure.of(400, "The workflow scheme is used by projects and cannot be deleted.");
                    schemes.remove(sc);
                    return null;
                }
                if (n == 1 && jira.cloud()) return get(m, () -> page(r, schemes, this::workflowSchemeJson, "workflowscheme"));
                if (n == 2) return get(m, () -> workflowSchemeJson(one(schemes, seg[1], "id", "workflow scheme")));
                if (n == 3 && seg[2].equals("projectUsages") && jira.cloud()) {
                    ObjectNode sc = one(schemes, seg[1], "id", "workflow scheme");
                    return get(m, () -> usages(r, "workflowSchemeId", sc.get("id").asText(), "projects",
                            filter(store().projects, p -> workflowScheme(p) == sc)));
                }
            }
            case "statuses" -> {
                if (n >= 3 && jira.cloud()) {
                    ObjectNode st = status(seg[1]);
                    String sid = st.get("id").asText();
                    if (n == 3 && seg[2].equals("projectUsages")) {
                        return get(m, () -> usages(r, "statusId", sid, "projects", filter(store().projects,
                                p -> workflowsOf(p).stream().anyMatch(wf -> hasStatus(wf, sid)))));
                    }
                    if (n == 3 && seg[2].equals("workflowUsages")) {
                        return get(m, () -> usages(r, "statusId", sid, "workflows", filter(workflows, wf -> hasStatus(wf, sid))));
                    }
                    if (n == 5 && seg[2].equals("project") && seg[4].equals("issueTypeUsages")) {
                        ObjectNode p = project(seg[3]);
                        ObjectNode out = usages(r, "statusId", sid, "issueTypes", filter(store().issueTypes, t -> hasStatus(workflowOf(p, t), sid)));
                        return get(m, () -> out.put("projectId", p.get("id").asText()));
                    }
                }
                if (n == 1 && jira.cloud() && m.equals("POST")) return createStatuses(r);
                if (n == 1 && jira.cloud() && m.equals("PUT")) return updateStatuses(r);
                if (n == 1 && jira.cloud() && m.equals("DELETE")) return deleteStatuses(r);
                if (n == 1 && jira.cloud()) return get(m, () -> statusesById(r));
                if (n == 2 && seg[1].equals("search") && jira.cloud()) return get(m, () -> statusSearch(r));
                if (n == 2 && seg[1].equals("byNames") && jira.cloud()) {
                    Set<String> names = new LinkedHashSet<>();
                    for (String x : ids(r, "name")) names.add(x.toLowerCase(Locale.ROOT));
                    if (names.isEmpty()) throw JiraStore.Failure.of(400, "The name query parameter is required.");
                    return get(m, () -> list(filter(store().statuses, st -> names.contains(st.get("name").asText().toLowerCase(Locale.ROOT))), this::statusJson));
                }
            }
            case "application-properties" -> {
                if (n == 2 && seg[1].equals("advanced-settings")) return get(m, () -> advancedSettings());
            }
            case "statuscategory" -> {
                if (n == 1) return get(m, () -> statusCategories(r, null));
                if (n == 2) return get(m, () -> statusCategories(r, seg[1]));
            }
            case "status" -> {
                if (n == 2) return get(m, () -> store().statusJson(status(seg[1]), r.ver()));
            }
            case "configuration" -> {
                if (n == 1) return get(m, this::configuration);
                if (n == 3 && seg[1].equals("timetracking") && seg[2].equals("list")) {
                    return get(m, () -> {
                        ArrayNode out = JiraStore.JSON.createArrayNode();
                        out.add(store().timeTrackingProvider.deepCopy());
                        return out;
                    });
                }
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
        JsonNode seed = s.seed;
        for (JsonNode c : seed.path("projectCategories")) {
            categories.add(JiraStore.JSON.createObjectNode().put("id", id(c)).put("name", c.path("name").asText())
                    .put("description", c.path("description").asText("")));
        }
        for (JsonNode c : seed.path("components")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(c)).put("project", seedProject(c).get("key").asText());
            n.put("name", c.path("name").asText()).put("description", c.path("description").asText(""));
            n.put("lead", c.hasNonNull("lead") ? seedUser(c.get("lead").asText()).get("accountId").asText() : null);
            components.add(n);
        }
        for (JsonNode v : seed.path("versions")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(v)).put("project", seedProject(v).get("key").asText());
            n.put("name", v.path("name").asText()).put("description", v.path("description").asText(""));
            n.put("released", v.path("released").asBoolean(false)).put("archived", v.path("archived").asBoolean(false));
            n.put("startDate", v.path("startDate").asText(null)).put("releaseDate", v.path("releaseDate").asText(null));
            versions.add(n);
        }
        JsonNode seedRoles = seed.path("roles");
        if (!seedRoles.isArray() || seedRoles.isEmpty()) {
            seedRoles = JiraStore.JSON.createArrayNode().add("Administrators").add("Developers").add("Users");
        }
        for (JsonNode rj : seedRoles) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", rj.isObject() ? id(rj) : String.valueOf(nextId++));
            n.put("name", rj.isObject() ? rj.path("name").asText() : rj.asText());
            n.put("description", rj.path("description").asText(""));
            n.set("actors", actors(rj.path("actors")));
            roles.add(n);
        }
        for (JsonNode a : seed.path("roleActors")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("project", seedProject(a).get("key").asText());
            ObjectNode role = JiraStore.find(roles, a.path("role").asText(), "id", "name");
            if (role == null) throw new IllegalArgumentException("seed roleActors names an unknown role: " + a);
            n.put("role", role.get("id").asText());
            n.set("actors", actors(a.path("actors")));
            roleActors.add(n);
        }
        for (JsonNode d : seed.path("dashboards")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(d)).put("name", d.path("name").asText());
            n.put("description", d.path("description").asText(""));
            n.put("owner", d.hasNonNull("owner") ? seedUser(d.get("owner").asText()).get("accountId").asText() : null);
            dashboards.add(n);
        }
        JsonNode seedApps = seed.path("applicationRoles");
        if (!seedApps.isArray() || seedApps.isEmpty()) {
            seedApps = JiraStore.JSON.createArrayNode().add(JiraStore.JSON.createObjectNode().put("key", "jira-software").put("name", "Jira Software"));
        }
        for (JsonNode a : seedApps) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("key", a.path("key").asText()).put("name", a.path("name").asText(a.path("key").asText()));
            ArrayNode groups = n.putArray("groups");
            for (JsonNode g : a.path("groups")) groups.add(g.asText());
            appRoles.add(n);
        }
        for (JsonNode f : seed.path("favouriteFilters")) favourites.add(f.asText());
        loadScreens(s, seed);
        for (JsonNode sc : seed.path("securitySchemes")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(sc)).put("name", sc.path("name").asText());
            n.put("description", sc.path("description").asText(""));
            ArrayNode levels = n.putArray("levels");
            for (JsonNode l : sc.path("levels")) {
                ObjectNode ln = levels.addObject().put("id", id(l)).put("name", l.path("name").asText()).put("description", l.path("description").asText(""));
                ArrayNode members = ln.putArray("members");
                for (JsonNode mj : l.path("members")) {
                    members.addObject().put("id", id(mj)).put("type", mj.path("type").asText()).put("parameter", mj.path("parameter").asText(null));
                }
            }
            JsonNode dflt = sc.get("defaultLevel");
            ObjectNode dl = dflt == null ? null : JiraStore.find(toList(levels), dflt.asText(), "id", "name");
            n.put("defaultLevel", dl == null ? null : dl.get("id").asText());
            securitySchemes.add(n);
        }
        for (JsonNode a : seed.path("auditRecords")) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", Long.parseLong(id(a)));
            n.put("summary", a.path("summary").asText()).put("remoteAddress", a.path("remoteAddress").asText(""));
            n.put("authorAccountId", a.hasNonNull("author") ? seedUser(a.get("author").asText()).get("accountId").asText() : null);
            n.put("created", JiraStore.time(a.path("created").asText("2026-01-01T00:00:00.000+0000")));
            n.put("category", a.path("category").asText("")).put("eventSource", a.path("eventSource").asText(""));
            n.put("description", a.path("description").asText(""));
            n.set("objectItem", a.path("objectItem").isObject() ? a.get("objectItem").deepCopy() : JiraStore.JSON.createObjectNode());
            n.set("changedValues", a.path("changedValues").isArray() ? a.get("changedValues").deepCopy() : JiraStore.JSON.createArrayNode());
            n.putArray("associatedItems");
            auditRecords.add(n);
        }
        JsonNode seedFlows = seed.path("workflows");
        if (!seedFlows.isArray() || seedFlows.isEmpty()) { // Jira's own workflow holds every status
            ArrayNode all = JiraStore.JSON.createArrayNode();
            s.statuses.forEach(st -> all.add(st.get("name").asText()));
            seedFlows = JiraStore.JSON.createArrayNode().add(JiraStore.JSON.createObjectNode().put("name", "jira")
                    .put("description", "The default Jira workflow.").set("statuses", all));
        }
        for (JsonNode w : seedFlows) {
            ObjectNode n = JiraStore.JSON.createObjectNode();
            n.put("id", w.path("id").asText(java.util.UUID.nameUUIDFromBytes(w.path("name").asText().getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString()));
            n.put("name", w.path("name").asText()).put("description", w.path("description").asText(""));
            n.put("created", JiraStore.time(w.path("created").asText("2026-01-01T00:00:00.000+0000")));
            ArrayNode sts = n.putArray("statuses");
            for (JsonNode st : w.path("statuses")) {
                ObjectNode found = JiraStore.find(s.statuses, st.asText(), "id", "name");
                if (found == null) throw new IllegalArgumentException("seed workflow names an unknown status: " + w);
                sts.add(found.get("id").asText());
            }
            workflows.add(n);
        }
        JsonNode seedSchemes = seed.path("workflowSchemes");
        if (!seedSchemes.isArray() || seedSchemes.isEmpty()) {
            seedSchemes = JiraStore.JSON.createArrayNode().add(JiraStore.JSON.createObjectNode().put("name", "Default Workflow Scheme")
                    .put("defaultWorkflow", workflows.get(0).get("name").asText()));
        }
        for (JsonNode w : seedSchemes) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(w)).put("name", w.path("name").asText());
            n.put("description", w.path("description").asText(""));
            n.put("defaultWorkflow", seedWorkflow(w.path("defaultWorkflow").asText(workflows.get(0).get("name").asText())).get("id").asText());
            ObjectNode maps = n.putObject("mappings");
            w.path("mappings").properties().forEach(e -> {
                ObjectNode t = JiraStore.find(s.issueTypes, e.getKey(), "id", "name");
                if (t == null) throw new IllegalArgumentException("seed workflow scheme maps an unknown issue type: " + w);
                maps.put(t.get("id").asText(), seedWorkflow(e.getValue().asText()).get("id").asText());
            });
            ArrayNode ps = n.putArray("projects");
            for (JsonNode p : w.path("projects")) ps.add(seedProject(JiraStore.JSON.createObjectNode().put("project", p.asText())).get("key").asText());
            schemes.add(n);
        }
        int g = 0;
        for (ObjectNode sc : s.permissionSchemes) {
            if (!sc.path("permissions").isArray()) sc.putArray("permissions");
            for (JsonNode p : sc.get("permissions")) {
                if (!p.hasNonNull("id")) ((ObjectNode) p).put("id", String.valueOf(10000 + g));
                g++;
            }
        }
    }

    private static List<ObjectNode> toList(ArrayNode a) {
        List<ObjectNode> out = new ArrayList<>();
        a.forEach(x -> out.add((ObjectNode) x));
        return out;
    }

    /** Screens, screen schemes and issue type screen schemes; Jira's defaults when the seed has none. */
    private void loadScreens(JiraStore s, JsonNode seed) {
        JsonNode seedScreens = seed.path("screens");
        if (!seedScreens.isArray() || seedScreens.isEmpty()) {
            ArrayNode fields = JiraStore.JSON.createArrayNode();
            for (String f : List.of("summary", "issuetype", "description", "priority", "assignee", "reporter", "labels", "duedate")) fields.add(f);
            ObjectNode tab = JiraStore.JSON.createObjectNode().put("name", "Field Tab");
            tab.set("fields", fields);
            ObjectNode dflt = JiraStore.JSON.createObjectNode().put("id", "1").put("name", "Default Screen");
            dflt.putArray("tabs").add(tab);
            seedScreens = JiraStore.JSON.createArrayNode().add(dflt);
        }
        for (JsonNode sc : seedScreens) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(sc)).put("name", sc.path("name").asText());
            n.put("description", sc.path("description").asText(""));
            ArrayNode tabs = n.putArray("tabs");
            for (JsonNode t : sc.path("tabs")) {
                ObjectNode tn = tabs.addObject().put("id", id(t)).put("name", t.path("name").asText());
                ArrayNode fs = tn.putArray("fields");
                for (JsonNode f : t.path("fields")) {
                    String fid = s.fieldId(f.asText());
                    if (fid == null) throw new IllegalArgumentException("seed screen tab names an unknown field: " + f);
                    fs.add(fid);
                }
            }
            screens.add(n);
        }
        JsonNode seedSchemes = seed.path("screenSchemes");
        if (!seedSchemes.isArray() || seedSchemes.isEmpty()) {
            ObjectNode d = JiraStore.JSON.createObjectNode().put("id", "1").put("name", "Default Screen Scheme");
            d.putObject("screens").put("default", screens.get(0).get("id").asText());
            seedSchemes = JiraStore.JSON.createArrayNode().add(d);
        }
        for (JsonNode sc : seedSchemes) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(sc)).put("name", sc.path("name").asText());
            n.put("description", sc.path("description").asText(""));
            ObjectNode scr = n.putObject("screens");
            sc.path("screens").properties().forEach(e -> {
                ObjectNode screen = JiraStore.find(screens, e.getValue().asText(), "id", "name");
                if (screen == null) throw new IllegalArgumentException("seed screen scheme names an unknown screen: " + sc);
                scr.put(e.getKey(), screen.get("id").asText());
            });
            screenSchemes.add(n);
        }
        JsonNode seedTypes = seed.path("issueTypeScreenSchemes");
        if (!seedTypes.isArray() || seedTypes.isEmpty()) {
            ObjectNode d = JiraStore.JSON.createObjectNode().put("id", "1").put("name", "Default Issue Type Screen Scheme");
            d.putObject("mappings").put("default", screenSchemes.get(0).get("id").asText());
            seedTypes = JiraStore.JSON.createArrayNode().add(d);
        }
        for (JsonNode sc : seedTypes) {
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", id(sc)).put("name", sc.path("name").asText());
            n.put("description", sc.path("description").asText(""));
            ObjectNode maps = n.putObject("mappings");
            sc.path("mappings").properties().forEach(e -> {
                ObjectNode type = e.getKey().equals("default") ? null : JiraStore.find(s.issueTypes, e.getKey(), "id", "name");
                ObjectNode scheme = JiraStore.find(screenSchemes, e.getValue().asText(), "id", "name");
                if ((type == null && !e.getKey().equals("default")) || scheme == null) {
                    throw new IllegalArgumentException("seed issue type screen scheme has an unknown mapping: " + sc);
                }
                maps.put(type == null ? "default" : type.get("id").asText(), scheme.get("id").asText());
            });
            ArrayNode ps = n.putArray("projects");
            for (JsonNode p : sc.path("projects")) ps.add(seedProject(JiraStore.JSON.createObjectNode().put("project", p.asText())).get("key").asText());
            typeScreenSchemes.add(n);
        }
    }

    private ObjectNode seedWorkflow(String name) {
        ObjectNode wf = JiraStore.find(workflows, name, "id", "name");
        if (wf == null) throw new IllegalArgumentException("unknown seed workflow: " + name);
        return wf;
    }

    private String id(JsonNode n) {
        if (n.hasNonNull("id")) return n.get("id").asText();
        return String.valueOf(nextId++);
    }

    private ObjectNode seedProject(JsonNode n) {
        ObjectNode p = store().project(n.path("project").asText(null));
        if (p == null) throw new IllegalArgumentException("seed entry needs a known project: " + n);
        return p;
    }

    private ObjectNode seedUser(String name) {
        ObjectNode u = store().user(name);
        if (u == null) throw new IllegalArgumentException("unknown seed user: " + name);
        return u;
    }

    /** Role actors from seed names: a user, or "group:name". */
    private ArrayNode actors(JsonNode names) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (JsonNode a : names) {
            String s = a.asText();
            if (s.startsWith("group:")) {
                ObjectNode g = store().group(s.substring(6), null);
                if (g == null) throw new IllegalArgumentException("unknown seed group: " + s);
                out.addObject().put("type", "group").put("name", g.get("name").asText());
            } else {
                out.addObject().put("type", "user").put("accountId", seedUser(s).get("accountId").asText());
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private interface Answer {
        Object get();
    }

    private static Object get(String method, Answer a) {
        if (!method.equals("GET")) throw JiraStore.Failure.of(405, "Method Not Allowed");
        return a.get();
    }

    private static List<ObjectNode> filter(List<ObjectNode> items, java.util.function.Predicate<ObjectNode> keep) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode i : items) if (keep.test(i)) out.add(i);
        return out;
    }

    private static ArrayNode list(List<ObjectNode> items, Function<ObjectNode, ObjectNode> render) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        items.forEach(i -> out.add(render.apply(i)));
        return out;
    }

    /** Jira's page of values: startAt, maxResults, total, isLast, values (and nextPage while there is more). */
    private ObjectNode page(JiraStandIn.Req r, List<ObjectNode> items, Function<ObjectNode, ObjectNode> render, String path) {
        int startAt = Math.max(0, JiraStandIn.intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.min(Math.max(0, JiraStandIn.intParam(r.param("maxResults"), 50, "maxResults")), MAX_RESULTS);
        int end = Math.min(items.size(), startAt + max);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        String self = store().api(r.ver()) + path + (path.contains("?") ? "&" : "?");
        out.put("self", self + "startAt=" + startAt + "&maxResults=" + max);
        if (end < items.size()) out.put("nextPage", self + "startAt=" + end + "&maxResults=" + max);
        out.put("maxResults", max).put("startAt", startAt).put("total", items.size()).put("isLast", end >= items.size());
        ArrayNode values = out.putArray("values");
        for (int i = startAt; i < end; i++) values.add(render.apply(items.get(i)));
        return out;
    }

    private static Set<String> expand(JiraStandIn.Req r) {
        Set<String> out = new LinkedHashSet<>();
        for (String e : r.all("expand")) for (String x : e.split(",")) if (!x.isBlank()) out.add(x.trim());
        return out;
    }

    private static ObjectNode one(List<ObjectNode> items, String id, String prop, String what) {
        ObjectNode n = JiraStore.find(items, id, prop);
        if (n == null) throw JiraStore.Failure.of(404, "The " + what + " with id '" + id + "' does not exist.");
        return n;
    }

    private ObjectNode project(String idOrKey) {
        ObjectNode p = JiraStore.find(store().projects, idOrKey, "id", "key");
        if (p == null) throw JiraStore.Failure.of(404, "No project could be found with key '" + idOrKey + "'.");
        return p;
    }

    private ObjectNode role(String id) {
        return one(roles, id, "id", "project role");
    }

    private ObjectNode scheme(String id) {
        ObjectNode sc = store().byId(store().permissionSchemes, id);
        if (sc == null) throw JiraStore.Failure.of(404, "The permission scheme with id '" + id + "' does not exist.");
        return sc;
    }

    private ObjectNode status(String idOrName) {
        ObjectNode st = JiraStore.find(store().statuses, idOrName, "id", "name");
        if (st == null) throw JiraStore.Failure.of(404, "The status with id or name '" + idOrName + "' does not exist.");
        return st;
    }

    // ------------------------------------------------------------------ projects: categories, types, components, versions

    private ObjectNode categoryJson(ObjectNode c) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("self", store().api(2) + "projectCategory/" + c.get("id").asText());
        n.put("id", c.get("id").asText()).put("name", c.get("name").asText()).put("description", c.get("description").asText());
        return n;
    }

    /** Jira's project types (software, service_desk, business). */
    private ArrayNode projectTypes() {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (String key : List.of("software", "service_desk", "business")) out.add(projectTypeJson(key));
        return out;
    }

    private ObjectNode projectType(String key) {
        if (!List.of("software", "service_desk", "business").contains(key)) {
            throw JiraStore.Failure.of(404, "The project type with key '" + key + "' does not exist.");
        }
        return projectTypeJson(key);
    }

    private static ObjectNode projectTypeJson(String key) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("key", key);
        n.put("formattedKey", switch (key) {
            case "software" -> "Software";
            case "service_desk" -> "Service Desk";
            default -> "Business";
        });
        n.put("descriptionI18nKey", "jira.project.type." + key.replace("_", ".") + ".description");
        n.put("color", switch (key) {
            case "software" -> "#F5A623";
            case "service_desk" -> "#67AB49";
            default -> "#FF5630";
        });
        return n;
    }

    private ObjectNode componentJson(JiraStandIn.Req r, ObjectNode c) {
        ObjectNode p = store().project(c.get("project").asText());
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("self", store().api(r.ver()) + "component/" + c.get("id").asText());
        n.put("id", c.get("id").asText()).put("name", c.get("name").asText()).put("description", c.get("description").asText());
        String lead = c.path("lead").asText(null);
        if (lead != null) n.set("lead", store().userJson(lead, r.ver()));
        // The assignee type depends only on whether a lead is set, and writeComponent never reads
        // an assigneeType from the body. In Jira, by contrast, the requested PROJECT_DEFAULT,
        // COMPONENT_LEAD, PROJECT_LEAD or UNASSIGNED value is stored.
        n.put("assigneeType", lead != null ? "COMPONENT_LEAD" : "PROJECT_DEFAULT");
        String realLead = lead != null ? lead : p.path("lead").asText(null);
        if (realLead != null) n.set("realAssignee", store().userJson(realLead, r.ver()));
        n.put("realAssigneeType", lead != null ? "COMPONENT_LEAD" : "PROJECT_LEAD");
        n.put("isAssigneeTypeValid", realLead != null);
        n.put("project", p.get("key").asText()).put("projectId", Long.parseLong(p.get("id").asText()));
        return n;
    }

    /** The project's version by id or name, or null (JiraStore shows an issue's versions through it). */
    ObjectNode version(String project, String ref) {
        load();
        for (ObjectNode v : versions) {
            if (v.get("project").asText().equals(project) && (v.get("id").asText().equals(ref) || v.get("name").asText().equals(ref))) return v;
        }
        return null;
    }

    private ObjectNode versionJson(JiraStandIn.Req r, ObjectNode v) {
        ObjectNode p = store().project(v.get("project").asText());
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("self", store().api(r.ver()) + "version/" + v.get("id").asText());
        n.put("id", v.get("id").asText()).put("description", v.get("description").asText()).put("name", v.get("name").asText());
        n.put("archived", v.get("archived").asBoolean()).put("released", v.get("released").asBoolean());
        if (v.hasNonNull("startDate")) n.put("startDate", v.get("startDate").asText());
        if (v.hasNonNull("releaseDate")) {
            n.put("releaseDate", v.get("releaseDate").asText());
            n.put("overdue", !v.get("released").asBoolean() && v.get("releaseDate").asText().compareTo(java.time.LocalDate.now().toString()) < 0);
        }
        n.put("projectId", Long.parseLong(p.get("id").asText()));
        return n;
    }

    private JsonNode body(JiraStandIn.Req r) {
        if (r.body() == null || !r.body().isObject()) throw JiraStore.Failure.of(400, "Can not deserialize the request body.");
        return r.body();
    }

    /** POST component (create) or PUT component/{id}: name, description, leadAccountId, assigneeType, project (key) or projectId. */
    private ObjectNode writeComponent(JiraStandIn.Req r, ObjectNode c, boolean create) {
        JsonNode b = body(r);
        if (create) {
            String pref = b.hasNonNull("project") ? b.get("project").asText() : b.path("projectId").asText(null);
            ObjectNode p = pref == null ? null : JiraStore.find(store().projects, pref, "id", "key");
            if (p == null) throw JiraStore.Failure.fields(400, java.util.Map.of("project", "The project is not valid."));
            if (!b.hasNonNull("name") || b.get("name").asText().isBlank()) throw JiraStore.Failure.fields(400, java.util.Map.of("name", "The component name must be given."));
            c.put("project", p.get("key").asText()).put("description", "").putNull("lead");
        }
        if (b.hasNonNull("name")) c.put("name", b.get("name").asText());
        if (b.has("description")) c.put("description", b.path("description").asText(""));
        String lead = b.hasNonNull("leadAccountId") ? b.get("leadAccountId").asText() : b.hasNonNull("leadUserName") ? b.get("leadUserName").asText() : null;
        if (lead != null) {
            ObjectNode u = store().user(lead);
            if (u == null) throw JiraStore.Failure.fields(400, java.util.Map.of("leadAccountId", "The user does not exist."));
            c.put("lead", u.get("accountId").asText());
        }
        if (create) components.add(c);
        return c;
    }

    /** POST version (create) or PUT version/{id}: name, description, projectId (or project key), released, archived, startDate, releaseDate. */
    private ObjectNode writeVersion(JiraStandIn.Req r, ObjectNode v, boolean create) {
        JsonNode b = body(r);
        if (create) {
            String pref = b.hasNonNull("projectId") ? b.get("projectId").asText() : b.path("project").asText(null);
            ObjectNode p = pref == null ? null : JiraStore.find(store().projects, pref, "id", "key");
            if (p == null) throw JiraStore.Failure.fields(400, java.util.Map.of("projectId", "The project is not valid."));
            if (!b.hasNonNull("name") || b.get("name").asText().isBlank()) throw JiraStore.Failure.fields(400, java.util.Map.of("name", "The version name must be given."));
            v.put("project", p.get("key").asText()).put("description", "").put("released", false).put("archived", false);
            v.putNull("startDate").putNull("releaseDate");
        }
        if (b.hasNonNull("name")) v.put("name", b.get("name").asText());
        if (b.has("description")) v.put("description", b.path("description").asText(""));
        for (String f : List.of("released", "archived")) if (b.has(f)) v.put(f, b.get(f).asBoolean());
        for (String f : List.of("startDate", "releaseDate")) if (b.has(f)) v.put(f, b.get(f).isNull() ? null : b.get(f).asText().substring(0, Math.min(10, b.get(f).asText().length())));
        if (create) versions.add(v);
        return v;
    }

    // ------------------------------------------------------------------ project, role, group, user, grant and status writes

    private static String text(JsonNode b, String field) {
        JsonNode v = b.get(field);
        return v == null || v.isNull() || v.asText().isBlank() ? null : v.asText();
    }

    /** POST project: key, name, projectTypeKey and lead (leadAccountId, or lead on Server) required; description, url, assigneeType. */
    private Object createProject(JiraStandIn.Req r) {
        JsonNode b = body(r);
        java.util.Map<String, String> errors = new java.util.LinkedHashMap<>();
        String key = text(b, "key"), name = text(b, "name"), type = text(b, "projectTypeKey");
        String lead = text(b, "leadAccountId") != null ? text(b, "leadAccountId") : text(b, "lead");
        if (key == null || !key.matches("[A-Z][A-Z0-9_]{0,9}")) errors.put("projectKey", "Project keys must start with an uppercase letter, followed by one or more uppercase alphanumeric characters.");
        else if (store().project(key) != null) errors.put("projectKey", "Project '" + key + "' uses this project key.");
        if (name == null) errors.put("projectName", "You must specify a valid project name.");
        if (type == null || !List.of("software", "service_desk", "business").contains(type)) errors.put("projectType", "A valid project type must be given.");
        ObjectNode u = lead == null ? null : store().user(lead);
        if (u == null) errors.put("projectLead", "You must specify a valid project lead.");
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        long id = 10000;
        for (ObjectNode p : store().projects) id = Math.max(id, Long.parseLong(p.get("id").asText()) + 1);
        ObjectNode p = JiraStore.JSON.createObjectNode().put("id", String.valueOf(id)).put("key", key).put("name", name);
        p.put("description", b.path("description").asText("")).put("lead", u.get("accountId").asText()).put("projectTypeKey", type);
        p.put("permissionScheme", store().permissionSchemes.get(0).get("id").asText());
        if (text(b, "url") != null) p.put("url", text(b, "url"));
        if (text(b, "assigneeType") != null) p.put("assigneeType", text(b, "assigneeType"));
        store().projects.add(p);
        return JiraStandIn.created(JiraStore.JSON.createObjectNode().put("self", store().api(r.ver()) + "project/" + id).put("id", id).put("key", key));
    }

    private Object updateProject(JiraStandIn.Req r, ObjectNode p) {
        JsonNode b = body(r);
        if (text(b, "name") != null) p.put("name", text(b, "name"));
        if (b.has("description")) p.put("description", b.path("description").asText(""));
        String lead = text(b, "leadAccountId") != null ? text(b, "leadAccountId") : text(b, "lead");
        if (lead != null) {
            ObjectNode u = store().user(lead);
            if (u == null) throw JiraStore.Failure.fields(400, java.util.Map.of("projectLead", "You must specify a valid project lead."));
            p.put("lead", u.get("accountId").asText());
        }
        if (text(b, "url") != null) p.put("url", text(b, "url"));
        if (text(b, "assigneeType") != null) p.put("assigneeType", text(b, "assigneeType"));
        return store().projectJson(p, r.ver(), true);
    }

    /** DELETE project/{p}: the project, its issues, components, versions and role actors. */
    private Object deleteProject(ObjectNode p) {
        String key = p.get("key").asText();
        store().projects.remove(p);
        store().issues.removeIf(is -> is.project.equals(key));
        components.removeIf(c -> c.get("project").asText().equals(key));
        versions.removeIf(v -> v.get("project").asText().equals(key));
        roleActors.removeIf(a -> a.get("project").asText().equals(key));
        return null;
    }

    /** POST role (create) or PUT role/{id}: name (unique), description. */
    private Object writeRole(JiraStandIn.Req r, ObjectNode role) {
        JsonNode b = body(r);
        String name = text(b, "name");
        if (role == null && name == null) throw JiraStore.Failure.of(400, "The role name must be given.");
        if (name != null) {
            ObjectNode other = JiraStore.find(roles, name, "name");
            if (other != null && other != role) throw JiraStore.Failure.of(409, "A project role named '" + name + "' already exists.");
        }
        boolean create = role == null;
        if (create) {
            role = JiraStore.JSON.createObjectNode().put("id", String.valueOf(nextId++)).put("description", "");
            role.putArray("actors");
            roles.add(role);
        }
        if (name != null) role.put("name", name);
        if (b.has("description")) role.put("description", b.path("description").asText(""));
        ObjectNode out = roleJson(r, role, role.get("actors"));
        return create ? JiraStandIn.created(out) : out;
    }

    /** The actor list a write changes: a role's default actors, or its actors in a project. */
    private ArrayNode actorList(ObjectNode p, ObjectNode role) {
        if (p == null) return (ArrayNode) role.get("actors");
        for (ObjectNode a : roleActors) {
            if (a.get("project").asText().equals(p.get("key").asText()) && a.get("role").asText().equals(role.get("id").asText())) {
                return (ArrayNode) a.get("actors");
            }
        }
        ObjectNode a = JiraStore.JSON.createObjectNode().put("project", p.get("key").asText()).put("role", role.get("id").asText());
        roleActors.add(a);
        return a.putArray("actors");
    }

    /** POST .../role/{id}[/actors]: user (account ids or user names), group (names) and groupId lists. */
    private Object addActors(JiraStandIn.Req r, ObjectNode p, ObjectNode role) {
        JsonNode b = body(r);
        ArrayNode list = actorList(p, role);
        for (JsonNode u : b.path("user")) {
            ObjectNode user = store().user(u.asText());
            if (user == null) throw JiraStore.Failure.of(404, "The user '" + u.asText() + "' does not exist.");
            list.addObject().put("type", "user").put("accountId", user.get("accountId").asText());
        }
        for (String field : List.of("group", "groupId")) {
            for (JsonNode g : b.path(field)) {
                ObjectNode group = field.equals("group") ? store().group(g.asText(), null) : store().group(null, g.asText());
                if (group == null) throw JiraStore.Failure.of(404, "The group '" + g.asText() + "' does not exist.");
                list.addObject().put("type", "group").put("name", group.get("name").asText());
            }
        }
        ObjectNode out = p == null ? roleJson(r, role, list) : projectRole(r, p, role);
        return out;
    }

    /** DELETE .../role/{id}[/actors]?user=|group=|groupId=: removes that actor. */
    private Object removeActor(JiraStandIn.Req r, ObjectNode p, ObjectNode role) {
        ArrayNode list = actorList(p, role);
        String user = r.param("user"), group = r.param("group"), groupId = r.param("groupId");
        for (int i = 0; i < list.size(); i++) {
            JsonNode a = list.get(i);
            boolean match = a.get("type").asText().equals("user")
                    ? user != null && store().user(user) != null && store().user(user).get("accountId").asText().equals(a.get("accountId").asText())
                    : (group != null && group.equals(a.get("name").asText()))
                            || (groupId != null && store().group(null, groupId) != null && store().group(null, groupId).get("name").asText().equals(a.get("name").asText()));
            if (match) {
                list.remove(i);
                return null;
            }
        }
        throw JiraStore.Failure.of(404, "The actor is not a member of the role.");
    }

    /** POST group {name}. */
    private Object createGroup(JiraStandIn.Req r) {
        String name = text(body(r), "name");
        if (name == null) throw JiraStore.Failure.of(400, "You must specify a group name.");
        if (store().group(name, null) != null) throw JiraStore.Failure.of(400, "A group or user with this name already exists.");
        ObjectNode g = JiraStore.JSON.createObjectNode().put("name", name)
                .put("groupId", java.util.UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString());
        g.putArray("members");
        store().groups.add(g);
        ObjectNode out = JiraStore.JSON.createObjectNode().put("name", name).put("groupId", g.get("groupId").asText());
        out.put("self", store().api(r.ver()) + "group?groupId=" + g.get("groupId").asText());
        return JiraStandIn.created(out);
    }

    /** POST user: emailAddress required (and name, displayName on Server). */
    private Object createUser(JiraStandIn.Req r) {
        JsonNode b = body(r);
        String email = text(b, "emailAddress");
        java.util.Map<String, String> errors = new java.util.LinkedHashMap<>();
        if (email == null || !email.contains("@")) errors.put("emailAddress", "You must specify a valid email address.");
        if (!jira.cloud() && text(b, "name") == null) errors.put("username", "You must specify a username.");
        if (!jira.cloud() && text(b, "displayName") == null) errors.put("displayName", "You must specify a full name.");
        if (email != null && JiraStore.find(store().users, email, "emailAddress") != null) errors.put("email", "A user with that email address already exists.");
        if (!errors.isEmpty()) throw JiraStore.Failure.fields(400, errors);
        String name = text(b, "name") != null ? text(b, "name") : email.substring(0, email.indexOf('@'));
        // On Cloud the account id is derived from the email address, so the same address always
        // gives the same id, unlike Jira, which assigns account ids itself.
        String acc = jira.cloud() ? java.util.UUID.nameUUIDFromBytes(email.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString() : name;
        ObjectNode u = JiraStore.JSON.createObjectNode().put("accountId", acc).put("name", name)
                .put("displayName", text(b, "displayName") != null ? text(b, "displayName") : name).put("emailAddress", email)
                .put("timeZone", "UTC").put("active", true);
        store().users.add(u);
        return JiraStandIn.created(userJson(r, u));
    }

    /** DELETE user?accountId= (or username= on Server). */
    private Object deleteUser(JiraStandIn.Req r) {
        String who = r.param("accountId") != null ? r.param("accountId") : r.param("username") != null ? r.param("username") : r.param("key");
        ObjectNode u = who == null ? null : JiraStore.find(store().users, who, "accountId", "name");
        if (u == null) throw JiraStore.Failure.of(404, "The user does not exist.");
        store().users.remove(u);
        String acc = u.get("accountId").asText();
        for (ObjectNode g : store().groups) {
            ArrayNode members = (ArrayNode) g.get("members");
            for (int i = members.size() - 1; i >= 0; i--) if (members.get(i).asText().equals(acc)) members.remove(i);
        }
        return null;
    }

    /** POST permissionscheme/{id}/permission: {permission, holder: {type, parameter|value}}. */
    private Object addGrant(JiraStandIn.Req r, ObjectNode sc) {
        JsonNode b = body(r);
        String perm = text(b, "permission");
        JsonNode h = b.path("holder");
        if (perm == null || h.path("type").asText("").isEmpty()) throw JiraStore.Failure.of(400, "The permission and the holder type must be given.");
        long id = 10000;
        for (ObjectNode s2 : store().permissionSchemes) for (JsonNode g : s2.path("permissions")) id = Math.max(id, g.get("id").asLong() + 1);
        ObjectNode g = ((ArrayNode) sc.get("permissions")).addObject().put("id", String.valueOf(id)).put("permission", perm);
        ObjectNode holder = g.putObject("holder").put("type", h.get("type").asText());
        String param = text(h, "parameter") != null ? text(h, "parameter") : text(h, "value");
        if (param != null) holder.put("parameter", param);
        for (JsonNode x : grantsJson(r, sc)) if (x.get("id").asText().equals(String.valueOf(id))) return JiraStandIn.created(x);
        return null;
    }

    private static String categoryOf(String cloudCategory) {
        return switch (cloudCategory == null ? "" : cloudCategory.toUpperCase(Locale.ROOT)) {
            case "TODO" -> "new";
            case "IN_PROGRESS" -> "indeterminate";
            case "DONE" -> "done";
            default -> throw JiraStore.Failure.of(400, "The status category must be TODO, IN_PROGRESS or DONE.");
        };
    }

    /** POST statuses {scope, statuses: [{name, statusCategory, description}]}: answers the statuses created. */
    private Object createStatuses(JiraStandIn.Req r) {
        JsonNode b = body(r);
        // The scope is only checked for a textual type and is then ignored, so every created
        // status is global, unlike Jira, which creates a status scoped to the project when the
        // scope type is PROJECT.
        if (!b.path("scope").path("type").isTextual()) throw JiraStore.Failure.of(400, "The scope must be given.");
        ArrayNode out = JiraStore.JSON.createArrayNode();
        long id = 0;
        for (ObjectNode st : store().statuses) if (st.get("id").asText().matches("\\d+")) id = Math.max(id, st.get("id").asLong());
        for (JsonNode st : b.path("statuses")) {
            String name = text(st, "name");
            if (name == null) throw JiraStore.Failure.of(400, "A status needs a name.");
            if (JiraStore.find(store().statuses, name, "name") != null) throw JiraStore.Failure.of(409, "A status named '" + name + "' already exists.");
            ObjectNode n = JiraStore.JSON.createObjectNode().put("id", String.valueOf(++id)).put("name", name)
                    .put("description", st.path("description").asText("")).put("category", categoryOf(text(st, "statusCategory")));
            store().statuses.add(n);
            out.add(statusJson(n));
        }
        return out;
    }

    /** PUT statuses {statuses: [{id, name, statusCategory, description?}]}: each status whole (id, name and category required). */
    private Object updateStatuses(JiraStandIn.Req r) {
        for (JsonNode st : body(r).path("statuses")) {
            if (text(st, "id") == null || text(st, "name") == null || text(st, "statusCategory") == null) {
                throw JiraStore.Failure.of(400, "A status update needs its id, name and statusCategory.");
            }
            ObjectNode n = status(st.path("id").asText());
            n.put("name", text(st, "name")).put("category", categoryOf(text(st, "statusCategory")));
            if (st.has("description")) n.put("description", st.path("description").asText(""));
        }
        return null;
    }

    /** DELETE statuses?id=..: refused for a status a workflow or an issue uses. */
    private Object deleteStatuses(JiraStandIn.Req r) {
        for (String id : ids(r, "id")) {
            ObjectNode st = status(id);
            if (workflows.stream().anyMatch(wf -> hasStatus(wf, st.get("id").asText()))
                    || store().issues.stream().anyMatch(is -> st.get("id").asText().equals(is.text("status")))) {
                throw JiraStore.Failure.of(400, "The status '" + st.get("name").asText() + "' is in use and cannot be deleted.");
            }
            store().statuses.remove(st);
        }
        return null;
    }

    // ------------------------------------------------------------------ roles

    private ArrayNode actorsJson(JiraStandIn.Req r, JsonNode actors) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (JsonNode a : actors) {
            ObjectNode n = out.addObject();
            if (!a.has("id")) ((ObjectNode) a).put("id", nextId++); // each actor keeps its own id, as Jira's do
            n.put("id", a.get("id").asLong());
            if (a.get("type").asText().equals("group")) {
                ObjectNode g = store().group(a.get("name").asText(), null);
                n.put("displayName", g.get("name").asText()).put("type", "atlassian-group-role-actor").put("name", g.get("name").asText());
                n.putObject("actorGroup").put("name", g.get("name").asText()).put("displayName", g.get("name").asText())
                        .put("groupId", g.get("groupId").asText());
            } else {
                ObjectNode u = store().user(a.get("accountId").asText());
                n.put("displayName", u.get("displayName").asText()).put("type", "atlassian-user-role-actor").put("name", u.get("name").asText());
                n.putObject("actorUser").put("accountId", u.get("accountId").asText());
            }
        }
        return out;
    }

    private ObjectNode roleJson(JiraStandIn.Req r, ObjectNode role, JsonNode actors) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("self", store().api(r.ver()) + "role/" + role.get("id").asText());
        n.put("name", role.get("name").asText()).put("id", Long.parseLong(role.get("id").asText()));
        n.put("description", role.get("description").asText());
        n.set("actors", actorsJson(r, actors));
        return n;
    }

    /** GET project/{p}/role: role name to the role's URL under the project. */
    private ObjectNode projectRoles(JiraStandIn.Req r, ObjectNode p) {
        ObjectNode out = JiraStore.JSON.createObjectNode();
        for (ObjectNode role : roles) {
            out.put(role.get("name").asText(), store().api(r.ver()) + "project/" + p.get("id").asText() + "/role/" + role.get("id").asText());
        }
        return out;
    }

    private ObjectNode projectRole(JiraStandIn.Req r, ObjectNode p, ObjectNode role) {
        ArrayNode actors = JiraStore.JSON.createArrayNode();
        for (ObjectNode a : roleActors) {
            if (a.get("project").asText().equals(p.get("key").asText()) && a.get("role").asText().equals(role.get("id").asText())) {
                actors.addAll((ArrayNode) a.get("actors"));
            }
        }
        ObjectNode n = roleJson(r, role, actors);
        n.put("self", store().api(r.ver()) + "project/" + p.get("id").asText() + "/role/" + role.get("id").asText());
        return n;
    }

    // ------------------------------------------------------------------ users and groups

    private ObjectNode groupPicker(JiraStandIn.Req r) {
        String q = r.param("query") == null ? "" : r.param("query");
        boolean ci = "true".equalsIgnoreCase(r.param("caseInsensitive"));
        Set<String> exclude = new LinkedHashSet<>(r.all("exclude"));
        int max = JiraStandIn.intParam(r.param("maxResults"), 20, "maxResults");
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode g : store().groups) {
            String name = g.get("name").asText();
            boolean match = ci ? name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)) : name.contains(q);
            if (match && !exclude.contains(name)) hits.add(g);
        }
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("header", "Showing " + Math.min(max, hits.size()) + " of " + hits.size() + " matching groups");
        out.put("total", hits.size());
        ArrayNode groups = out.putArray("groups");
        for (ObjectNode g : hits.subList(0, Math.min(Math.max(max, 0), hits.size()))) {
            // The html value is the bare group name, unlike Jira's group picker, which marks the
            // matched part of the name in bold.
            groups.addObject().put("name", g.get("name").asText()).put("html", g.get("name").asText())
                    .put("groupId", g.get("groupId").asText()).putArray("labels");
        }
        return out;
    }

    /** Cloud's users/search: every user, startAt and maxResults (a plain array). */
    private ArrayNode usersSearch(JiraStandIn.Req r) {
        int startAt = Math.max(0, JiraStandIn.intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.min(Math.max(0, JiraStandIn.intParam(r.param("maxResults"), 50, "maxResults")), 1000);
        ArrayNode out = JiraStore.JSON.createArrayNode();
        List<ObjectNode> users = store().users;
        for (int i = startAt; i < Math.min(users.size(), startAt + max); i++) out.add(userJson(r, users.get(i)));
        return out;
    }

    /** user/viewissue/search: the users who may browse the issue's or the project's issues, matching query ("*" is any). */
    private ArrayNode viewIssueUsers(JiraStandIn.Req r) {
        String issue = r.param("issueKey"), projectKey = r.param("projectKey");
        if (issue == null && projectKey == null) throw JiraStore.Failure.of(400, "Either 'issueKey' or 'projectKey' must be given.");
        ObjectNode p;
        if (issue != null) {
            JiraStore.Issue is = store().findIssue(issue);
            if (is == null) throw JiraStore.Failure.of(404, "Issue does not exist or you do not have permission to see it.");
            p = project(is.project);
        } else {
            p = project(projectKey);
        }
        ObjectNode sc = store().byId(store().permissionSchemes, p.get("permissionScheme").asText());
        String q = r.param("query") != null ? r.param("query") : r.param("username");
        int startAt = Math.max(0, JiraStandIn.intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.min(Math.max(0, JiraStandIn.intParam(r.param("maxResults"), 50, "maxResults")), 1000);
        List<ObjectNode> hits = filter(store().users, u -> holds(sc, "BROWSE_PROJECTS", u) && (q == null || q.equals("*") || q.isEmpty()
                || List.of("accountId", "name", "displayName", "emailAddress").stream()
                        .anyMatch(k -> u.hasNonNull(k) && u.get(k).asText().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))));
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (int i = startAt; i < Math.min(hits.size(), startAt + max); i++) out.add(userJson(r, hits.get(i)));
        return out;
    }

    private Object user(JiraStandIn.Req r) {
        String who = r.param("accountId") != null ? r.param("accountId") : r.param("username") != null ? r.param("username") : r.param("key");
        if (who == null) return PASS;
        ObjectNode u = JiraStore.find(store().users, who, r.param("accountId") != null ? "accountId" : "name");
        if (u == null) throw JiraStore.Failure.of(404, "The user with account ID '" + who + "' does not exist.");
        return userJson(r, u);
    }

    /** A user with the groups and application roles it has (Jira's size/items lists). */
    private ObjectNode userJson(JiraStandIn.Req r, ObjectNode u) {
        ObjectNode n = store().userJson(u, r.ver());
        // The groups and applicationRoles items are always filled in this stub, unlike Jira, which
        // returns only their sizes unless the request expands groups or applicationRoles.
        List<String> groups = groupsOf(u);
        ObjectNode gs = n.putObject("groups");
        gs.put("size", groups.size());
        ArrayNode gi = gs.putArray("items");
        groups.forEach(name -> gi.addObject().put("name", name));
        ObjectNode as = n.putObject("applicationRoles");
        ArrayNode ai = as.putArray("items");
        for (ObjectNode a : appRoles) if (hasRole(groups, a)) ai.addObject().put("key", a.get("key").asText()).put("name", a.get("name").asText());
        as.put("size", ai.size());
        return n;
    }

    private List<String> groupsOf(ObjectNode u) {
        List<String> groups = new ArrayList<>();
        for (ObjectNode g : store().groups) {
            for (JsonNode m : g.get("members")) if (m.asText().equals(u.get("accountId").asText())) groups.add(g.get("name").asText());
        }
        return groups;
    }

    /** A role without groups is every user's; else a member of one of its groups has it. */
    private static boolean hasRole(List<String> groups, ObjectNode appRole) {
        boolean has = appRole.get("groups").isEmpty();
        for (JsonNode g : appRole.get("groups")) has |= groups.contains(g.asText());
        return has;
    }

    private ObjectNode appRoleJson(ObjectNode a) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("key", a.get("key").asText()).put("name", a.get("name").asText());
        ArrayNode groups = n.putArray("groups");
        a.get("groups").forEach(groups::add);
        ArrayNode dflt = n.putArray("defaultGroups");
        // The default groups are a copy of the role's groups, unlike Jira, where an application
        // role's default groups are configured separately and may differ.
        a.get("groups").forEach(dflt::add);
        n.put("selectedByDefault", false).put("defined", true);
        int users = 0;
        for (ObjectNode u : store().users) if (hasRole(groupsOf(u), a)) users++;
        // The seat figures are made up: remainingSeats is always 10 and numberOfSeats is the user
        // count plus 10, unlike Jira, which takes them from the licence.
        n.put("numberOfSeats", 10 + users).put("remainingSeats", 10).put("userCount", users);
        n.put("userCountDescription", users + " users").put("hasUnlimitedSeats", false).put("platform", false);
        return n;
    }

    // ------------------------------------------------------------------ filters and dashboards

    private ObjectNode filterJson(JiraStandIn.Req r, ObjectNode f) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        String id = f.get("id").asText();
        n.put("self", store().api(r.ver()) + "filter/" + id);
        n.put("id", id).put("name", f.get("name").asText()).put("description", f.get("description").asText());
        n.set("owner", f.hasNonNull("owner") ? store().userJson(f.get("owner").asText(), r.ver()) : null);
        n.put("jql", f.get("jql").asText());
        n.put("viewUrl", store().base + "/issues/?filter=" + id);
        n.put("searchUrl", store().api(r.ver()) + "search?jql=" + java.net.URLEncoder.encode(f.get("jql").asText(), java.nio.charset.StandardCharsets.UTF_8));
        // There is a single favourites set shared by every caller, so favourite can only be true
        // or false for all users and favouritedCount is never above 1. Jira, by contrast, tracks
        // favourites per user and counts every user who chose the filter.
        n.put("favourite", favourites.contains(id)).put("favouritedCount", favourites.contains(id) ? 1 : 0);
        ArrayNode perms = n.putArray("sharePermissions");
        for (JsonNode acc : f.get("sharedUsers")) perms.addObject().put("type", "user").set("user", store().userJson(acc.asText(), r.ver()));
        Map<String, int[]> expanded = new HashMap<>(); // sharedUsers / subscriptions: items from..to (inclusive) when expanded
        for (String e : r.all("expand")) {
            for (String x : java.net.URLDecoder.decode(e, java.nio.charset.StandardCharsets.UTF_8).split(",")) {
                Matcher em = EXPANDABLE.matcher(x.trim());
                if (em.matches()) expanded.put(em.group(1), new int[] {em.group(2) == null ? 0 : Integer.parseInt(em.group(2)),
                        em.group(3) == null ? 999 : Integer.parseInt(em.group(3))});
            }
        }
        userItems(r, n.putObject("sharedUsers"), f.get("sharedUsers"), expanded.get("sharedUsers"), false);
        userItems(r, n.putObject("subscriptions"), f.path("subscriptions"), expanded.get("subscriptions"), true);
        return n;
    }

    private static final Pattern EXPANDABLE = Pattern.compile("(sharedUsers|subscriptions)(?:\\[(\\d+):(\\d+)])?");

    /** {size, items, max-results, start-index, end-index}; items (users, or subscriptions {id, user}) only in the expanded range. */
    private void userItems(JiraStandIn.Req r, ObjectNode out, JsonNode accounts, int[] range, boolean subscriptions) {
        out.put("size", accounts.size());
        ArrayNode items = out.putArray("items");
        int from = range == null ? 0 : range[0];
        for (int i = from; range != null && i <= Math.min(range[1], accounts.size() - 1); i++) {
            ObjectNode user = store().userJson(accounts.get(i).asText(), r.ver());
            if (subscriptions) items.addObject().put("id", i + 1).set("user", user);
            else items.add(user);
        }
        out.put("max-results", 1000).put("start-index", items.isEmpty() ? 0 : from).put("end-index", items.isEmpty() ? 0 : from + items.size() - 1);
    }

    private ObjectNode filterById(String id) {
        ObjectNode f = JiraStore.find(store().filters, id, "id");
        if (f == null) {
            throw JiraStore.Failure.of(400, "The selected filter is not available to you, perhaps it has been deleted or had its permissions changed.");
        }
        return f;
    }

    /** Cloud's filter/search: filterName (contains), accountId (owner), id; a page of values. */
    private ObjectNode filterSearch(JiraStandIn.Req r) {
        String name = r.param("filterName"), owner = r.param("accountId");
        Set<String> ids = new LinkedHashSet<>();
        for (String i : r.all("id")) for (String x : i.split(",")) if (!x.isBlank()) ids.add(x.trim());
        List<ObjectNode> hits = filter(store().filters, f -> (name == null || f.get("name").asText().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
                && (owner == null || owner.equals(f.path("owner").asText(null)))
                && (ids.isEmpty() || ids.contains(f.get("id").asText())));
        return page(r, hits, f -> filterJson(r, f), "filter/search");
    }

    private ArrayNode favouriteFilters(JiraStandIn.Req r) {
        return list(filter(store().filters, f -> favourites.contains(f.get("id").asText())), f -> filterJson(r, f));
    }

    private ObjectNode dashboardJson(JiraStandIn.Req r, ObjectNode d) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        String id = d.get("id").asText();
        // Dashboards are never favourites here and popularity is always 0, unlike Jira, which
        // reports the caller's own favourite flag and the dashboard's favourite count.
        n.put("id", id).put("isFavourite", false).put("name", d.get("name").asText()).put("description", d.get("description").asText());
        if (d.hasNonNull("owner")) n.set("owner", store().userJson(d.get("owner").asText(), r.ver()));
        n.put("popularity", 0).put("self", store().api(r.ver()) + "dashboard/" + id);
        n.putArray("sharePermissions");
        n.put("view", store().base + "/secure/Dashboard.jspa?selectPageId=" + id);
        return n;
    }

    /** GET dashboard: {startAt, maxResults, total, dashboards[]}; filter=my or favourite. */
    private ObjectNode dashboards(JiraStandIn.Req r) {
        String which = r.param("filter");
        String me = r.me() == null ? null : r.me().get("accountId").asText();
        List<ObjectNode> hits = filter(dashboards, d -> which == null || !which.equals("my") || (me != null && me.equals(d.path("owner").asText(null))));
        // filter=favourite always gives an empty list in this stub, unlike Jira, which returns the
        // dashboards the caller has marked as favourites.
        if ("favourite".equals(which)) hits = new ArrayList<>();
        int startAt = Math.max(0, JiraStandIn.intParam(r.param("startAt"), 0, "startAt"));
        int max = Math.min(Math.max(0, JiraStandIn.intParam(r.param("maxResults"), 20, "maxResults")), 1000);
        int end = Math.min(hits.size(), startAt + max);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.put("startAt", startAt).put("maxResults", max).put("total", hits.size());
        if (end < hits.size()) out.put("next", store().api(r.ver()) + "dashboard?startAt=" + end + "&maxResults=" + max);
        ArrayNode arr = out.putArray("dashboards");
        for (int i = startAt; i < end; i++) arr.add(dashboardJson(r, hits.get(i)));
        return out;
    }

    // ------------------------------------------------------------------ permissions

    private ArrayNode grantsJson(JiraStandIn.Req r, ObjectNode sc) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (JsonNode g : sc.path("permissions")) {
            ObjectNode n = out.addObject();
            n.put("id", Long.parseLong(g.get("id").asText()));
            n.put("self", store().api(r.ver()) + "permissionscheme/" + sc.get("id").asText() + "/permission/" + g.get("id").asText());
            ObjectNode h = n.putObject("holder");
            h.put("type", g.path("holder").path("type").asText("anyone"));
            if (g.path("holder").hasNonNull("parameter")) {
                h.put("parameter", g.get("holder").get("parameter").asText());
                h.put("value", g.get("holder").get("parameter").asText());
            }
            n.put("permission", g.path("permission").asText());
        }
        return out;
    }

    private ObjectNode permissionSchemeJson(JiraStandIn.Req r, ObjectNode sc, boolean withPermissions) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("expand", "permissions,user,group,projectRole,field,all");
        String id = sc.get("id").asText();
        if (id.matches("\\d{1,18}")) n.put("id", Long.parseLong(id));
        else n.put("id", id);
        n.put("self", store().api(r.ver()) + "permissionscheme/" + id);
        n.put("name", sc.get("name").asText()).put("description", sc.path("description").asText(""));
        if (withPermissions) n.set("permissions", grantsJson(r, sc));
        return n;
    }

    private ObjectNode permissionSchemes(JiraStandIn.Req r) {
        boolean with = expand(r).contains("permissions") || expand(r).contains("all");
        ObjectNode out = JiraStore.JSON.createObjectNode();
        out.set("permissionSchemes", list(store().permissionSchemes, sc -> permissionSchemeJson(r, sc, with)));
        return out;
    }

    /** Whether the user holds the permission in the scheme (holders anyone, user, group, applicationRole). */
    private boolean holds(ObjectNode sc, String permission, ObjectNode user) {
        for (JsonNode g : sc.path("permissions")) {
            if (!g.path("permission").asText().equals(permission)) continue;
            String type = g.path("holder").path("type").asText("anyone"), param = g.path("holder").path("parameter").asText("");
            String acc = user.get("accountId").asText();
            // Only the anyone, user, group and applicationRole holders can grant here. Holders
            // such as projectRole, reporter, assignee or projectLead never grant, unlike Jira,
            // which resolves them for the project or issue in question.
            switch (type) {
                case "anyone" -> { return true; }
                case "user" -> { if (param.equals(acc) || param.equals(user.get("name").asText())) return true; }
                case "group" -> {
                    ObjectNode grp = JiraStore.find(store().groups, param, "name", "groupId");
                    if (grp != null) for (JsonNode mem : grp.get("members")) if (mem.asText().equals(acc)) return true;
                }
                // Every user gets the permission from an applicationRole holder whatever its
                // parameter, unlike Jira, which grants it only to users with access to that
                // application (or to any application when no parameter is given).
                case "applicationRole" -> { return true; }
                default -> { }
            }
        }
        return false;
    }

    /** GET permissions (all of Jira's) or mypermissions (with havePermission, in a project's or any scheme). */
    private ObjectNode permissions(JiraStandIn.Req r, ObjectNode me) {
        Set<String> wanted = new LinkedHashSet<>();
        for (String p : r.all("permissions")) for (String x : p.split(",")) if (!x.isBlank()) wanted.add(x.trim());
        if (me != null && wanted.isEmpty() && jira.cloud()) {
            throw JiraStore.Failure.of(400, "The permissions query parameter is required.");
        }
        List<ObjectNode> schemes = store().permissionSchemes;
        String projectRef = r.param("projectKey") != null ? r.param("projectKey") : r.param("projectId");
        String issueRef = r.param("issueKey") != null ? r.param("issueKey") : r.param("issueId");
        if (issueRef != null) {
            JiraStore.Issue is = store().findIssue(issueRef);
            if (is == null) throw JiraStore.Failure.of(404, "Issue does not exist or you do not have permission to see it.");
            projectRef = is.project;
        }
        if (projectRef != null) {
            ObjectNode p = project(projectRef);
            schemes = List.of(store().byId(store().permissionSchemes, p.get("permissionScheme").asText()));
        }
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ObjectNode perms = out.putObject("permissions");
        int i = 0;
        for (String[] p : PERMISSIONS) {
            i++;
            if (me != null && !wanted.isEmpty() && !wanted.contains(p[0])) continue;
            ObjectNode n = perms.putObject(p[0]);
            // The id is the row's position in PERMISSIONS, counted from 1, so BROWSE_PROJECTS gets
            // 4. Jira instead reports each built-in permission under a fixed id of its own.
            if (me != null) n.put("id", String.valueOf(i));
            n.put("key", p[0]).put("name", p[1]).put("type", p[2]).put("description", p[3]);
            if (me != null) {
                boolean have = false;
                for (ObjectNode sc : schemes) have |= holds(sc, p[0], me);
                n.put("havePermission", have);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ screens

    private static Set<String> ids(JiraStandIn.Req r, String param) {
        Set<String> ids = new LinkedHashSet<>();
        for (String i : r.all(param)) for (String x : i.split(",")) if (!x.isBlank()) ids.add(x.trim());
        return ids;
    }

    private static ObjectNode named(ObjectNode x) {
        return JiraStore.JSON.createObjectNode().put("id", Long.parseLong(x.get("id").asText())).put("name", x.get("name").asText());
    }

    private List<ObjectNode> tabs(String screenId) {
        return toList((ArrayNode) one(screens, screenId, "id", "screen").get("tabs"));
    }

    private ObjectNode screenSchemeJson(ObjectNode sc) {
        ObjectNode n = JiraStore.JSON.createObjectNode().put("id", Long.parseLong(sc.get("id").asText())).put("name", sc.get("name").asText());
        n.put("description", sc.get("description").asText());
        ObjectNode scr = n.putObject("screens");
        sc.get("screens").properties().forEach(e -> scr.put(e.getKey(), Long.parseLong(e.getValue().asText())));
        return n;
    }

    /** issuetypescreenscheme/mapping: the issue type to screen scheme mappings of the schemes asked for (all when none). */
    private ObjectNode screenSchemeMappings(JiraStandIn.Req r) {
        Set<String> ids = ids(r, "issueTypeScreenSchemeId");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode sc : typeScreenSchemes) {
            if (!ids.isEmpty() && !ids.contains(sc.get("id").asText())) continue;
            sc.get("mappings").properties().forEach(e -> rows.add(JiraStore.JSON.createObjectNode().put("issueTypeScreenSchemeId", sc.get("id").asText())
                    .put("issueTypeId", e.getKey()).put("screenSchemeId", e.getValue().asText())));
        }
        return page(r, rows, x -> x, "issuetypescreenscheme/mapping");
    }

    /** issuetypescreenscheme/project?projectId=..: each project's scheme (the scheme listing it, else the first listing none). */
    private ObjectNode projectScreenSchemes(JiraStandIn.Req r) {
        Set<String> ids = ids(r, "projectId");
        if (ids.isEmpty()) throw JiraStore.Failure.of(400, "The projectId query parameter is required.");
        List<ObjectNode> rows = new ArrayList<>();
        for (String pid : ids) {
            ObjectNode p = project(pid);
            ObjectNode found = null;
            for (ObjectNode sc : typeScreenSchemes) for (JsonNode k : sc.get("projects")) if (found == null && k.asText().equals(p.get("key").asText())) found = sc;
            for (ObjectNode sc : typeScreenSchemes) if (found == null && sc.get("projects").isEmpty()) found = sc;
            if (found == null) continue;
            ObjectNode row = JiraStore.JSON.createObjectNode();
            row.putObject("issueTypeScreenScheme").put("id", found.get("id").asText()).put("name", found.get("name").asText())
                    .put("description", found.get("description").asText());
            row.putArray("projectIds").add(p.get("id").asText());
            rows.add(row);
        }
        return page(r, rows, x -> x, "issuetypescreenscheme/project");
    }

    // ------------------------------------------------------------------ issue security and audit

    private ObjectNode securitySchemeJson(JiraStandIn.Req r, ObjectNode sc, boolean withLevels) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("self", store().api(r.ver()) + "issuesecurityschemes/" + sc.get("id").asText());
        n.put("id", Long.parseLong(sc.get("id").asText())).put("name", sc.get("name").asText()).put("description", sc.get("description").asText());
        if (sc.hasNonNull("defaultLevel")) n.put("defaultSecurityLevelId", Long.parseLong(sc.get("defaultLevel").asText()));
        if (withLevels) {
            ArrayNode levels = n.putArray("levels");
            for (JsonNode l : sc.get("levels")) {
                levels.addObject().put("self", store().api(r.ver()) + "securitylevel/" + l.get("id").asText()).put("id", l.get("id").asText())
                        .put("description", l.get("description").asText()).put("name", l.get("name").asText());
            }
        }
        return n;
    }

    /** issuesecurityschemes/level/member: the members of the levels of the schemes (and levels) asked for. */
    private ObjectNode levelMembers(JiraStandIn.Req r) {
        Set<String> schemeIds = ids(r, "issueSecuritySchemeId"), levelIds = ids(r, "issueSecurityLevelId");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode sc : securitySchemes) {
            if (!schemeIds.isEmpty() && !schemeIds.contains(sc.get("id").asText())) continue;
            for (JsonNode l : sc.get("levels")) {
                if (!levelIds.isEmpty() && !levelIds.contains(l.get("id").asText())) continue;
                for (JsonNode mj : l.get("members")) {
                    ObjectNode row = JiraStore.JSON.createObjectNode().put("id", mj.get("id").asText())
                            .put("issueSecurityLevelId", l.get("id").asText()).put("issueSecuritySchemeId", sc.get("id").asText());
                    ObjectNode h = row.putObject("holder").put("type", mj.get("type").asText());
                    if (mj.hasNonNull("parameter")) h.put("parameter", mj.get("parameter").asText()).put("value", mj.get("parameter").asText());
                    rows.add(row);
                }
            }
        }
        return page(r, rows, x -> x, "issuesecurityschemes/level/member");
    }

    /** auditing/record: offset, limit (at most 1000), filter (text in the summary, category or object), from and to. */
    private ObjectNode audit(JiraStandIn.Req r) {
        int offset = Math.max(0, JiraStandIn.intParam(r.param("offset"), 0, "offset"));
        int limit = Math.min(Math.max(0, JiraStandIn.intParam(r.param("limit"), 1000, "limit")), 1000);
        String f = r.param("filter");
        java.time.Instant from = r.param("from") == null ? null : JiraStore.instant(r.param("from"));
        java.time.Instant to = r.param("to") == null ? null : JiraStore.instant(r.param("to"));
        List<ObjectNode> hits = filter(auditRecords, a -> {
            java.time.Instant when = JiraStore.instant(a.get("created").asText());
            String text = (a.get("summary").asText() + " " + a.get("category").asText() + " " + a.get("objectItem").path("name").asText()).toLowerCase(Locale.ROOT);
            return (f == null || text.contains(f.toLowerCase(Locale.ROOT))) && (from == null || !when.isBefore(from)) && (to == null || !when.isAfter(to));
        });
        ObjectNode out = JiraStore.JSON.createObjectNode().put("offset", offset).put("limit", limit).put("total", hits.size());
        ArrayNode records = out.putArray("records");
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) records.add(hits.get(i).deepCopy());
        return out;
    }

    // ------------------------------------------------------------------ workflows

    private ObjectNode workflow(String id) {
        ObjectNode wf = JiraStore.find(workflows, id, "id", "name");
        if (wf == null) throw JiraStore.Failure.of(404, "The workflow with id '" + id + "' does not exist.");
        return wf;
    }

    /** The workflow scheme of a project: the scheme listing it, else the first scheme listing no project (the default). */
    private ObjectNode workflowScheme(ObjectNode p) {
        for (ObjectNode sc : schemes) for (JsonNode k : sc.get("projects")) if (k.asText().equals(p.get("key").asText())) return sc;
        for (ObjectNode sc : schemes) if (sc.get("projects").isEmpty()) return sc;
        return schemes.get(0);
    }

    /** The workflow an issue type of a project goes through: its scheme's mapping, else the scheme's default. */
    private ObjectNode workflowOf(ObjectNode p, ObjectNode type) {
        ObjectNode sc = workflowScheme(p);
        return workflow(sc.get("mappings").path(type.get("id").asText()).asText(sc.get("defaultWorkflow").asText()));
    }

    private List<ObjectNode> workflowsOf(ObjectNode p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode t : store().issueTypes) if (!out.contains(workflowOf(p, t))) out.add(workflowOf(p, t));
        return out;
    }

    private static boolean hasStatus(ObjectNode wf, String statusId) {
        for (JsonNode s : wf.get("statuses")) if (s.asText().equals(statusId)) return true;
        return false;
    }

    private boolean active(ObjectNode wf) {
        for (ObjectNode p : store().projects) if (workflowsOf(p).contains(wf)) return true;
        return false;
    }

    private static String token(int start) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(("start:" + start).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static int untoken(String token) {
        try {
            String s = new String(java.util.Base64.getUrlDecoder().decode(token), java.nio.charset.StandardCharsets.UTF_8);
            if (s.startsWith("start:")) return Integer.parseInt(s.substring(6));
        } catch (IllegalArgumentException e) {
            // fall through: an unknown token
        }
        throw JiraStore.Failure.of(400, "The provided next page token is invalid or expired.");
    }

    /** A usages answer: {ownerField: ownerId, listField: {nextPageToken?, values: [{id}]}}, paged by nextPageToken and maxResults (at most 200). */
    private ObjectNode usages(JiraStandIn.Req r, String ownerField, String ownerId, String listField, List<ObjectNode> items) {
        String t = r.param("nextPageToken");
        int start = t == null || t.isEmpty() ? 0 : untoken(t);
        int max = Math.min(Math.max(1, JiraStandIn.intParam(r.param("maxResults"), 50, "maxResults")), 200);
        int end = Math.min(items.size(), start + max);
        ObjectNode out = JiraStore.JSON.createObjectNode().put(ownerField, ownerId);
        ObjectNode list = out.putObject(listField);
        if (end < items.size()) list.put("nextPageToken", token(end));
        ArrayNode values = list.putArray("values");
        for (int i = start; i < end; i++) values.addObject().put("id", items.get(i).get("id").asText());
        return out;
    }

    /** Cloud's workflows/search: workflowName, queryString, isActive; the page's workflows and the statuses they use. */
    private ObjectNode workflowSearch(JiraStandIn.Req r) {
        Set<String> names = new LinkedHashSet<>(r.all("workflowName"));
        String q = r.param("queryString"), isActive = r.param("isActive");
        boolean transitions = expand(r).contains("values.transitions");
        List<ObjectNode> hits = filter(workflows, wf -> (names.isEmpty() || names.contains(wf.get("name").asText()))
                && (q == null || wf.get("name").asText().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
                && (isActive == null || Boolean.parseBoolean(isActive) == active(wf)));
        ObjectNode out = page(r, hits, wf -> workflowJson(wf, transitions), "workflows/search");
        out.remove("self");
        out.remove("nextPage");
        Set<String> used = new LinkedHashSet<>();
        for (JsonNode v : out.get("values")) for (JsonNode st : v.get("statuses")) used.add(st.get("statusReference").asText());
        ArrayNode sts = out.putArray("statuses");
        for (String id : used) {
            ObjectNode st = statusJson(status(id));
            st.put("statusReference", id);
            sts.add(st);
        }
        return out;
    }

    private ObjectNode workflowJson(ObjectNode wf, boolean withTransitions) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("id", wf.get("id").asText()).put("name", wf.get("name").asText()).put("description", wf.get("description").asText());
        n.putObject("version").put("id", wf.get("id").asText()).put("versionNumber", wf.path("versionNumber").asInt(1));
        // The scope is always GLOBAL and isEditable is always true, unlike Jira, which reports a
        // project scope for project workflows and marks read-only workflows as not editable.
        n.putObject("scope").put("type", "GLOBAL");
        ArrayNode sts = n.putArray("statuses");
        int x = 0;
        for (JsonNode s : wf.get("statuses")) {
            ObjectNode st = sts.addObject().put("statusReference", s.asText());
            st.putObject("layout").put("x", x).put("y", 0);
            st.putObject("properties");
            x += 200;
        }
        if (withTransitions) {
            ArrayNode ts = n.putArray("transitions");
            List<String> ids = new ArrayList<>();
            wf.get("statuses").forEach(s -> ids.add(s.asText()));
            // The transitions are made up from the status list: one INITIAL "Create" into the
            // first status and one GLOBAL transition into each status. Stored transitions are not
            // used, because neither createWorkflows nor updateWorkflows keeps the transitions a
            // request sends, unlike Jira, which stores and returns them.
            if (!ids.isEmpty()) ts.addObject().put("id", "1").put("type", "INITIAL").put("name", "Create").put("toStatusReference", ids.get(0)).putArray("links");
            int i = 1;
            for (String to : ids) { // from any other status (Jira's "all" transitions)
                ObjectNode t = ts.addObject().put("id", String.valueOf(10 * i++)).put("type", "GLOBAL").put("name", status(to).get("name").asText());
                t.put("toStatusReference", to).putArray("links");
            }
        }
        n.put("isEditable", true);
        return n;
    }

    /**
     * POST workflows/create {scope, statuses: [{statusReference, id?, name, statusCategory}], workflows: [{name, description,
     * statuses: [{statusReference}], transitions}]}: a status reference names an existing status (by id or name) or a new one.
     */
    private Object createWorkflows(JiraStandIn.Req r) {
        JsonNode b = body(r);
        if (!b.path("scope").path("type").isTextual() || !b.path("statuses").isArray() || !b.path("workflows").isArray()) {
            throw JiraStore.Failure.of(400, "The scope, statuses and workflows must be given.");
        }
        java.util.Map<String, String> refs = statusRefs(b);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ArrayNode created = out.putArray("workflows");
        for (JsonNode w : b.path("workflows")) {
            String name = text(w, "name");
            if (name == null) throw JiraStore.Failure.of(400, "A workflow needs a name.");
            if (JiraStore.find(workflows, name, "name") != null) throw JiraStore.Failure.of(400, "A workflow named '" + name + "' already exists.");
            ObjectNode wf = JiraStore.JSON.createObjectNode().put("id", java.util.UUID.randomUUID().toString()).put("name", name)
                    .put("description", w.path("description").asText("")).put("created", JiraStore.JIRA_TIME.format(java.time.Instant.now()));
            wf.set("statuses", statusIds(w, refs));
            workflows.add(wf);
            created.add(workflowJson(wf, true));
        }
        ArrayNode used = out.putArray("statuses");
        refs.forEach((ref, id) -> used.add(statusJson(status(id)).put("statusReference", ref)));
        return out;
    }

    /**
     * POST workflows/update {statuses, workflows: [{id, version: {id, versionNumber}, description?, statuses?, transitions?}]}:
     * a stale versionNumber is refused; each update makes a new version.
     */
    private Object updateWorkflows(JiraStandIn.Req r) {
        JsonNode b = body(r);
        java.util.Map<String, String> refs = statusRefs(b);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        ArrayNode updated = out.putArray("workflows");
        for (JsonNode w : b.path("workflows")) {
            ObjectNode wf = workflow(w.path("id").asText());
            int current = wf.path("versionNumber").asInt(1);
            JsonNode v = w.path("version");
            if (!v.has("versionNumber") || v.get("versionNumber").asInt() != current) {
                throw JiraStore.Failure.of(409, "The workflow has changed since it was read: send version " + current + ".");
            }
            if (w.has("description")) wf.put("description", w.path("description").asText(""));
            if (w.path("statuses").isArray() && !w.get("statuses").isEmpty()) wf.set("statuses", statusIds(w, refs));
            wf.put("versionNumber", current + 1);
            updated.add(workflowJson(wf, true));
        }
        ArrayNode used = out.putArray("statuses");
        refs.forEach((ref, id) -> used.add(statusJson(status(id)).put("statusReference", ref)));
        return out;
    }

    /** The status ids of a workflow's statuses [{statusReference}] through the request's references. */
    private ArrayNode statusIds(JsonNode w, java.util.Map<String, String> refs) {
        ArrayNode sts = JiraStore.JSON.createArrayNode();
        for (JsonNode st : w.path("statuses")) {
            String id = refs.get(st.path("statusReference").asText());
            if (id == null) throw JiraStore.Failure.of(400, "The status reference '" + st.path("statusReference").asText() + "' is not among the statuses.");
            sts.add(id);
        }
        return sts;
    }

    /** The request's statuses [{statusReference, id?, name, statusCategory}]: reference to status id, new statuses created. */
    private java.util.Map<String, String> statusRefs(JsonNode b) {
        java.util.Map<String, String> refs = new java.util.LinkedHashMap<>(); // status reference -> status id
        for (JsonNode st : b.path("statuses")) {
            String ref = text(st, "statusReference");
            if (ref == null) throw JiraStore.Failure.of(400, "Each status needs a statusReference.");
            ObjectNode found = JiraStore.find(store().statuses, text(st, "id") != null ? text(st, "id") : text(st, "name"), "id", "name");
            if (found == null) {
                if (text(st, "name") == null) throw JiraStore.Failure.of(400, "A new status needs a name.");
                long id = 0;
                for (ObjectNode x : store().statuses) if (x.get("id").asText().matches("\\d+")) id = Math.max(id, x.get("id").asLong());
                found = JiraStore.JSON.createObjectNode().put("id", String.valueOf(id + 1)).put("name", text(st, "name"))
                        .put("description", st.path("description").asText("")).put("category", categoryOf(text(st, "statusCategory")));
                store().statuses.add(found);
            }
            refs.put(ref, found.get("id").asText());
        }
        return refs;
    }

    /** POST workflow/history/list {workflowId}: the workflow's stored versions (each one written once: version 1 when created). */
    private ObjectNode workflowHistory(JiraStandIn.Req r) {
        String id = r.body() == null ? null : r.body().path("workflowId").asText(null);
        if (id == null) throw JiraStore.Failure.of(400, "The workflowId must be given.");
        ObjectNode wf = workflow(id);
        ObjectNode out = JiraStore.JSON.createObjectNode();
        // There is always exactly one entry, version 1 at the creation time, even after
        // updateWorkflows has raised versionNumber, unlike Jira, which lists an entry for each
        // stored version.
        out.putArray("entries").addObject().put("workflowId", wf.get("id").asText()).put("workflowVersion", 1)
                .put("writtenAt", wf.get("created").asText()).put("isIntermediate", false);
        return out;
    }

    /** Server's workflow list entry. */
    private ObjectNode serverWorkflowJson(ObjectNode wf) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("name", wf.get("name").asText()).put("description", wf.get("description").asText());
        n.put("steps", wf.get("statuses").size()).put("default", wf == workflows.get(0));
        return n;
    }

    /** POST workflowscheme (create: name required) or PUT workflowscheme/{id}: name, description, defaultWorkflow, issueTypeMappings {type id: workflow name}. */
    private ObjectNode writeWorkflowScheme(JiraStandIn.Req r, ObjectNode sc) {
        JsonNode b = body(r);
        if (sc == null) {
            if (text(b, "name") == null) throw JiraStore.Failure.fields(400, java.util.Map.of("name", "The workflow scheme name must be given."));
            sc = JiraStore.JSON.createObjectNode().put("id", String.valueOf(nextId++)).put("description", "")
                    .put("defaultWorkflow", workflows.get(0).get("id").asText());
            sc.putObject("mappings");
            sc.putArray("projects");
            schemes.add(sc);
        }
        if (text(b, "name") != null) sc.put("name", text(b, "name"));
        if (b.has("description")) sc.put("description", b.path("description").asText(""));
        if (text(b, "defaultWorkflow") != null) sc.put("defaultWorkflow", workflow(text(b, "defaultWorkflow")).get("id").asText());
        if (b.path("issueTypeMappings").isObject()) {
            ObjectNode maps = (ObjectNode) sc.get("mappings");
            maps.removeAll();
            b.get("issueTypeMappings").properties().forEach(e -> maps.put(e.getKey(), workflow(e.getValue().asText()).get("id").asText()));
        }
        return sc;
    }

    private ObjectNode workflowSchemeJson(ObjectNode sc) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("id", Long.parseLong(sc.get("id").asText())).put("name", sc.get("name").asText()).put("description", sc.get("description").asText());
        n.put("defaultWorkflow", workflow(sc.get("defaultWorkflow").asText()).get("name").asText());
        ObjectNode maps = n.putObject("issueTypeMappings");
        sc.get("mappings").properties().forEach(e -> maps.put(e.getKey(), workflow(e.getValue().asText()).get("name").asText()));
        n.put("self", store().api(2) + "workflowscheme/" + sc.get("id").asText());
        return n;
    }

    // ------------------------------------------------------------------ statuses and configuration

    private ArrayNode statusCategories(JiraStandIn.Req r, String idOrKey) {
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (String key : List.of("undefined", "new", "indeterminate", "done")) {
            ObjectNode c = key.equals("undefined")
                    ? JiraStore.JSON.createObjectNode().put("id", 1).put("key", "undefined").put("colorName", "medium-gray").put("name", "No Category")
                    : JiraStore.category(key);
            c.put("self", store().api(r.ver()) + "statuscategory/" + c.get("id").asText());
            if (idOrKey == null || idOrKey.equalsIgnoreCase(c.get("key").asText()) || idOrKey.equals(c.get("id").asText())) out.add(c);
        }
        if (idOrKey != null && out.isEmpty()) throw JiraStore.Failure.of(404, "The status category '" + idOrKey + "' does not exist.");
        return out;
    }

    /** Cloud's status shape (statuses, statuses/search): statusCategory as TODO, IN_PROGRESS or DONE, global scope. */
    private ObjectNode statusJson(ObjectNode st) {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        n.put("id", st.get("id").asText()).put("name", st.get("name").asText()).put("description", st.path("description").asText(""));
        n.put("statusCategory", switch (st.get("category").asText()) {
            case "done" -> "DONE";
            case "indeterminate" -> "IN_PROGRESS";
            default -> "TODO";
        });
        n.putObject("scope").put("type", "GLOBAL");
        return n;
    }

    /** statuses?id=..: the statuses of the ids asked for (at most 50), a plain array. */
    private ArrayNode statusesById(JiraStandIn.Req r) {
        Set<String> ids = new LinkedHashSet<>();
        for (String i : r.all("id")) for (String x : i.split(",")) if (!x.isBlank()) ids.add(x.trim());
        if (ids.isEmpty()) throw JiraStore.Failure.of(400, "The id query parameter is required.");
        // The number of ids asked for is not limited, unlike Jira, which accepts at most 50 status
        // ids in one request.
        return list(filter(store().statuses, st -> ids.contains(st.get("id").asText())), this::statusJson);
    }

    /** statuses/search: searchString (name contains), statusCategory; a page of values. */
    private ObjectNode statusSearch(JiraStandIn.Req r) {
        String q = r.param("searchString"), cat = r.param("statusCategory");
        List<ObjectNode> hits = filter(store().statuses, st -> (q == null || st.get("name").asText().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
                && (cat == null || statusJson(st).get("statusCategory").asText().equalsIgnoreCase(cat)));
        return page(r, hits, this::statusJson, "statuses/search");
    }

    /** The advanced settings: Jira's own (key, name, type, default) with the seed's advancedSettings {key: value} applied. */
    private ArrayNode advancedSettings() {
        // Only these six settings exist in this stub, with values from the seed's advancedSettings
        // or else these defaults. Jira, by contrast, has many more advanced settings and lets an
        // administrator change them through the API.
        String[][] settings = {
            {"jira.clone.prefix", "The prefix added to the Summary field of cloned issues", "string", "CLONE -"},
            {"jira.date.picker.java.format", "Date picker Java format", "string", "d/MMM/yy"},
            {"jira.date.time.picker.java.format", "Date time picker Java format", "string", "dd/MMM/yy h:mm a"},
            {"jira.issue.actions.order", "The default order of actions on the issue view", "string", "asc"},
            {"jira.table.cols.subtasks", "The columns shown for subtasks", "string", "issuetype, status, assignee, progress"},
            {"jira.view.issue.links.sort.order", "The sort order of issue links", "string", "type, status, priority"},
        };
        JsonNode given = store().seed.path("advancedSettings");
        ArrayNode out = JiraStore.JSON.createArrayNode();
        for (String[] a : settings) {
            ObjectNode n = out.addObject();
            n.put("id", a[0]).put("key", a[0]).put("value", given.path(a[0]).asText(a[3])).put("name", a[1]).put("desc", a[1])
                    .put("type", a[2]).put("defaultValue", a[3]);
        }
        return out;
    }

    private ObjectNode configuration() {
        ObjectNode n = JiraStore.JSON.createObjectNode();
        // Every feature flag is fixed at true and cannot be changed from the seed, unlike Jira,
        // which reports the instance's actual global settings for voting, watching, sub-tasks,
        // linking, time tracking and attachments.
        n.put("votingEnabled", true).put("watchingEnabled", true).put("unassignedIssuesAllowed", true)
                .put("subTasksEnabled", true).put("issueLinkingEnabled", true).put("timeTrackingEnabled", true)
                .put("attachmentsEnabled", true);
        ObjectNode tt = store().timeTracking.deepCopy();
        n.set("timeTrackingConfiguration", tt);
        return n;
    }
}
