/*
 * Keeps one shared, case-blind table of scalar functions by name, filled once when the class
 * loads, and lets callers find a function by name. The static block passes each function to
 * register, and both register and lookup upper-case the name with Locale.ROOT, so looking up
 * "floor" finds the entry stored under "FLOOR".
 */
package SolviVan;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The scalar functions by SQL name. Names ignore case.
 */
public class FunctionRegistry {
    /**
     * Hashtable synchronizes each call; since register is private and called only from the static
     * block, every write happens before any lookup can run.
     */
    private static final Hashtable<String, Function> functions = new Hashtable<String, Function>();

    static {
        // Each function is stored under its own getName; if two share a name apart from case, put
        // keeps only the later one.
        register(new AcosFunction());
        register(new CastFunction());
        register(new CharLengthFunction());
        register(new ConcatOrFunction());
        register(new ContainsFunction());
        register(new CotFunction());
        register(new CurrentDateFunction());
        register(new DateAddFunction());
        register(new DateTimeFromPartsFunction());
        register(new DateTruncFunction());
        register(new DayFunction());
        register(new DayOfMonthFunction());
        register(new EndsWithFunction());
        register(new EomonthFunction());
        register(new ExpressionFunction());
        register(new FdMonthFunction());
        register(new FileModifiedTimeFunction());
        register(new FloorFunction());
        register(new FromUnixTimeFunction());
        register(new GetDateFunction());
        register(new GetUtcDateFunction());
        register(new HashBytesFunction());
        register(new HexFunction());
        register(new HourFunction());
        register(new IsDateFunction());
        register(new IsNullFunction());
        register(new JsonAvgFunction());
        register(new JsonCountFunction());
        register(new JsonEscapeFunction());
        register(new JsonExtractFunction());
        register(new JsonMinFunction());
        register(new LastDayOfMonthFunction());
        register(new LastWeekRange());
        register(new LastYearFunction());
        register(new LengthFunction());
        register(new LocateFunction());
        register(new Log10Function());
        register(new LowerFunction());
        register(new NcharFunction());
        register(new NegateFunction());
        register(new NowFunction());
        register(new PiFunction());
        register(new PositionFunction());
        register(new QuoteNameFunction());
        register(new StartsWithFunction());
    }

    private static void register(Function function) {
        // Locale.ROOT keeps the keys independent of the default locale, which could otherwise
        // change how letters such as 'i' are upper-cased and make lookups miss.
        functions.put(function.getName().toUpperCase(Locale.ROOT), function);
    }

    /**
     * The function of that name, or null when there is none.
     */
    public static Function lookup(String name) {
        // The null check is needed because Hashtable.get throws on a null key.
        return name == null ? null : functions.get(name.toUpperCase(Locale.ROOT));
    }
}
