/*
 * Visitor that owns a single DelegateState and hands that same object to each delegate-aware
 * expression it visits. setup casts the init data to an ExecutionContext and creates the state
 * with its enabled flag off. Expressions reached through the generic visitExpression are bound to
 * the state when they implement DelegateAwareExpression; expressions visited through
 * visitDelegateAware have it attached instead. Every visit returns the shared state, and setup
 * must run before any visit, or getDelegate still returns null.
 */
package SolviVan;

public class DelegatingHolder extends VisitorBase {
    private DelegateState delegate;

    DelegatingHolder(ExecutionContext executor) {
        super(executor);
    }

    protected void initialize(ExecutionContext contextHolder) {
        delegate = new DefaultDelegateState(contextHolder);
        // setDelegateFlag reads the field through getDelegate, so it has to come after the
        // assignment above.
        setDelegateFlag(false);
    }

    public DelegateState getDelegate() {
        return delegate;
    }

    private void setDelegateFlag(boolean newVal) {
        getDelegate().setEnabled(newVal);
    }

    protected DelegateState accept(QueryExpression<ExecutionContext> anyExpression, ExecutionContext arg)
        throws Exception
    {
        // Expressions that are not delegate-aware are passed over, but the shared state is still
        // returned.
        if (anyExpression instanceof DelegateAwareExpression) {
            ((DelegateAwareExpression)anyExpression).bind(getDelegate());
        }

        return getDelegate();
    }

    protected DelegateState visitDelegateAware(DelegateAwareExpression<ExecutionContext> delegateAwareExpression, ExecutionContext arg)
        throws Exception
    {
        delegateAwareExpression.attach(getDelegate());
        return getDelegate();
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void setup(final Object initData) {
        initialize((ExecutionContext) initData);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Object visitDelegateAware(final DelegateAwareExpression expression, final Object arg) throws Exception {
        // The raw-typed override casts arg to ExecutionContext; any other argument type fails here
        // with a ClassCastException.
        return visitDelegateAware((DelegateAwareExpression<ExecutionContext>) expression, (ExecutionContext) arg);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Object visitExpression(final QueryExpression anyExpression, final Object arg) throws Exception {
        // Forwards to accept, which decides by instanceof whether the expression gets bound.
        return accept(anyExpression, (ExecutionContext) arg);
    }
}
