package SolviVan;

/**
 * Named sets of tables.
 */
public final class EntitySets {
    /**
     * The tables whose rows a request reads from "/json/values" (a page of values) unless a key
     * filter reads one entity. (Workflows is not one: Cloud's table definition reads workflows/search
     * at /json/values already, and Server's "workflow" answers a root array.)
     */
    public static final String[] VALUES_ENTITIES = {
        "WorklogDeleted", "IssueResolutions", "IssuePriorities", "CustomFieldContext", "WorkflowSchemes",
        "Sprints", "Epics"
    };

    private EntitySets() {
    }
}
