package SolviVan;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * SQL-Funktion FROM_UNIXTIME
 * 
 * 
 */
public class FromUnixTimeFunction
    extends AbstractFunction
{
    /**
     * Konstruktor der Klasse FromUnixTimeFunction
     * 
     */
    public FromUnixTimeFunction()
    {
        // Takes one or two arguments.
        super("FROM_UNIXTIME", 93, 1, 2);
    }

    /**
     * Fuehrt die Funktion aus, gibt das Datam zurueck
     * 
     * @param context FunctionContext
     * @param args Object[]
     * @return Object
     * @throws Exception
     */
    @Override
    public Object evaluate(FunctionContext context, Object[] args)
        throws Exception
    {
        // Argumentanzahl pruefen
        checkArgCount(args);

        // A null in any supplied argument gives a null result.
        if (args.length == 2) {
            if (isNullValue(args[0]) || isNullValue(args[1])) {
                return null;
            }
        }
        else if ((args.length == 1) && (isNullValue(args[0]))) {
            return null;
        }

        // Funktionswert ermitteln
        long value = valueConverter.toLong(args[0], -1L);

        // Format ermitteln
        boolean useSeconds = true;

        // The second argument defaults to true. True means the first argument is in seconds, false
        // means milliseconds.
        if (args.length > 1) {
            useSeconds = valueConverter.toBoolean(args[1], true);
        }

        // For example, 86400 seconds becomes 86,400,000 ms, which is 1970-01-02 00:00 GMT. An
        // unconvertible first argument becomes -1, which is -1000 ms.
        if (useSeconds) {
            // Millisekunden ermitteln
            value *= 1000;
        }

        // Timestamp-Objekt erstellen
        return toTimestamp(value);
    }

    /**
     * Erstellt ein Timestamp-Objekt aus dem Zahlenwert
     * 
     * @param value long
     * @return Object
     * @throws Exception
     */
    private DateTimeValue toTimestamp(long value)
        throws Exception
    {
        try {
            // Zeit in GMT darstellen
            GregorianCalendar calendar = new GregorianCalendar();
            // The zone affects only the calendar fields. getTime returns the same instant either
            // way.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

            calendar.setTimeInMillis(value);
            return new DateTimeValue(calendar.getTime());
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", e.getMessage());
        }
    }
}
