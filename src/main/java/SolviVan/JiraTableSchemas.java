/*
 * Builds, on first request, two lookup tables that map a table or view title to a Hashtable of its
 * string properties. addDefinitions fills a list of flat string arrays, and load turns each array
 * into one property table, with the kind stored under "type". Both synchronized getters run load
 * before returning their static map, so whichever getter is called first fills both maps in the
 * same pass. For a title defined more than once, getSchemas serves the earliest array and
 * getServerSchemas the latest. A title defined once maps to the same property object in both maps.
 */
package SolviVan;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * All members are static, so callers reach the maps only through the two getters. Every caller
 * shares one copy of both maps for as long as the class stays loaded.
 */
public class JiraTableSchemas {
    /**
     * Maps each title to the property table of its first definition, because load fills it with
     * putIfAbsent. Its emptiness is the only loaded flag load checks, so it must be filled
     * whenever mServerSchemas is. Nothing in this class removes entries once they are added.
     */
    private static Hashtable<String, Hashtable<String, String>> mSchemas = new Hashtable<String, Hashtable<String, String>>();

    /**
     * Maps each title to the property table of its last definition, because load fills it with put
     * right after mSchemas. It ends with the same key set as mSchemas, since both receive every
     * title in the same loop; only the values for repeated titles differ.
     */
    private static Hashtable<String, Hashtable<String, String>> mServerSchemas = new Hashtable<String, Hashtable<String, String>>();

    /**
     * The definitions by table title, built on first use: "type" holds the kind and every other
     * key its value. Where a title appears twice, the first definition is kept.
     */
    public static synchronized Hashtable<String, Hashtable<String, String>> getSchemas() {
        // Calling load under this method's class lock means two threads arriving together cannot
        // both see mSchemas empty and fill it twice. The second thread waits, then finds the map
        // non-empty. The returned reference is the live static table, so anything a caller puts or
        // removes is seen by every later caller.
        load();
        // Each call returns the same object. A caller that holds the result sees the finished map,
        // because load completes before the first return.
        return mSchemas;
    }

    /**
     * The definitions by table title as a Jira Server (Data Center) connection reads them: where a
     * title appears twice, the second definition (the Server form, e.g. Projects read from the root
     * array of "project") is kept; every other title as in getSchemas.
     */
    public static synchronized Hashtable<String, Hashtable<String, String>> getServerSchemas() {
        // Running load here as well lets this getter be called before getSchemas. Both maps always
        // come from one run of addDefinitions, never from two different runs.
        load();
        // For a title that appears once, the value here is the same Hashtable instance held in
        // mSchemas, so a change made through one map shows through the other. For repeated titles
        // the two values are separate objects.
        return mServerSchemas;
    }

    /**
     * Turns every array from addDefinitions into a property table and files it in both maps. Each
     * array needs at least three elements, with the title at index 2. A shorter array makes
     * definition[2] throw ArrayIndexOutOfBoundsException, and a different layout files the entry
     * under whatever string sits at index 2.
     */
    private static void load() {
        // mSchemas doubles as the loaded flag: after one pass it holds at least one entry, so
        // later calls stop here. If addDefinitions added nothing, every call would redo the pass
        // and still return two empty maps.
        if (!mSchemas.isEmpty()) {
            // Returning before the list is rebuilt matters for identity. A second pass would leave
            // mSchemas untouched, because putIfAbsent finds every title, but put would replace
            // every mServerSchemas value with a new object. Titles that appear once would then no
            // longer share one object between the two maps.
            return;
        }
        // The list is local and is dropped when load ends. Only the property tables built from it
        // are kept; the arrays themselves are not reachable from either map.
        List<String[]> tableList = new ArrayList<String[]>();
        // The list keeps the order of the add calls. That order alone decides which array counts
        // as first and which as last for a repeated title.
        addDefinitions(tableList);
        // Iterates in insertion order, whether or not two arrays with the same title are adjacent.
        // For Projects, the earlier array goes into mSchemas, and the array added much further
        // down ends up in mServerSchemas, even though many other titles sit between them.
        for (String[] definition : tableList) {
            // Each array gets a fresh table, so no two definitions share a property object.
            // Sharing happens only when the same object is filed in both maps below.
            Hashtable<String, String> properties = new Hashtable<String, String>();
            // The kind from index 0 goes in first under the plain key "type", so a later pair in
            // the array with key "type" would overwrite it. The arrays shown carry "other:type"
            // instead, which is a different key and leaves this value intact.
            properties.put("type", definition[0]);
            // Walks key/value pairs from index 1. For a length-5 array it reads (1,2) and (3,4),
            // then stops at i=5 because 6 < 5 fails. For an even length such as 6, i=5 fails 6 <
            // 6, so the last element is a key without a value and is skipped.
            for (int i = 1; i + 1 < definition.length; i += 2) {
                // If a key repeats within one array, the later value replaces the earlier.
                // Hashtable.put throws NullPointerException on a null key or value. A null element
                // would therefore stop load part-way and leave mSchemas partly filled but
                // non-empty, so later calls would skip the rest.
                properties.put(definition[i], definition[i + 1]);
            }
            // Takes the title straight from index 2 without checking that index 1 is "title".
            // putIfAbsent leaves an existing entry alone. For Attachments, the array whose
            // expandConfig is "attachment,created,updated,project" arrives first and stays here;
            // the later array is built but not stored in this map.
            mSchemas.putIfAbsent(definition[2], properties);
            // put replaces any earlier entry, so with two arrays per title the second wins, and
            // with three or more the last wins. For Attachments this map ends with the
            // expandConfig that begins "attachment;". The key set matches mSchemas because both
            // calls use the same title.
            mServerSchemas.put(definition[2], properties);
        }
    }

