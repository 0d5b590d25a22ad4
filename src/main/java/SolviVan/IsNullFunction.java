/*
 * Implements ISNULL, returning the first argument unless it is null, in which case the second is
 * returned. The result is then converted to the context's target type when one is set.
 */
package SolviVan;

public class IsNullFunction extends AbstractFunction {
    /**
     * Reported by isDeterministic; the no-argument constructor leaves it false.
     */
    private boolean isDeterministic;

    public IsNullFunction() { this(false); }

    public IsNullFunction(boolean isDeterministic) {
        super("ISNULL", -99, 2, 2);
        this.isDeterministic = isDeterministic;
    }

    @Override
    public Object evaluate(FunctionContext cx, Object[] os) throws Exception {
        checkArgCount(os);
        // For example, ISNULL(NULL, 5) yields 5, and ISNULL(3, 5) yields 3.
        Object o = os[0] == null ? os[1] : os[0];
        TargetType ci = cx.getTargetType();
        // A target type makes the converter coerce the chosen value using the target's type and
        // scale; without one, the value is returned unchanged.
        return ci != null ? valueConverter.convert(o, ci.type, ci.scale, null) : o;
    }

    @Override
    public boolean isDeterministic() { return isDeterministic; }
}
