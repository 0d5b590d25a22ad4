package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds conditions of a statement's criteria, in the form the provider reads them.
 */
public final class Conditions
{
    private Conditions()
    {
    }

    /** column IN (values...), the values as text: a RangeClause with the IN operator and a ListClause. */
    public static Term in(String column, String[] values)
    {
        List<Term> items = new ArrayList<Term>();
        for (String value : values)
            items.add(new Literal(value, 12, value == null ? "NULL" : "'" + value.replace("'", "''") + "'"));
        return new RangeClause(new ValueClause(column), Operator.IN, new ListClause(items));
    }
}
