package SolviVan;

/**
 * Resolves identifiers during evaluation.
 */
public interface Evaluator
{
	/**
     * Resolves a column by schema index and name.
     *
     */
    Result resolve(Context rowContext, int schemaIndex, String columnName) throws Exception;

	/**
     * Resolves the given value in the context.
     *
     */
    Result resolveDefault(Context context, Value data) throws Exception;
}
