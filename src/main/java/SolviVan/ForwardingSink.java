/*
 * Adapts a TraceTarget to the TraceListener type. Each overridden callback passes its arguments
 * unchanged to the single delegate and does nothing else. This covers the protected report methods
 * and the public open, reportData, release and reportDetails. The class keeps no state besides the
 * delegate, so the order and threading of calls are whatever the delegate itself needs.
 */
package SolviVan;

class ForwardingSink extends TraceListener
{
    /**
     * The target every callback is passed to.
     */
    private TraceTarget delegate;

    /**
     * The delegate is stored as given and not checked, so a null delegate leads to a
     * NullPointerException on the first callback.
     */
    ForwardingSink(TraceTarget delegate)
    {
        this.delegate = delegate;
    }

    @Override
    protected void reportMessage(String source, int line, String message)
    {
        delegate.reportMessage(source, line, message);
    }

    @Override
    protected void reportFlags(String source, int line, boolean[] flags)
    {
        delegate.reportFlags(source, line, flags);
    }

    @Override
    protected void reportOutput(String source, byte[] out, boolean err)
    {
        delegate.reportOutput(source, out, err);
    }

    @Override
    protected void reportWarning(String source, int line, String message)
    {
        delegate.reportWarning(source, line, message);
    }

    @Override
    protected void reportError(String source, int line, String message)
    {
        delegate.reportError(source, line, message);
    }

    @Override
    public void open(String uid)
    {
        delegate.open(uid);
    }

    @Override
    public void reportData(Object uid, byte[] data, String func, String source, String type, boolean[] flags)
    {
        delegate.reportData(uid, data, func, source, type, flags);
    }

    @Override
    public void release(Object uid, String source)
    {
        delegate.release(uid, source);
    }

    @Override
    public void reportDetails(Object uid, String source, String message, int[] flags, String[] func, String[] source2, String[] sources)
    {
        delegate.reportDetails(uid, source, message, flags, func, source2, sources);
    }
}
