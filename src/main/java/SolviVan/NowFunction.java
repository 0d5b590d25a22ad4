package SolviVan;

/**
 * NOW(): the current local date and time.
 */
public class NowFunction extends AbstractFunction {
    public NowFunction() {
        super("NOW", 93, 0, 0);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception {
        checkArgCount(args);
        return DateTime.now();
    }
}
