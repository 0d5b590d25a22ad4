package SolviVan;

/**
 * Named sets of tables.
 */
public final class EntitySets {
    /**
     * The tables whose rows a request reads from "/json/values" (a page of values) unless a key
     * filter reads one entity.
     */
    public static final String[] VALUES_ENTITIES = {
        "WorklogDeleted", "Workflows", "IssueResolutions", "IssuePriorities", "CustomFieldContext", "WorkflowSchemes"
    };

    private EntitySets() {
    }
}