    // Each definition is the kind (TABLE or VIEW) followed by alternating key/value pairs.
    private static void addDefinitions(List<String[]> tableList) {
        // Every array follows one layout: kind, "title", the title, "description", its text, then
        // "other:" keys with string values. To add a table, append an array in this layout. Its
        // position matters only when the title already exists, because the earliest copy serves
        // getSchemas and the latest serves getServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "ActiveStatuses", "description",
                "Query the list of all statuses associated with active workflows.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:paginable", "false", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Values such as "true" and "false" are stored as text. A reader must compare strings, and
        // a key an array leaves out comes back as null rather than "false".
        tableList.add(new String[]{"VIEW", "title", "AdvancedSettings", "description",
                "Returns a list of advanced application properties configured in Jira, as displayed on the Advanced Settings page.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ApplicationRoles", "description",
                "Query all application roles. In Jira, application roles are managed using the Application access configuration page.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // AssignableUsers is defined twice with identical arrays, so both maps hold equal values.
        // They are still two objects: this one is in mSchemas, and the one from the next array is
        // in mServerSchemas. Neither array has a scope key, so looking one up in either entry
        // returns null.
        tableList.add(new String[]{"VIEW", "title", "AssignableUsers", "description",
                "Query users assignable to issues in a specific Jira project.", "other:isinternal", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Built and stored only in mServerSchemas, where it replaces the object from the previous
        // array.
        tableList.add(new String[]{"VIEW", "title", "AssignableUsers", "description",
                "Query users assignable to issues in a specific Jira project.", "other:isinternal", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // The two Attachments arrays differ only in expandConfig. This one holds a single comma
        // list and stays in mSchemas. The next adds an "attachment;" segment before the same list
        // and is what mServerSchemas returns. The /json/issues repeat path and the
        // /json/issues/fields/attachment sub path are the same in both.
        tableList.add(new String[]{"TABLE", "title", "Attachments", "description",
                "Provides access to issue attachments in Jira. Supports querying, inserting, and deleting file attachments associated with issues.",
                "other:repeatElementXPath", "/json/issues", "other:RepeatElement", "Id", "other:SubRepeatElementXPath",
                "/json/issues/fields/attachment", "other:IsSearch", "true", "other:expandConfig",
                "attachment,created,updated,project", "other:isinternal", "true", "other:schemaScope", "common",
                "other:supportsSqlLimit", "true", "other:isInsertable", "true", "other:isUpdateable", "false",
                "other:isDeletable", "true"});
        // Second Attachments array. load stores the whole expandConfig as one string, so the
        // semicolon is split only by whatever code reads the value, not here.
        tableList.add(new String[]{"TABLE", "title", "Attachments", "description",
                "Provides access to issue attachments in Jira. Supports querying, inserting, and deleting file attachments associated with issues.",
                "other:repeatElementXPath", "/json/issues", "other:RepeatElement", "Id", "other:SubRepeatElementXPath",
                "/json/issues/fields/attachment", "other:IsSearch", "true", "other:expandConfig",
                "attachment;attachment,created,updated,project", "other:isinternal", "true", "other:schemaScope",
                "common", "other:supportsSqlLimit", "true", "other:isInsertable", "true", "other:isUpdateable", "false",
                "other:isDeletable", "true"});
        // The two Audit arrays differ only in the case of one key: this one has
        // "other:schemaScope", the next "other:schemascope". Hashtable keys are case-sensitive, so
        // for this title mSchemas answers only to the first spelling and mServerSchemas only to
        // the second.
        tableList.add(new String[]{"VIEW", "title", "Audit", "description",
                "Retrieves audit log records, offering insights into changes and administrative actions performed within the Jira account.",
                "other:isinternal", "true", "other:schemaScope", "information_schema", "other:repeatElementXPath",
                "/json/records", "other:RepeatElement", "RecordId", "other:SubRepeatElementXPath",
                "/json/records/changedValues", "other:pagingConfig",
                "maxPageSize=1000;startAtField=offset;maxResultsField=limit", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // pagingConfig here, as in the previous array, packs three name=value items separated by
        // semicolons into one value string. load stores that string whole and does not check it.
        tableList.add(new String[]{"VIEW", "title", "Audit", "description",
                "Retrieves audit log records, offering insights into changes and administrative actions performed within the Jira account.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/records", "other:RepeatElement", "RecordId", "other:SubRepeatElementXPath",
                "/json/records/changedValues", "other:pagingConfig",
                "maxPageSize=1000;startAtField=offset;maxResultsField=limit", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // apiendpoint "agile" is just another stored value; load gives no key a default, so
        // entries without apiendpoint have no such key at all.
        tableList.add(new String[]{"VIEW", "title", "BoardConfiguration", "description",
                "Query the agile Board Configuration in Jira.", "other:isinternal", "true", "other:schemascope",
                "common", "other:apiendpoint", "agile", "other:paginable", "false", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // The two BoardIssues arrays differ in endpoint and paging. This first array, kept in
        // mSchemas, names "software" and carries a token-style pagingConfig whose tokenXPath
        // points at /json/nextPageToken. The second, kept in mServerSchemas, names "agile" and has
        // no pagingConfig.
        tableList.add(new String[]{"VIEW", "title", "BoardIssues", "description",
                "Lists all issues displayed on agile boards, including their rank and column placement.",
                "other:useJql", "true", "other:isinternal", "true", "other:schemascope", "common", "other:apiendpoint",
                "software", "other:repeatElementXPath", "/json/issues", "other:supportsSqlLimit", "true",
                "other:pagingConfig", "pagination=nextPageToken;maxPageSize=5000;tokenXPath=/json/nextPageToken",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Because this array lacks pagingConfig, looking that key up in the mServerSchemas entry
        // for BoardIssues returns null. The mSchemas entry returns the token string.
        tableList.add(new String[]{"VIEW", "title", "BoardIssues", "description",
                "Lists all issues displayed on agile boards, including their rank and column placement.",
                "other:useJql", "true", "other:isinternal", "true", "other:schemascope", "common", "other:apiendpoint",
                "agile", "other:repeatElementXPath", "/json/issues", "other:supportsSqlLimit", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Boards is defined once, so both maps hold this single property object, as they do for
        // every title that appears only once.
        tableList.add(new String[]{"TABLE", "title", "Boards", "description", "Manages the agile boards in Jira.",
                "other:isinternal", "true", "other:schemascope", "common", "other:apiendpoint", "agile",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "BoardSprints", "description",
                "Query the agile Sprints related to a Jira Board.", "other:isinternal", "true", "other:schemascope",
                "common", "other:apiendpoint", "agile", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // Comments follows the Attachments pattern: the arrays are identical except for
        // expandConfig. The plain comma list is kept in mSchemas and the "comment;"-prefixed form
        // in mServerSchemas. repeatElementXPath is /json/comments while SubRepeatElementXPath
        // starts at /json/issues; both are stored exactly as written.
        tableList.add(new String[]{"TABLE", "title", "Comments", "description",
                "Manages comments added to issues. Supports creating, reading, updating, and deleting issue comments.",
                "other:isinternal", "true", "other:IsSearch", "true", "other:expandConfig",
                "comment,updated,created,project", "other:schemaScope", "common", "other:repeatElementXPath",
                "/json/comments", "other:RepeatElement", "Id", "other:SubRepeatElementXPath",
                "/json/issues/fields/comment/comments", "other:supportsSqlLimit", "true", "other:isInsertable", "true",
                "other:isUpdateable", "true", "other:isDeletable", "true"});
        // Second Comments array. It reaches only mServerSchemas, so changes meant for
        // getServerSchemas alone belong here and not in the previous array.
        tableList.add(new String[]{"TABLE", "title", "Comments", "description",
                "Manages comments added to issues. Supports creating, reading, updating, and deleting issue comments.",
                "other:isinternal", "true", "other:IsSearch", "true", "other:expandConfig",
                "comment;comment,updated,created,project", "other:schemaScope", "common", "other:repeatElementXPath",
                "/json/comments", "other:RepeatElement", "Id", "other:SubRepeatElementXPath",
                "/json/issues/fields/comment/comments", "other:supportsSqlLimit", "true", "other:isInsertable", "true",
                "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "Configuration", "description",
                "Returns system-level Jira configuration details, such as time tracking and attachment settings.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // One of several service-desk entries with apiendpoint "servicedeskapi", other:type
        // "serviceManagement" and the offset pagingConfig ending in isLastField=isLastPage. Its
        // "other:type" key is separate from the plain "type" key that load fills with "VIEW", so
        // both survive in the table.
        tableList.add(new String[]{"VIEW", "title", "Customers", "description",
                "Queries the customers associated with the service desk in Jira Service Management Cloud.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // A TABLE that is insertable but neither updateable nor deletable. The kind at index 0 and
        // the three flags are stored independently, and load does not check that they agree.
        tableList.add(new String[]{"TABLE", "title", "CustomerTransitions", "description",
                "Queries and performs the customer workflow transitions available for a request in the service desk.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // inValueMode "repeat" is stored like any other value. Only the entries that list it carry
        // the key, since load adds nothing an array does not name.
        tableList.add(new String[]{"VIEW", "title", "CustomFieldContext", "description",
                "Returns a list of contexts for a custom field in Jira.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:supportsSqlLimit", "true", "other:inValueMode",
                "repeat", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "Dashboards", "description", "Query the available Dashboards in Jira.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/dashboards", "other:supportsSqlLimit", "true", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // A repeat path of just "/json", as on several other entries, is stored unchanged.
        tableList.add(new String[]{"VIEW", "title", "Epics", "description",
                "Lists all epics across Jira projects, including epic names, summaries, and keys.", "other:isinternal",
                "true", "other:schemascope", "common", "other:apiendpoint", "agile", "other:repeatElementXPath",
                "/json", "other:supportsSqlLimit", "true", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // Same case split as Audit: "other:schemaScope" from this array ends up in mSchemas, and
        // "other:schemascope" from the next array ends up in mServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "FavouriteFilters", "description",
                "Returns filters marked as favorites by the current user, enabling easy access to commonly used searches.",
                "other:isinternal", "true", "other:schemaScope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Second FavouriteFilters array; apart from the lower-case scope key it matches the
        // previous one, so mServerSchemas differs for this title only in that key's spelling.
        tableList.add(new String[]{"VIEW", "title", "FavouriteFilters", "description",
                "Returns filters marked as favorites by the current user, enabling easy access to commonly used searches.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "Fields", "description",
                "Retrieves metadata about all fields available in Jira, including both system-defined and custom fields.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // Declares both supportsSqlLimit and supportsSqlOffset as "true". An entry with only one
        // of them, such as FiltersUsers below, simply has no key for the other.
        tableList.add(new String[]{"VIEW", "title", "Filters", "description", "Query the set up Filters in Jira.",
                "other:isinternal", "true", "other:schemascope", "common", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Carries both supportsSqlLimit "true" and paginable "false". load keeps every pair as
        // given, whatever the combination.
        tableList.add(new String[]{"VIEW", "title", "FiltersUsers", "description",
                "Query the users that filters are shared with.", "other:isinternal", "true", "other:schemascope",
                "common", "other:repeatElementXPath", "/json/sharedUsers/items", "other:supportsSqlLimit", "true",
                "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // The two Groups arrays reverse the Audit case split. "other:schemascope" from this array
        // lands in mSchemas, and "other:schemaScope" from the next array lands in mServerSchemas.
        tableList.add(new String[]{"TABLE", "title", "Groups", "description",
                "Lists user groups configured in the Jira instance, including group names and descriptions.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/groups", "other:supportsSqlLimit", "true", "other:isInsertable", "true", "other:isUpdateable",
                "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "Groups", "description",
                "Lists user groups configured in the Jira instance, including group names and descriptions.",
                "other:isinternal", "true", "other:schemaScope", "information_schema", "other:repeatElementXPath",
                "/json/groups", "other:supportsSqlLimit", "true", "other:isInsertable", "true", "other:isUpdateable",
                "false", "other:isDeletable", "true"});
        // GroupsUsers is defined twice with identical arrays. The maps hold equal but separate
        // objects, this one in mSchemas and the next in mServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "GroupsUsers", "description",
                "Query the users available in Jira and their associated groups.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "GroupsUsers", "description",
                "Query the users available in Jira and their associated groups.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "HistoricalWorkflows", "description",
                "Returns the stored version history of a workflow. Jira retains workflow history for 60 days.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/entries", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        // This expandConfig already has the "versions;" segment form, and there is only one array,
        // so both maps share it. With Attachments, by contrast, the segment form exists only in
        // the second array.
        tableList.add(new String[]{"VIEW", "title", "IssueAffectedVersions", "description",
                "Query the Affected Versions of an issue in Jira.", "other:IsSearch", "true", "other:expandConfig",
                "versions;versions,created,updated", "other:isinternal", "true", "other:schemascope", "common",
                "other:repeatElementXPath", "/json/issues", "other:SubRepeatElementXPath",
                "/json/issues/fields/versions", "other:RepeatElement", "VersionId", "other:supportsSqlLimit", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // The two IssueChangelogs arrays differ in the end of expandConfig. This one ends in
        // ";true" and stays in mSchemas; the next ends after "project" and goes to mServerSchemas.
        // Everything else, including the case of "other:schemaScope", matches.
        tableList.add(new String[]{"VIEW", "title", "IssueChangelogs", "description",
                "Provides a detailed history of changes made to issues, including field changes, timestamps, and authors.",
                "other:IsSearch", "true", "other:expandConfig", "changelog;changelog,created,updated,project;true",
                "other:isinternal", "true", "other:schemaScope", "common", "other:repeatElementXPath", "/json/values",
                "other:RepeatElement", "ItemField", "other:SubRepeatElementXPath", "/json/issues/changelog/histories",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Second IssueChangelogs array, stored only in mServerSchemas. It keeps the same
        // RepeatElement "ItemField" and sub path as the first.
        tableList.add(new String[]{"VIEW", "title", "IssueChangelogs", "description",
                "Provides a detailed history of changes made to issues, including field changes, timestamps, and authors.",
                "other:IsSearch", "true", "other:expandConfig", "changelog;changelog,created,updated,project",
                "other:isinternal", "true", "other:schemaScope", "common", "other:repeatElementXPath", "/json/values",
                "other:RepeatElement", "ItemField", "other:SubRepeatElementXPath", "/json/issues/changelog/histories",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssueComponents", "description",
                "Query the available IssueComponents in Jira.", "other:IsSearch", "true", "other:expandConfig",
                "components;components,created,updated", "other:isinternal", "true", "other:schemascope", "common",
                "other:repeatElementXPath", "/json/issues", "other:SubRepeatElementXPath",
                "/json/issues/fields/components", "other:RepeatElement", "Id", "other:supportsSqlLimit", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // The two IssueCustomFieldOptions arrays differ even in kind. This TABLE, with insert,
        // update and delete all "true", a /json/values repeat path and baseInsertXpath
        // /json/options, stays in mSchemas. The next, a read-only VIEW with scope "common" that
        // repeats /json/options, goes to mServerSchemas. The "type" value returned for this title
        // therefore depends on which getter is called.
        tableList.add(new String[]{"TABLE", "title", "IssueCustomFieldOptions", "description",
                "Creates, modifies, deletes, and queries the configured issue custom field options in Jira.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/values", "other:baseInsertXpath", "/json/options", "other:hasPayloadRequiredParameters", "true",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        // This array has no baseInsertXpath or hasPayloadRequiredParameters, so the mServerSchemas
        // entry for this title returns null for both keys. It also describes creating and deleting
        // while its flags are all "false"; the description is stored as plain text.
        tableList.add(new String[]{"VIEW", "title", "IssueCustomFieldOptions", "description",
                "Creates, modifies, deletes, and queries the configured issue custom field options in Jira.",
                "other:isinternal", "true", "other:schemascope", "common", "other:repeatElementXPath", "/json/options",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssueCustomFields", "description",
                "Retrieves metadata and configuration of custom fields created in the Jira instance.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssueFixVersions", "description",
                "Query the available IssueFixVersions in Jira.", "other:IsSearch", "true", "other:expandConfig",
                "fixVersions;fixVersions,created,updated", "other:isinternal", "true", "other:schemascope", "common",
                "other:repeatElementXPath", "/json/issues", "other:RepeatElement", "VersionId",
                "other:SubRepeatElementXPath", "/json/issues/fields/fixVersions", "other:supportsSqlLimit", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssueLinks", "description",
                "Displays relationships between issues, such as 'blocks', 'duplicates', or 'relates to'.",
                "other:IsSearch", "true", "other:expandConfig", "issuelinks;issuelinks,created,updated",
                "other:isinternal", "true", "other:schemascope", "common", "other:repeatElementXPath", "/json/issues",
                "other:RepeatElement", "Id", "other:SubRepeatElementXPath", "/json/issues/fields/issuelinks",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssueLinkTypes", "description",
                "Lists all available link types that can be used to create relationships between issues.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/issueLinkTypes", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssueNavigatorDefaultColumns", "description",
                "Retrieves the default column layout for the issue navigator, which defines which fields are shown in search results.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // IssuePriorities is defined twice with identical arrays and no scope key. Both maps
        // return equal tables in which a scope lookup gives null.
        tableList.add(new String[]{"VIEW", "title", "IssuePriorities", "description",
                "Query the list of all issue priorities.", "other:isinternal", "true", "other:inValueMode", "repeat",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssuePriorities", "description",
                "Query the list of all issue priorities.", "other:isinternal", "true", "other:inValueMode", "repeat",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"TABLE", "title", "IssueRemoteLinks", "description",
                "Create, read, update and delete the available remote issue links.", "other:isinternal", "true",
                "other:schemaScope", "common", "other:paginable", "false", "other:isInsertable", "true",
                "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "IssueResolutions", "description",
                "Query the list of all issue resolution values.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Issues is defined twice with identical arrays that are not adjacent, because
        // IssueSecurityLevelMembers sits between them. load does not depend on adjacency: the
        // earlier object goes to mSchemas and the later to mServerSchemas, with equal content.
        tableList.add(new String[]{"TABLE", "title", "Issues", "description",
                "Create, modify, delete and query Issues in Jira.", "other:isissues", "true", "other:IsSearch", "true",
                "other:isinternal", "true", "other:schemaScope", "common", "other:supportsSqlLimit", "true",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "IssueSecurityLevelMembers", "description",
                "Retrieves the users and groups associated with specific issue security levels, which control visibility of issues.",
                "other:isinternal", "true", "other:inValueMode", "repeat", "other:schemascope", "information_schema",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Second Issues array. It replaces the earlier object in mServerSchemas only.
        tableList.add(new String[]{"TABLE", "title", "Issues", "description",
                "Create, modify, delete and query Issues in Jira.", "other:isissues", "true", "other:IsSearch", "true",
                "other:isinternal", "true", "other:schemaScope", "common", "other:supportsSqlLimit", "true",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "IssueSubtasks", "description",
                "Lists all subtasks associated with Jira issues, including parent-child relationships and statuses.",
                "other:IsSearch", "true", "other:expandConfig", "subtasks;subtasks,created,updated", "other:isinternal",
                "true", "other:schemascope", "common", "other:repeatElementXPath", "/json/issues",
                "other:RepeatElement", "SubtaskId", "other:SubRepeatElementXPath", "/json/issues/fields/subtasks",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // The two IssuesUsers arrays differ in one pair. This one sets supportsSqlLimit "true" and
        // is kept in mSchemas; the next sets paginable "false" instead and is kept in
        // mServerSchemas. Each entry lacks the other's key.
        tableList.add(new String[]{"VIEW", "title", "IssuesUsers", "description",
                "Query the available Users in Jira and their issues.", "other:isinternal", "true", "other:schemaScope",
                "common", "other:supportsSqlLimit", "true", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "IssuesUsers", "description",
                "Query the available Users in Jira and their issues.", "other:isinternal", "true", "other:schemaScope",
                "common", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // Defined once, so its expandConfig ending in ";true" is what both maps return. The same
        // trailing segment appears only in the first IssueChangelogs array.
        tableList.add(new String[]{"VIEW", "title", "IssueTransitions", "description",
                "Displays all possible transitions for issues, including available status changes and transition rules.",
                "other:IsSearch", "true", "other:expandConfig", "transitions;transitions,created,updated;true",
                "other:isinternal", "true", "other:schemascope", "common", "other:repeatElementXPath", "/json/issues",
                "other:RepeatElement", "Id", "other:SubRepeatElementXPath", "/json/issues/transitions",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // IssueTypes repeats the Audit case split with IssueTypeScreenSchemes between the two
        // arrays. "other:schemaScope" from here is in mSchemas, and "other:schemascope" from the
        // later array is in mServerSchemas.
        tableList.add(new String[]{"TABLE", "title", "IssueTypes", "description", "Query the available Issue Types in Jira.",
                "other:isinternal", "true", "other:schemaScope", "information_schema", "other:repeatElementXPath",
                "/json", "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable", "true",
                "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "IssueTypeScreenSchemes", "description",
                "Returns the issue type screen scheme items, mapping issue types to screen schemes within each issue type screen scheme, on Jira Cloud.",
                "other:isinternal", "true", "other:inValueMode", "repeat", "other:schemascope", "information_schema",
                "other:repeatElementXPath", "/json/values", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        // Second IssueTypes array, reaching only mServerSchemas. Its other pairs match the first,
        // so the scope key's spelling is the only difference between the maps for this title.
        tableList.add(new String[]{"TABLE", "title", "IssueTypes", "description", "Query the available Issue Types in Jira.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json", "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable", "true",
                "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "KnowledgeBaseArticles", "description",
                "Queries the knowledge base articles available to the service desk in Jira Service Management Cloud.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "MyPermissions", "description",
                "Query the available Permissions of the current user in Jira.", "other:isinternal", "true",
                "other:schemaScope", "information_schema", "other:repeatElementXPath", "/json/permissions/*",
                "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "MyPermissions", "description",
                "Query the available Permissions of the current user in Jira.", "other:isinternal", "true",
                "other:schemaScope", "information_schema", "other:repeatElementXPath", "/json/permissions/*",
                "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // MyRequests is defined twice with identical arrays, so the two maps differ only in which
        // object they hold.
        tableList.add(new String[]{"TABLE", "title", "MyRequests", "description",
                "Queries and creates customer requests for the current user in the service desk.", "other:isinternal",
                "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi",
                "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit",
                "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"TABLE", "title", "MyRequests", "description",
                "Queries and creates customer requests for the current user in the service desk.", "other:isinternal",
                "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi",
                "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit",
                "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Uses servicedeskapi and serviceManagement like the entries above, but with scope
        // "information_schema". Each value is stored independently, so the scope does not follow
        // from the endpoint.
        tableList.add(new String[]{"TABLE", "title", "Organizations", "description",
                "Queries, creates, and deletes organizations in the Jira Service Management instance.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        // OrganizationUsers is defined twice with identical arrays; mSchemas holds this object and
        // mServerSchemas the next.
        tableList.add(new String[]{"TABLE", "title", "OrganizationUsers", "description",
                "Queries, adds, and removes the users of an organization in the Jira Service Management instance.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "OrganizationUsers", "description",
                "Queries, adds, and removes the users of an organization in the Jira Service Management instance.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        // PermissionGrants is defined twice with identical arrays.
        // "other:parentSubRepeatElementXPath" is a separate key from
        // "other:SubRepeatElementXPath", so a reader of one never sees the other.
        tableList.add(new String[]{"TABLE", "title", "PermissionGrants", "description",
                "Query, Insert and Delete the available permission grants for a permission scheme in Jira.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/permissions", "other:parentSubRepeatElementXPath", "/json/permissionSchemes/permissions",
                "other:RepeatElement", "Id", "other:paginable", "false", "other:isInsertable", "true",
                "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "PermissionGrants", "description",
                "Query, Insert and Delete the available permission grants for a permission scheme in Jira.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/permissions", "other:parentSubRepeatElementXPath", "/json/permissionSchemes/permissions",
                "other:RepeatElement", "Id", "other:paginable", "false", "other:isInsertable", "true",
                "other:isUpdateable", "false", "other:isDeletable", "true"});
        // PermissionSchemes is defined twice with identical arrays and no scope key. The flags are
        // stored as written, with isDeletable "true" while isInsertable and isUpdateable are
        // "false".
        tableList.add(new String[]{"TABLE", "title", "PermissionSchemes", "description",
                "Retrieves defined permission schemes, which are used to manage access control across Jira projects.",
                "other:isinternal", "true", "other:repeatElementXPath", "/json/permissionSchemes", "other:paginable",
                "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "PermissionSchemes", "description",
                "Retrieves defined permission schemes, which are used to manage access control across Jira projects.",
                "other:isinternal", "true", "other:repeatElementXPath", "/json/permissionSchemes", "other:paginable",
                "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "Permissions", "description",
                "Lists the complete set of permissions available in Jira, such as 'Browse Projects' or 'Edit Issues'.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/permissions/*", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ProjectCategories", "description",
                "Lists all available project categories, which are used to organize and group Jira projects.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // ProjectComponents is defined twice with identical arrays; the two maps hold equal but
        // distinct objects.
        tableList.add(new String[]{"TABLE", "title", "ProjectComponents", "description",
                "Manages components within Jira projects. Supports creating, updating, deleting, and querying project components.",
                "other:isinternal", "true", "other:schemascope", "common", "other:repeatElementXPath", "/json",
                "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable", "true",
                "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "ProjectComponents", "description",
                "Manages components within Jira projects. Supports creating, updating, deleting, and querying project components.",
                "other:isinternal", "true", "other:schemascope", "common", "other:repeatElementXPath", "/json",
                "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable", "true",
                "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "ProjectIssueTypeScreenSchemes", "description",
                "Returns the issue type screen scheme associated with a Jira Cloud project.", "other:isinternal",
                "true", "other:schemascope", "information_schema", "other:repeatElementXPath", "/json/values",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // ProjectRoleActors is defined twice with identical arrays. The repeat path
        // "/json/actors/" keeps its trailing slash, since load stores values unchanged.
        tableList.add(new String[]{"TABLE", "title", "ProjectRoleActors", "description",
                "Manages role assignments within projects. Retrieves and updates users and groups assigned to project roles.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/actors/", "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable",
                "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "ProjectRoleActors", "description",
                "Manages role assignments within projects. Retrieves and updates users and groups assigned to project roles.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/actors/", "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable",
                "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "ProjectRoles", "description", "Query roles for all projects in Jira.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // First of two Projects arrays; the second comes much later, after
        // ProjectsPermissionScheme. This one, with no scope key and /json/values as its repeat
        // path, is what mSchemas returns. The later one, with pagesize "100", repeat path /json
        // and schemaScope "information_schema", is what mServerSchemas returns.
        tableList.add(new String[]{"TABLE", "title", "Projects", "description",
                "Query, update, insert and delete the available Projects in Jira.", "other:isinternal", "true",
                "other:inValueMode", "repeat", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit",
                "true", "other:supportsSqlOffset", "true", "other:isInsertable", "true", "other:isUpdateable", "true",
                "other:isDeletable", "true"});
        // The two ProjectsIssueTypes arrays differ in paths and paging. This one repeats
        // /json/values with sub path /json/values/issueTypes and supportsSqlLimit "true", and
        // stays in mSchemas. The next repeats /json with sub path /json/issueTypes and paginable
        // "false", and goes to mServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "ProjectsIssueTypes", "description",
                "Query the available Issue Types of projects.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:repeatElementXPath", "/json/values", "other:SubRepeatElementXPath",
                "/json/values/issueTypes", "other:supportsSqlLimit", "true", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ProjectsIssueTypes", "description",
                "Query the available Issue Types of projects.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:repeatElementXPath", "/json", "other:SubRepeatElementXPath",
                "/json/issueTypes", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        // ProjectsPermissionScheme is defined twice with identical arrays; it is the last title
        // before the second Projects array.
        tableList.add(new String[]{"VIEW", "title", "ProjectsPermissionScheme", "description",
                "Returns the permission scheme currently assigned to each project.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:repeatElementXPath", "/json", "other:paginable",
                "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ProjectsPermissionScheme", "description",
                "Returns the permission scheme currently assigned to each project.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:repeatElementXPath", "/json", "other:paginable",
                "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Second Projects array. Besides the path change it adds "other:pagesize", a key no other
        // array here uses, so only the mServerSchemas entry for Projects carries it.
        tableList.add(new String[]{"TABLE", "title", "Projects", "description",
                "Query, update, insert and delete the available Projects in Jira.", "other:pagesize", "100",
                "other:repeatElementXPath", "/json", "other:isinternal", "true", "other:inValueMode", "repeat",
                "other:schemaScope", "information_schema", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        // ProjectsUsers follows the IssuesUsers pattern: supportsSqlLimit "true" in this array,
        // kept in mSchemas, and paginable "false" in the next, kept in mServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "ProjectsUsers", "description",
                "Query the available Users in Jira and their projects.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:supportsSqlLimit", "true", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ProjectsUsers", "description",
                "Query the available Users in Jira and their projects.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:paginable", "false", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ProjectTypes", "description",
                "Lists all available project types in Jira, such as business, software, or service management projects.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"TABLE", "title", "ProjectVersions", "description",
                "Provides access to project version management. Supports querying, creating, updating, and deleting versions.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/values", "other:supportsSqlLimit", "true", "other:isInsertable", "true", "other:isUpdateable",
                "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "ProjectWorkflows", "description",
                "Returns a read-only list of the workflows used by a given project.", "other:isinternal", "true",
                "other:schemascope", "common", "other:repeatElementXPath", "/json/values", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Another service-desk view with the same offset pagingConfig string. Each array holds its
        // own copy of that literal.
        tableList.add(new String[]{"VIEW", "title", "Queues", "description",
                "Queries the customer requests assigned to a queue in the service desk.", "other:isinternal", "true",
                "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type",
                "serviceManagement", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true",
                "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"TABLE", "title", "RequestApprovals", "description",
                "Queries the approvals of customer requests in the service desk and answers pending approvals.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestCommentAttachments", "description",
                "Queries the attachments referenced in the comments of customer requests in the service desk.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"TABLE", "title", "RequestComments", "description",
                "Queries and adds comments on customer requests in the service desk.", "other:isinternal", "true",
                "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type",
                "serviceManagement", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true",
                "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestFeedback", "description",
                "Queries the customer feedback on resolved customer requests in the service desk.", "other:isinternal",
                "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi",
                "other:type", "serviceManagement", "other:repeatElementXPath", "/json", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // RequestParticipants is defined twice with identical arrays. These two are the only
        // arrays here with "other:supportsBulk", so both maps carry that key for this title alone.
        tableList.add(new String[]{"TABLE", "title", "RequestParticipants", "description",
                "Queries, adds, and removes the participants of customer requests in the service desk.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:supportsBulk", "true",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "RequestParticipants", "description",
                "Queries, adds, and removes the participants of customer requests in the service desk.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:supportsBulk", "true",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        // Requests is defined twice with identical arrays that are not adjacent, because
        // RequestSLACycles sits between them. As with Issues, the earlier object is in mSchemas
        // and the later in mServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "Requests", "description",
                "Queries the customer requests in the service desk.", "other:isinternal", "true", "other:schemascope",
                "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type", "serviceManagement",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestSLACycles", "description",
                "Queries the service level agreement (SLA) cycles of customer requests in the service desk.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Second Requests array, stored only in mServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "Requests", "description",
                "Queries the customer requests in the service desk.", "other:isinternal", "true", "other:schemascope",
                "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type", "serviceManagement",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestStatusChangelog", "description",
                "Queries the status history of customer requests in the service desk.", "other:isinternal", "true",
                "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type",
                "serviceManagement", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true",
                "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestSubscriptionStatus", "description",
                "Queries the notification subscription status of the current user for customer requests in the service desk.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json",
                "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // RequestTypeFields is defined twice with identical arrays. Its repeat path is
        // /json/requestTypeFields rather than the /json/values used by most service-desk entries.
        tableList.add(new String[]{"VIEW", "title", "RequestTypeFields", "description",
                "Queries the fields of the customer request types available in the service desk.", "other:isinternal",
                "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi",
                "other:type", "serviceManagement", "other:repeatElementXPath", "/json/requestTypeFields",
                "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestTypeFields", "description",
                "Queries the fields of the customer request types available in the service desk.", "other:isinternal",
                "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi",
                "other:type", "serviceManagement", "other:repeatElementXPath", "/json/requestTypeFields",
                "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestTypeGroups", "description",
                "Queries the request type groups in the service desk.", "other:isinternal", "true", "other:schemascope",
                "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type", "serviceManagement",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // RequestTypes is defined twice with identical arrays, so equal values reach both maps.
        tableList.add(new String[]{"VIEW", "title", "RequestTypes", "description",
                "Queries the customer request types available in the service desk.", "other:isinternal", "true",
                "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type",
                "serviceManagement", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true",
                "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "RequestTypes", "description",
                "Queries the customer request types available in the service desk.", "other:isinternal", "true",
                "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint", "servicedeskapi", "other:type",
                "serviceManagement", "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true",
                "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // RoleActors follows the Groups case split: "other:schemascope" here in mSchemas, and
        // "other:schemaScope" from the next array in mServerSchemas. repeatElementXPath and
        // parentSubRepeatElementXPath hold the same path, /json/actors, as two separate keys.
        tableList.add(new String[]{"TABLE", "title", "RoleActors", "description",
                "Manages default role actors, who are automatically assigned to roles when new projects are created.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/actors", "other:parentSubRepeatElementXPath", "/json/actors", "other:RepeatElement", "Id",
                "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable", "false",
                "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "RoleActors", "description",
                "Manages default role actors, who are automatically assigned to roles when new projects are created.",
                "other:isinternal", "true", "other:schemaScope", "information_schema", "other:repeatElementXPath",
                "/json/actors", "other:parentSubRepeatElementXPath", "/json/actors", "other:RepeatElement", "Id",
                "other:paginable", "false", "other:isInsertable", "true", "other:isUpdateable", "false",
                "other:isDeletable", "true"});
        // Roles is defined twice with identical arrays; the maps hold equal but separate objects.
        tableList.add(new String[]{"TABLE", "title", "Roles", "description",
                "Lists all roles configured in Jira, such as 'Service Desk Team' or 'Project Manager'.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "Roles", "description",
                "Lists all roles configured in Jira, such as 'Service Desk Team' or 'Project Manager'.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "ScreenSchemes", "description",
                "Returns a paginated list of screen schemes. Only screen schemes used in classic projects are returned. Each row represents a single screen mapped to a screen scheme.",
                "other:isinternal", "true", "other:inValueMode", "repeat", "other:schemascope", "information_schema",
                "other:repeatElementXPath", "/json/values", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ScreenTabFields", "description",
                "Returns the fields on a tab of a Jira screen on Jira Cloud. ScreenId and TabId filters are required to query this view.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "ScreenTabs", "description",
                "Returns the tabs of a Jira screen on Jira Cloud.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:repeatElementXPath", "/json", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "SecurityLevels", "description",
                "Returns all configured security levels, which determine visibility of issues for specific users or groups.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/levels", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "SecuritySchemes", "description",
                "Lists security schemes that group security levels and apply them to Jira projects.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:repeatElementXPath",
                "/json/issueSecuritySchemes/", "other:paginable", "false", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"TABLE", "title", "ServiceDeskOrganizations", "description",
                "Queries, creates, and deletes the associations between organizations and the service desk.",
                "other:isinternal", "true", "other:schemascope", "SERVICE_MANAGEMENT_PROJECT", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        // Uses the servicedeskapi endpoint with scope "information_schema" instead of
        // "SERVICE_MANAGEMENT_PROJECT"; load takes both values as written.
        tableList.add(new String[]{"VIEW", "title", "ServiceDesks", "description",
                "Queries the service desks in the Jira instance that the authenticated user has permission to access.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:apiendpoint",
                "servicedeskapi", "other:type", "serviceManagement", "other:repeatElementXPath", "/json/values",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // SprintIssues follows the BoardIssues pattern. This array names "software" and has token
        // paging on /json/nextPageToken, and is kept in mSchemas. The next names "agile" without
        // any pagingConfig and is kept in mServerSchemas. Neither array sets supportsSqlLimit.
        tableList.add(new String[]{"VIEW", "title", "SprintIssues", "description", "Query the agile Sprint Issues in Jira.",
                "other:useJql", "true", "other:isinternal", "true", "other:schemascope", "common", "other:apiendpoint",
                "software", "other:repeatElementXPath", "/json/issues", "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=5000;tokenXPath=/json/nextPageToken", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "SprintIssues", "description", "Query the agile Sprint Issues in Jira.",
                "other:useJql", "true", "other:isinternal", "true", "other:schemascope", "common", "other:apiendpoint",
                "agile", "other:repeatElementXPath", "/json/issues", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Sprints is defined once and sets no limit, offset or paging keys, so both maps return a
        // table without them.
        tableList.add(new String[]{"TABLE", "title", "Sprints", "description",
                "Manages Jira sprints. Supports creating, modifying, deleting, and querying sprint data from agile boards.",
                "other:isinternal", "true", "other:schemascope", "common", "other:apiendpoint", "agile",
                "other:repeatElementXPath", "/json", "other:isInsertable", "true", "other:isUpdateable", "true",
                "other:isDeletable", "true"});
        // The two Statuses arrays differ in kind and description as well as in paths. This TABLE,
        // with pagingConfig "maxPageSize=200", repeat path /json/values and inValueMode "repeat",
        // stays in mSchemas. The next, a read-only VIEW with paginable "false" and repeat path
        // /json, goes to mServerSchemas along with its shorter description.
        tableList.add(new String[]{"TABLE", "title", "Statuses", "description",
                "Creates, updates, deletes, and queries the possible Statuses in Jira.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:repeatElementXPath", "/json/values",
                "other:pagingConfig", "maxPageSize=200", "other:inValueMode", "repeat", "other:isInsertable", "true",
                "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "Statuses", "description", "Query the possible Statuses in Jira.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:repeatElementXPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // This token pagingConfig names its mode with pagination=nextPageToken and points
        // tokenXPath inside /json/projects, next to the /json/projects/values repeat path.
        tableList.add(new String[]{"VIEW", "title", "StatusProjects", "description",
                "Returns the projects using a given status.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:repeatElementXPath", "/json/projects/values", "other:supportsSqlLimit",
                "true", "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=200;tokenXPath=/json/projects/nextPageToken",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "StatusProjectsIssueTypes", "description",
                "Returns the issue types in a project using a given status.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:repeatElementXPath", "/json/issueTypes/values",
                "other:supportsSqlLimit", "true", "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=200;tokenXPath=/json/issueTypes/nextPageToken",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "StatusWorkflows", "description",
                "Returns the workflows using a given status.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:repeatElementXPath", "/json/workflows/values", "other:supportsSqlLimit",
                "true", "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=200;tokenXPath=/json/workflows/nextPageToken",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "TimeTrackingProviders", "description",
                "Displays the time tracking providers configured in the Jira instance, which manage estimation and logging.",
                "other:isinternal", "true", "other:schemascope", "information_schema", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // The two Users arrays differ in paging and in one flag. This one has "maxPageSize=1000"
        // and isUpdateable "false", and stays in mSchemas. The next has
        // "maxPageSize=100;tokenXPath=/json/nextPage;isNextPageUrl", where the last item is a bare
        // name without "=", and isUpdateable "true"; it goes to mServerSchemas. Neither array has
        // a scope key.
        tableList.add(new String[]{"TABLE", "title", "Users", "description",
                "Create, modify, delete and query the available Users in Jira.", "other:isinternal", "true",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=1000", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable",
                "true"});
        tableList.add(new String[]{"TABLE", "title", "Users", "description",
                "Create, modify, delete and query the available Users in Jira.", "other:isinternal", "true",
                "other:supportsSqlLimit", "true", "other:supportsSqlOffset", "true", "other:pagingConfig",
                "maxPageSize=100;tokenXPath=/json/nextPage;isNextPageUrl", "other:isInsertable", "true",
                "other:isUpdateable", "true", "other:isDeletable", "true"});
        // This Votes array has no scope key and is kept in mSchemas; the next adds schemascope
        // "common" and is kept in mServerSchemas. A scope lookup therefore returns null through
        // getSchemas and "common" through getServerSchemas.
        tableList.add(new String[]{"VIEW", "title", "Votes", "description", "Query the available Votes in Jira.",
                "other:isinternal", "true", "other:repeatElementXPath", "/json/voters", "other:paginable", "false",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "Votes", "description", "Query the available Votes in Jira.",
                "other:isinternal", "true", "other:schemascope", "common", "other:repeatElementXPath", "/json/voters",
                "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false"});
        // Watchers follows the Votes pattern: no scope key in this array, which goes to mSchemas,
        // and "common" in the next, which goes to mServerSchemas.
        tableList.add(new String[]{"TABLE", "title", "Watchers", "description",
                "Query, insert and delete the available issue Watchers in Jira.", "other:isinternal", "true",
                "other:repeatElementXPath", "/json/watchers", "other:paginable", "false", "other:isInsertable", "true",
                "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableList.add(new String[]{"TABLE", "title", "Watchers", "description",
                "Query, insert and delete the available issue Watchers in Jira.", "other:isinternal", "true",
                "other:schemascope", "common", "other:repeatElementXPath", "/json/watchers", "other:paginable", "false",
                "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        // Defined once with the mixed-case "other:schemaScope", so both maps share that spelling
        // for this title.
        tableList.add(new String[]{"VIEW", "title", "WorkflowProjects", "description",
                "Returns the projects using a given workflow.", "other:isinternal", "true", "other:schemaScope",
                "information_schema", "other:repeatElementXPath", "/json/projects/values", "other:supportsSqlLimit",
                "true", "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=200;tokenXPath=/json/projects/nextPageToken",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "WorkflowProjectsIssueTypes", "description",
                "Returns the issue types using a given workflow within a project.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:repeatElementXPath", "/json/issueTypes/values",
                "other:supportsSqlLimit", "true", "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=200;tokenXPath=/json/issueTypes/nextPageToken",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "WorkflowSchemeProjects", "description",
                "Returns the projects using a given workflow schema.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:repeatElementXPath", "/json/projects/values", "other:supportsSqlLimit",
                "true", "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=200;tokenXPath=/json/projects/nextPageToken",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"TABLE", "title", "WorkflowSchemes", "description",
                "Create, modify, delete and query the available workflow schemes in Jira.", "other:isinternal", "true",
                "other:schemascope", "information_schema", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        // The two Workflows arrays differ in kind. This TABLE, with baseInsertXpath
        // /json/workflows, repeat path /json/values, limit and offset support and lower-case
        // "other:schemascope", stays in mSchemas. The next, a read-only VIEW with
        // "other:schemaScope", repeat path /json and paginable "false", goes to mServerSchemas.
        // Both carry pagingConfig "maxPageSize=50".
        tableList.add(new String[]{"TABLE", "title", "Workflows", "description",
                "Manages the available workflows in Jira, which define the sequence of statuses and transitions for issues.",
                "other:isinternal", "true", "other:inValueMode", "repeat", "other:schemascope", "information_schema",
                "other:repeatElementXPath", "/json/values", "other:supportsSqlLimit", "true", "other:supportsSqlOffset",
                "true", "other:baseInsertXpath", "/json/workflows", "other:pagingConfig", "maxPageSize=50",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableList.add(new String[]{"VIEW", "title", "Workflows", "description",
                "Manages the available workflows in Jira, which define the sequence of statuses and transitions for issues.",
                "other:isinternal", "true", "other:inValueMode", "repeat", "other:schemaScope", "information_schema",
                "other:repeatElementXPath", "/json", "other:paginable", "false", "other:pagingConfig", "maxPageSize=50",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableList.add(new String[]{"VIEW", "title", "WorkflowStatusCategories", "description",
                "Query the list of all status categories.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:paginable", "false", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false"});
        // This pagingConfig mixes name=value items with the bare item isNextPageUrl in one string;
        // load stores it whole, without splitting it.
        tableList.add(new String[]{"VIEW", "title", "WorklogDeleted", "description",
                "Queries the deleted worklogs in your Jira account.", "other:isinternal", "true", "other:schemascope",
                "information_schema", "other:repeatElementXPath", "/json/values", "other:paginable", "false",
                "other:pagingConfig",
                "pagination=nextPageToken;maxPageSize=200;tokenXPath=/json/nextPage;isNextPageUrl",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Worklogs follows the Attachments pattern. This array's comma-only expandConfig is kept
        // in mSchemas, and the next array's "worklog;"-prefixed form goes to mServerSchemas.
        tableList.add(new String[]{"TABLE", "title", "Worklogs", "description",
                "Create, modify, delete and query the available Worklogs in Jira.", "other:isinternal", "true",
                "other:IsSearch", "true", "other:expandConfig", "worklog,updated,created,project", "other:schemaScope",
                "common", "other:repeatElementXPath", "/json/worklogs", "other:RepeatElement", "Id",
                "other:SubRepeatElementXPath", "/json/issues/fields/worklog/worklogs", "other:supportsSqlLimit", "true",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        // Last array in the list, so nothing after it replaces its mServerSchemas entry. An array
        // for an existing title appended below would take over that title in mServerSchemas but
        // not in mSchemas.
        tableList.add(new String[]{"TABLE", "title", "Worklogs", "description",
                "Create, modify, delete and query the available Worklogs in Jira.", "other:isinternal", "true",
                "other:IsSearch", "true", "other:expandConfig", "worklog;worklog,updated,created,project",
                "other:schemaScope", "common", "other:repeatElementXPath", "/json/worklogs", "other:RepeatElement",
                "Id", "other:SubRepeatElementXPath", "/json/issues/fields/worklog/worklogs", "other:supportsSqlLimit",
                "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    }
}
