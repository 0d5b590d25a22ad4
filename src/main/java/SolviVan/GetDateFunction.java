/*
 * Checks the argument count, then delegates evaluation with the same context and arguments to a
 * new NowFunction instance.
 */
package SolviVan;

public class GetDateFunction extends SqlFunction {

	public GetDateFunction() {
		super("GETDATE", 93, 0, 0); // no-args
	}


	@Override
	public Object evaluate(FunctionContext context, Object[] args) throws Exception {
		checkArgCount(args);

		NowFunction droFunction = new NowFunction();
		return droFunction.evaluate(context, args);
	}
}
