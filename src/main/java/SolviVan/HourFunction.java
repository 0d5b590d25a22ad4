/*
 * Evaluates the function registered as HOUR on one argument: a null argument yields null, and any
 * other value is returned as converted by valueConverter.
 */
package SolviVan;

/**
 * Implements the HOUR function.
 */
public class HourFunction extends AbstractFunction
{

  public HourFunction()
  {
    super("HOUR", 4, 1, 1);
  }

  @Override
  public Object evaluate(FunctionContext ctx, Object[] args)
      throws Exception
  {
    checkArgCount(args);
    if (isNullValue(args[0]))
    {
      return null;
    }
    return valueConverter.convert(args[0], new ConversionContext()).getValue();
  }
  
}
