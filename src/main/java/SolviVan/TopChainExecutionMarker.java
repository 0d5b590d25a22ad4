/*
 * Sets the ExecutedFromTopOfChain attribute to true on the execution context and then runs the
 * inherited chained execution.
 */
package SolviVan;

public class TopChainExecutionMarker extends ChainedOperation
{
    public TopChainExecutionMarker(Connection subcon, ParentConnection superCon)
    {
        super(subcon, superCon);
    }

    @Override
    public OperationResult execute(ExecutionContext context, OperationRequest request, int index)
        throws Exception
    {
        // With no context or attribute map, the marker is skipped but execution still proceeds.
        if (context != null && context.getAttributes() != null)
            context.getAttributes().put("ExecutedFromTopOfChain", true);
        return super.execute(context, request, index);
    }
}
