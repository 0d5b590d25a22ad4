/*
 * Plan builder whose offset and limit come from the LimitSpec held as the step node's definition;
 * any other definition type fails the cast.
 */
package SolviVan;

public class DurationFieldConverter extends  SelectPlanBuilder
{
	public DurationFieldConverter(Executor child, PlanContext ctx,StepDefinition stepDef)
    {
		super(child,ctx,stepDef);
	}
    
	@Override
	protected int getOffset(PlanNode<Executor> stepDef ){
		LimitSpec spec = (LimitSpec)stepDef.getDefinition();
		return spec.getOffset();
	}
	
	@Override
	protected int getLimit(PlanNode<Executor> stepDef){
		LimitSpec spec =(LimitSpec)stepDef.getDefinition();
		return spec.getLimit();
	}
    
}
