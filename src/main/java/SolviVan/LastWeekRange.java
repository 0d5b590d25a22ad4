package SolviVan;

/**
 * Returns the date seven days before today.
 *
 */
public class LastWeekRange extends AbstractFunction
{
    /**
     * Constructs a LastWeekRange function.
     *
     */
    public LastWeekRange()
    {
        // Takes no arguments and returns type code 93.
        super("LAST_WEEK", 93, 0, 0);
    }
    
    /**
     * Performs the evaluation.
     * 
     * @param context               The execution context
     * @param args                  The args that the user sent
     * @throws Exception          Thrown if error occurs during function.
     */
    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        // Check arg count
        checkArgCount(args);
        
        // Today's date moved back by seven days
        DateTime currentDateTime = DateTime.now();
        // The time of day is dropped before subtracting. Called at any hour on the 10th, it
        // returns midnight on the 3rd.
        DateTime rangeEnd = new DateTime(currentDateTime.getYear(), currentDateTime.getMonth(), currentDateTime.getDay());
        rangeEnd.addDays(-7);
                
        return rangeEnd;
    }
}
