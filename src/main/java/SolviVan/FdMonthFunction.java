/*
 * FDMONTH returns the first day of the month of its date argument, and an optional second argument
 * shifts the month before day one is taken.
 */
package SolviVan;

public class FdMonthFunction extends AbstractFunction
{
    public FdMonthFunction()
    {
        super("FDMONTH", 91, 1, 2);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        checkArgCount(args);
        DateValue value = cloneOrConvertDate(context, args[0], DateValue.create());
        if (args.length >= 2) {
            // The offset is converted with Values.toInt, passing 0 as the fallback.
            value.setMonthOffset(Values.toInt(args[1], 0));
        }
        return new DateValue(value.getYear(), value.getMonth(), 1);
    }

}
