/*
 * Handles an action by running a new ActionRunner on the query state's context.
 */
package SolviVan;

public class RunnerAction implements ActionHandler
{
	@Override
	public void execute( Context c , Value action , QueryState is )
			throws ProcessingException {
		ActionRunner runner = new ActionRunner(); 
		runner.run( is.getContext() );
	}
}
