package SolviVan;

/**
 * Applies a statement's constraints to the rows a data source adapter read
 * (JiraDataSourceAdapter.postProcess). The engine (QueryRunner) applies the WHERE, ORDER BY and
 * LIMIT to the provider's rows itself, so no constraint is left for this step to apply: apply
 * leaves the rows as they are.
 */
public class ConstraintHandler {
    private final Context config;

    public ConstraintHandler(Context config) {
        this.config = config;
    }

    public void apply(QueryModel qModel, DataCache resultSet) throws QueryException {
    }
}
