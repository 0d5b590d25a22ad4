/*
 * Keeps a process-wide, case-insensitive registry of table and view definitions grouped by schema
 * name, filled once at class load with a single schema, "JIRA". Each definition is a String array
 * that holds a kind ("TABLE" or "VIEW") followed by key/value pairs, with the title at index 2.
 * Callers get instances only through getSchema or getJira. An instance for a registered schema
 * points at the shared name map and definition list, while an instance for an unknown schema keeps
 * empty ones. resolve, isKnown and getNames then answer against that name map, which maps
 * upper-cased titles to their registered spelling.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances hold no state of their own beyond two references, so many instances for the same
 * schema all read the same static registry data.
 */
public class JiraSchema {
    /**
     * Keyed by upper-cased schema name. Each value maps an upper-cased title to the title as
     * registered, for example "BOARDISSUES" to "BoardIssues". Being static, the map is shared by
     * every instance and thread, and Hashtable synchronizes each single call.
     */
    private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Uses the same keys as schemas. Each value is the definition list in insertion order, with
     * repeated titles kept as separate entries.
     */
    private static Hashtable<String, List<String[]>> definitionsBySchema = new Hashtable<String, List<String[]>>();
    /**
     * Starts empty, so an instance for an unregistered schema resolves nothing. getSchema replaces
     * it with the shared map when the schema is known.
     */
    private Hashtable<String, String> lookup = new Hashtable<String, String>();
    /**
     * Starts empty for the same reason as lookup. getSchema replaces it with the registry's own
     * list reference for a known schema.
     */
    private List<String[]> definitions = new ArrayList<String[]>();

    /**
     * Private, so instances come only from getSchema or getJira, which decide what the two fields
     * point at.
     */
    private JiraSchema() {
    }

    /**
     * Returns the registered spelling of a title, matching without regard to case, or null for a
     * null, empty or unknown name. For example, "sprintissues" becomes the key "SPRINTISSUES",
     * which yields "SprintIssues".
     */
    public String resolve(String name) {
        String result = null;
        // Checking for null first keeps toUpperCase from being called on a null reference. The
        // empty-string case returns null without touching the map.
        if ((name != null) && (name.length() > 0)) {
            // Uses toUpperCase with the default locale, the same call used when the keys were
            // registered, so both sides map letters the same way within one run.
            String key = name.toUpperCase();
            if (this.lookup.containsKey(key)) {
                result = this.lookup.get(key);
            }
        }
        return result;
    }

    /**
     * Hands back the registry's list itself, not a copy, so any change a caller makes reaches
     * every other instance of the same schema. Repeated titles appear as many times as they were
     * added; for example, Attachments appears twice.
     */
    public List<String[]> getDefinitions() {
        return this.definitions;
    }

    /**
     * Hashtable never stores null values, so a non-null result from resolve means exactly that the
     * upper-cased name is a key in the map.
     */
    public boolean isKnown(String name) {
        return this.resolve(name) != null;
    }

    /**
     * Returns the upper-cased keys, not the registered spellings. The order follows Hashtable
     * enumeration, which has no defined order, and each distinct title appears once even when its
     * definition was added twice.
     */
    public String[] getNames() {
        Enumeration en = this.lookup.keys();
        // The array is sized to the map's entry count, so the loop fills every slot exactly once.
        String[] result = new String[this.lookup.size()];
        int index = 0;
        while (en.hasMoreElements()) {
            result[index++] = (String) en.nextElement();
        }
        return result;
    }

    /**
     * Shorthand for getSchema with the built-in schema name. The shown body never raises
     * JiraException.
     */
    public static JiraSchema getJira() throws JiraException {
        return JiraSchema.getSchema("JIRA");
    }

    /**
     * Case-insensitive test against the registry. schemaName must be non-null, because toUpperCase
     * is called on it directly.
     */
    public static boolean hasSchema(String schemaName) {
        String key = schemaName.toUpperCase();
        return schemas.containsKey(key);
    }

    /**
     * Builds a fresh instance on every call and never returns null. For a name that is not
     * registered, it returns an empty instance instead of throwing, so callers that need to tell
     * the two cases apart use hasSchema. getSchema("jira") and getSchema("Jira") both load the
     * JIRA entries.
     */
    public static JiraSchema getSchema(String schemaName) throws JiraException {
        String key = schemaName.toUpperCase();
        JiraSchema result = new JiraSchema();
        if (schemas.containsKey(key)) {
            result.lookup = schemas.get(key);
            // registerDefaults stores both maps under the same key, so a key found in schemas also
            // has a list here.
            result.definitions = definitionsBySchema.get(key);
        }
        return result;
    }

