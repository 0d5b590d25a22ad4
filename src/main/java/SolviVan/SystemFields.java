package SolviVan;

/**
 * System fields of the Issues table.
 */
public final class SystemFields
{
    private SystemFields()
    {
    }

    /**
     * The columns of fields an issue may leave unset; an empty value read for one of them is NULL.
     */
    public static final String[] NULLABLE_FIELDS = {
        "Description", "PriorityId", "PriorityName", "AssigneeAccountId", "AssigneeDisplayName",
        "ReporterAccountId", "ReporterDisplayName", "DueDate", "ResolutionName", "Labels"
    };
}
