package SolviVan;

public final class ChainedCondition extends ConditionBase
{
	/**
	 * Sentinel returned when the left condition fails; callers compare it by identity.
	 */
	public static final Object SKIP_RESULT = new Object();

	private final Condition left, right;

	/**
	 * Constructs a new chained conditional
	 * @param left The left condition
	 * @param right The right condition
	 */
	public ChainedCondition( final Condition left, final Condition right )
	{
		super();
		this.left = left;
		this.right = right;
	}

	/**
	 * @return The condition that is always evaluated first
	 */
	public Condition getLeft()
	{
		return left;
	}

	/**
	 * @return The condition evaluated when the left condition holds
	 */
	public Condition getRight()
	{
		return right;
	}

	@Override
	public Object evaluate( final EvaluationContext context, final QueryRequest query ) throws Exception
	{
		// The right condition runs only when the left yields Boolean.TRUE or something the type
		// converter turns into true. Otherwise it is never evaluated.
		final Object leftObject = left.evaluate( context, query );
		if( leftObject instanceof Boolean && ((Boolean)leftObject) )
		{
			return right.evaluate( context, query );
		}
		else if( context.getTypeConverter().toBoolean( leftObject, false ) )
		{
			return right.evaluate( context, query );
		}
		else
		{
			return SKIP_RESULT;
		}
	}

	@Override
	public Resolution resolveNext( final EvaluationContext context ) throws Exception
	{
		// Resolution is delegated to the right condition alone.
		return right.resolveNext( context );
	}

	@Override
	public boolean isValid() throws Exception
	{
		// A missing side makes the chain invalid before either side is asked.
		if( left == null || right == null )
		{
			return false;
		}
		else if( !(left.isValid() && right.isValid()) )
		{
			return false;
		}

		return true;
	}
}