    static {
        // Runs once when the class loads, so the registry is filled before any static method or
        // getSchema call can read it.
        registerDefaults();
    }

    private static void registerDefaults() {
        List<String[]> definitions = new ArrayList<String[]>();
        // The list is stored before it is filled. Because the map holds the same reference,
        // entries added by addDefinitions afterwards are visible through it.
        definitionsBySchema.put("JIRA".toUpperCase(), definitions);
        addDefinitions(definitions);
        // The name map is built only after addDefinitions has run. Building it earlier would leave
        // it empty, and every resolve call would then return null.
        Hashtable<String, String> names = new Hashtable<String, String>();
        for (String[] definition : definitions) {
            // Index 2 is the value following the "title" key. A repeated title overwrites its own
            // entry with the same value, so the map ends with one entry per distinct title.
            names.put(definition[2].toUpperCase(), definition[2]);
        }
        // Stored last, so hasSchema turns true only after the name map is complete.
        schemas.put("JIRA".toUpperCase(), names);
    }

    /**
     * Appends the built-in definitions in a fixed order. Each array is the kind, then "title" and
     * its name, then "description" and its text, then optional "other:" flag keys, each followed
     * by "true". Lengths are therefore odd: 5 with no flags, 7 with one flag and 9 with two.
     */
    private static void addDefinitions(List<String[]> definitions) {
        // Plain entry of length 5: index 0 is the kind, indexes 1 and 2 are the title pair, and
        // indexes 3 and 4 are the description pair.
        definitions.add(new String[] { "VIEW", "title", "AdvancedSettings", "description",
                "Query the application properties that are accessible on the Advanced Settings page." });
        definitions.add(new String[] { "VIEW", "title", "ApplicationRoles", "description",
                "Query all application roles. In Jira, application roles are managed using the Application access configuration page." });
        // First entry with a flag pair, giving length 7, with "other:isinternal" at index 5 and
        // "true" at index 6.
        definitions.add(new String[] { "TABLE", "title", "Attachments", "description",
                "Query, insert and delete the available Attachments in Jira.", "other:isinternal", "true" });
        // Same contents as the previous entry. The list keeps both copies, while the name map gets
        // a single "ATTACHMENTS" key.
        definitions.add(new String[] { "TABLE", "title", "Attachments", "description",
                "Query, insert and delete the available Attachments in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Audit", "description",
                "Query the audit log of your Jira account." });
        definitions.add(new String[] { "VIEW", "title", "BoardConfiguration", "description",
                "Query the agile Board Configuration in Jira." });
        // "other:useJql" appears in this list only here and on SprintIssues.
        definitions.add(new String[] { "VIEW", "title", "BoardIssues", "description",
                "Query the agile Board Issues in Jira.", "other:useJql", "true" });
        definitions.add(new String[] { "TABLE", "title", "Boards", "description",
                "Query, insert and delete the agile Boards in Jira." });
        definitions.add(new String[] { "VIEW", "title", "BoardSprints", "description",
                "Query the agile Sprints related to a Jira Board." });
        // Two flag pairs give length 9. Flag keys keep their written case ("IsSearch" beside
        // "isinternal"), and nothing here normalizes them, so a reader must match that spelling or
        // compare ignoring case.
        definitions.add(new String[] { "TABLE", "title", "Comments", "description",
                "Query, create, modify and delete the available Comment types in Jira.", "other:isinternal", "true",
                "other:IsSearch", "true" });
        definitions.add(new String[] { "TABLE", "title", "Comments", "description",
                "Query, create, modify and delete the available Comment types in Jira.", "other:isinternal", "true",
                "other:IsSearch", "true" });
        definitions.add(new String[] { "VIEW", "title", "Configuration", "description",
                "Query the available Configurations in Jira." });
        definitions.add(new String[] { "VIEW", "title", "CustomFieldContext", "description",
                "Returns a list of contexts for a custom field in Jira." });
        definitions.add(new String[] { "VIEW", "title", "Dashboards", "description",
                "Query the available Dashboards in Jira." });
        definitions.add(new String[] { "VIEW", "title", "Epics", "description", "Query all the Epics." });
        definitions.add(new String[] { "VIEW", "title", "FavouriteFilters", "description",
                "Query the favourite Filters in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "FavouriteFilters", "description",
                "Query the favourite Filters in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Fields", "description",
                "Query the available System and Custom Fields in Jira." });
        definitions.add(new String[] { "VIEW", "title", "Filters", "description",
                "Query the set up Filters in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "FiltersUsers", "description",
                "Query the users that filters are shared with.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Groups", "description",
                "Query the available Groups in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Groups", "description",
                "Query the available Groups in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "GroupsUsers", "description",
                "Query the users available in Jira and their associated groups.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "GroupsUsers", "description",
                "Query the users available in Jira and their associated groups.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueAffectedVersions", "description",
                "Query the Affected Versions of an issue in Jira.", "other:IsSearch", "true" });
        // Here the flag pairs come in the opposite order to Comments, so flags must be found by
        // key rather than by a fixed index.
        definitions.add(new String[] { "VIEW", "title", "IssueChangelogs", "description",
                "Query the available IssueChangelogs in Jira.", "other:IsSearch", "true", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueChangelogs", "description",
                "Query the available IssueChangelogs in Jira.", "other:IsSearch", "true", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueComponents", "description",
                "Query the available IssueComponents in Jira.", "other:IsSearch", "true" });
        // Only the title value is indexed by the name map. The descriptions are carried along
        // unchanged and are never searched by resolve.
        definitions.add(new String[] { "VIEW", "title", "IssueCustomFieldOptionsCloudInternal", "description",
                "Create, modify, delete and query the configured Issue Custom Field Options in Jira.", "other:isinternal",
                "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueCustomFieldOptionsServerInternal", "description",
                "Query the configured Issue Custom Field Options in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueCustomFields", "description",
                "Query the available Custom Fields in Jira." });
        definitions.add(new String[] { "VIEW", "title", "IssueFixVersions", "description",
                "Query the available IssueFixVersions in Jira.", "other:IsSearch", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueLinks", "description",
                "Query the available IssueLinks in Jira.", "other:IsSearch", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueLinkTypes", "description",
                "Lists all the issue link types." });
        definitions.add(new String[] { "VIEW", "title", "IssueNavigatorDefaultColumns", "description",
                "Query the default issue navigator columns." });
        definitions.add(new String[] { "VIEW", "title", "IssuePriorities", "description",
                "Query the list of all issue priorities.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssuePriorities", "description",
                "Query the list of all issue priorities.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "IssueRemoteLinks", "description",
                "Create, read, update, and delete the available remote issue links.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueResolutions", "description",
                "Query the list of all issue resolution values." });
        definitions.add(new String[] { "VIEW", "title", "IssueSecurityLevelMembers", "description",
                "Query the members of issue security level entities.", "other:isinternal", "true" });
        // "other:isissues" appears on no other entry in this list.
        definitions.add(new String[] { "TABLE", "title", "Issues", "description",
                "Create, modify, delete and query Issues in Jira.", "other:isissues", "true", "other:isinternal",
                "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueSubtasks", "description",
                "Query the available IssueSubtasks in Jira.", "other:IsSearch", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssuesUsers", "description",
                "Query the available Users in Jira and their issues.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssuesUsers", "description",
                "Query the available Users in Jira and their issues.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "IssueTransitions", "description",
                "Query the available IssueTransitions in Jira.", "other:IsSearch", "true" });
        definitions.add(new String[] { "TABLE", "title", "IssueTypes", "description",
                "Query the available Issue Types in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "IssueTypes", "description",
                "Query the available Issue Types in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "MyPermissions", "description",
                "Query the available Permissions of the current user in Jira." });
        definitions.add(new String[] { "VIEW", "title", "PermissionGrants", "description",
                "Query the available permission grants for a permission scheme in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "PermissionGrants", "description",
                "Query the available permission grants for a permission scheme in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Permissions", "description",
                "Query the available Permissions in Jira." });
        definitions.add(new String[] { "VIEW", "title", "PermissionSchemes", "description",
                "Query the available permission schemes in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "PermissionSchemes", "description",
                "Query the available permission schemes in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "ProjectCategories", "description",
                "Query all the project categories." });
        definitions.add(new String[] { "TABLE", "title", "ProjectComponents", "description",
                "Query, create, modify, and delete the available Components of a project in Jira." });
        definitions.add(new String[] { "TABLE", "title", "ProjectRoleActors", "description",
                "Query the actors who act in a role for specific projects in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "ProjectRoleActors", "description",
                "Query the actors who act in a role for specific projects in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "ProjectRoles", "description",
                "Query roles for all projects in Jira." });
        // First of two Projects entries. The second one is not adjacent, coming two entries later.
        definitions.add(new String[] { "TABLE", "title", "Projects", "description",
                "Query, update, insert and delete the available Projects in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "ProjectsIssueTypes", "description",
                "Query the available Issue Types of projects." });
        definitions.add(new String[] { "VIEW", "title", "ProjectsPermissionScheme", "description",
                "Query the available permissions schemes for a project in Jira." });
        // Repeats the earlier Projects entry. The name map still holds a single "PROJECTS" key,
        // while getDefinitions returns both arrays.
        definitions.add(new String[] { "TABLE", "title", "Projects", "description",
                "Query, update, insert and delete the available Projects in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "ProjectsUsers", "description",
                "Query the available Users in Jira and their projects.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "ProjectsUsers", "description",
                "Query the available Users in Jira and their projects.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "ProjectTypes", "description",
                "Lists all available project types in Jira, such as business, software, or service management projects." });
        definitions.add(new String[] { "TABLE", "title", "ProjectVersions", "description",
                "Query,create, modify and delete the available Versions of a project in Jira." });
        definitions.add(new String[] { "TABLE", "title", "RoleActors", "description",
                "Query the default actors for project roles in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "RoleActors", "description",
                "Query the default actors for project roles in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "Roles", "description",
                "Query the available roles in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "Roles", "description",
                "Query the available roles in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "SecurityLevels", "description",
                "Query all the created security levels." });
        definitions.add(new String[] { "VIEW", "title", "SecuritySchemes", "description",
                "Query all the created security schemes." });
        definitions.add(new String[] { "VIEW", "title", "SprintIssues", "description",
                "Query the agile Sprint Issues in Jira.", "other:useJql", "true" });
        // TABLE entries without flags, like this one, still have length 5, the same as plain VIEW
        // entries.
        definitions.add(new String[] { "TABLE", "title", "Sprints", "description",
                "Query,create, modify and delete the agile Sprints in Jira." });
        definitions.add(new String[] { "VIEW", "title", "Statuses", "description",
                "Query the possible Statuses in Jira." });
        definitions.add(new String[] { "VIEW", "title", "StatusProjects", "description",
                "Returns the projects using a given status.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "StatusProjectsIssueTypes", "description",
                "Returns the issue types in a project using a given status.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "StatusWorkflows", "description",
                "Returns the workflows using a given status.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "TimeTrackingProviders", "description",
                "Query the list of all time tracking providers.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "Users", "description",
                "Create, modify, delete and query the available Users in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "Users", "description",
                "Create, modify, delete and query the available Users in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Votes", "description",
                "Query the available Votes in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Votes", "description",
                "Query the available Votes in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Watchers", "description",
                "Query, insert and delete the available issue Watchers in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "Watchers", "description",
                "Query, insert and delete the available issue Watchers in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "WorkflowProjects", "description",
                "Returns the projects using a given workflow.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "WorkflowProjectsIssueTypes", "description",
                "Returns the issue types using a given workflow within a project.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "WorkflowSchemeProjects", "description",
                "Returns the projects using a given workflow schema.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "WorkflowSchemes", "description",
                "Create, modify, delete and query the available workflow schemes in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "Workflows", "description",
                "Query the available Workflows in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "TABLE", "title", "Workflows", "description",
                "Query the available Workflows in Jira.", "other:isinternal", "true" });
        definitions.add(new String[] { "VIEW", "title", "WorkflowStatusCategories", "description",
                "Query the list of all status categories." });
        definitions.add(new String[] { "VIEW", "title", "WorkflowStatuses", "description",
                "Query the list of all statuses associated with workflows." });
        definitions.add(new String[] { "VIEW", "title", "WorklogDeleted", "description",
                "Queries the deleted worklogs in your Jira account." });
        // Carries both flag pairs, as Comments does, so this array also has length 9.
        definitions.add(new String[] { "TABLE", "title", "Worklogs", "description",
                "Create, modify, delete and query the available Worklogs in Jira.", "other:isinternal", "true",
                "other:IsSearch", "true" });
        // Last entry. The list keeps insertion order, and getDefinitions exposes it in that order.
        definitions.add(new String[] { "TABLE", "title", "Worklogs", "description",
                "Create, modify, delete and query the available Worklogs in Jira.", "other:isinternal", "true",
                "other:IsSearch", "true" });
    }
}
