/*
 * NEXT_N_MONTHS range token formatted as DATETIME text. The first bound is midnight on the first
 * of the month after a default-constructed DateValue, and the last bound is the same point a
 * further position months on.
 */
package SolviVan;

class NextNMonthsRange
        extends RangeToken
{
    public NextNMonthsRange(Settings source)
    {
        super(source);
    }

    @Override
    public String getText()
    {
        return "NEXT_N_MONTHS";
    }

    @Override
    public TypedValue getFirstNode()
    {
        DateValue firstTime = new DateValue();
        firstTime.addMonths(1);
        // Day and time are reset after the months are added, so the starting day does not matter;
        // a base in March gives April 1, 00:00:00.
        firstTime = new DateValue(firstTime.getYear(), firstTime.getMonth(), 1, 0, 0, 0);
        return new TypedValue(DataType.DATETIME, source.getDateFormatter().format(firstTime));
    }

    @Override
    public TypedValue getLastNode()
    {
        DateValue lastTime = new DateValue();
        // With a March base and position 3, this adds 4 months and yields July 1, 00:00:00.
        lastTime.addMonths(1 + position);
        lastTime = new DateValue(lastTime.getYear(), lastTime.getMonth(), 1, 0, 0, 0);
        return new TypedValue(DataType.DATETIME, source.getDateFormatter().format(lastTime));
    }
}
