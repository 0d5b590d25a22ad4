/*
 * Base for named functions that checks argument counts and offers shared helpers for null
 * detection, numeric results, boolean settings and date conversion. The constructor fixes the
 * name, result type and allowed argument range. Subclasses implement evaluate and call
 * checkArgCount or checkArgs first, so a bad call fails before any argument is read. By default
 * every function is volatile, non-deterministic and scalar, and getIndices returns null;
 * subclasses override what differs.
 */
package SolviVan;

public abstract class AbstractFunction
        implements Function
{
    /**
     * Static, so one converter is shared by all subclasses; IsDateFunction uses it to turn its
     * arguments into strings.
     */
    protected static SortKeyList valueConverter = new SortKeyList();
    private final int resultType;
    private final int minArgs;
    private final int maxArgs;
    private final String name;

    public AbstractFunction(String name, int resultType, int minArgs, int maxArgs)
    {
        this.name = name;
        this.resultType = resultType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public int[] getIndices()
    {
        return null;
    }

    @Override
    public int getResultType(Object[] args)
    {
        return resultType;
    }

    @Override
    public int getMaxArgs()
    {
        return maxArgs;
    }

    @Override
    public int getMinArgs()
    {
        return minArgs;
    }

    @Override
    public abstract Object evaluate(FunctionContext context, Object[] args)
            throws Exception;

    @Override
    public boolean isVolatile()
    {
        return true;
    }

    @Override
    public boolean isDeterministic()
    {
        return false;
    }

    @Override
    public boolean isArrayResult()
    {
        return false;
    }

    protected void checkArgCount(Object[] args)
            throws Exception
    {
        int argCount = 0;

        // A null array counts as zero arguments, so a function that takes none may be called with
        // null.
        if (args != null)
        {
            argCount = args.length;
        }

        // When the range is a single count, each count from 0 to 8 gets its own wording; for
        // example, with minArgs = maxArgs = 2, three arguments fail with "Two parameters are
        // required."
        if (minArgs == maxArgs)
        {

            if (minArgs == 0 && argCount != 0)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("No parameters are accepted."), new Object[0]);
            }


            if (minArgs == 1 && argCount != 1)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set one parameter."), new Object[0]);
            }


            if (minArgs == 2 && argCount != 2)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("Two parameters are required."), new Object[0]);
            }


            if (minArgs == 3 && argCount != 3)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set three parameters."), new Object[0]);
            }


            if (minArgs == 4 && argCount != 4)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set four parameters."), new Object[0]);
            }


            if (minArgs == 5 && argCount != 5)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set five parameters."), new Object[0]);
            }


            if (minArgs == 6 && argCount != 6)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set six parameters."), new Object[0]);
            }


            if (minArgs == 7 && argCount != 7)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set seven parameters."), new Object[0]);
            }


            if (minArgs == 8 && argCount != 8)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("Eight parameters are required."), new Object[0]);
            }
        }
        else
        {

            // A bound of -1 switches that side off, so a maxArgs of -1 accepts any number from
            // minArgs up. With ISDATE's range of 1 to 2, zero arguments fail with the {0} to {1}
            // message filled with 1 and 2.
            if (minArgs > -1 && argCount < minArgs)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set {0} to {1} parameters.", new Object[]{Integer.valueOf(minArgs), Integer.valueOf(maxArgs)}), new Object[0]);
            }


            if (maxArgs > -1 && argCount > maxArgs)
            {
                throw ErrorBuilder.build("Function", ErrorBuilder.format("You must set {0} to {1} parameters.", new Object[]{Integer.valueOf(minArgs), Integer.valueOf(maxArgs)}), new Object[0]);
            }
        }
    }

    /**
     * The count check runs first and throws on a bad count. Only when checkNulls is set does it go
     * on to return false at the first argument that isNullValue accepts; otherwise it returns
     * true.
     */
    protected boolean checkArgs(Object[] args, boolean checkNulls)
            throws Exception
    {
        checkArgCount(args);
        if (checkNulls && args != null)
        {
            for (Object arg : args)
            {
                if (isNullValue(arg))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both a Java null and a Datum whose type is DataType.NULL count as null; any other object
     * does not.
     */
    protected boolean isNullValue(Object value)
    {
        if (value == null)
        {
            return true;
        }
        if (value instanceof Datum)
        {
            return ((Datum) value).getType() == DataType.NULL;
        }
        return false;
    }

    /**
     * NaN and both infinities become null, so they never surface as numbers; for example, 1.0/0
     * gives null and 2.5 gives Double 2.5.
     */
    protected Object toNumberOrNull(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return null;
        }
        return Double.valueOf(value);
    }

    /**
     * Only a Boolean stored under the key is used; a missing key or a value of another type, such
     * as the string "true", falls back to defaultValue.
     */
    protected boolean evalBoolean(ConfigMap config, SettingKey key, boolean defaultValue)
    {
        Object value = config.get(key);
        if (value instanceof Boolean)
        {
            return ((Boolean) value).booleanValue();
        }
        return defaultValue;
    }

    /**
     * A DateValue argument comes back as a clone rather than the same object. Anything else is
     * handed to the context's converter together with defaultValue.
     */
    protected DateValue cloneOrConvertDate(FunctionContext context, Object value, DateValue defaultValue)
            throws Exception
    {
        if (value instanceof DateValue)
        {
            return (DateValue) ((DateValue) value).clone();
        }
        return context.getConverter().convert(value, defaultValue);
    }
}
