package SolviVan;

/**
 * Action run with a context and a data cache.
 */
public interface ContextAction
{

	/**
	 * Runs the action.
	 *
	 * @param context The execution context.
	 * @param dataCache The data cache.
	 */
	public void execute(ExecutionContext context, DataCache dataCache)
		throws Exception;

}
