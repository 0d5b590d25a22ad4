package SolviVan;

/**
 * The function converts text into a form that can be included in a JSON string.
 */
public class JsonEscapeFunction extends AbstractFunction
{
    public JsonEscapeFunction() 
	{
        super("JSON_ESCAPE", 12, 1, 1);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        checkArgCount(args);        
        // Null yields null. Only String arguments are escaped; any other type, such as a number,
        // raises an error rather than being converted.
        if (isNullValue(args[0]))
            return null;        
        if (args[0] instanceof String)
        {
            String str = (String)args[0];
            return PlatformUtil.escapeJson(str, false);            
        }

        throw Errors.newException("Function", Errors.message("The parameter is not a valid value."), new Object[0]);
    }
}
