package SolviVan;

import EvdaRen.AvgFunction;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A function call. COUNT, SUM, AVG, MIN and MAX aggregate the rows of the current group
 * (COUNT(DISTINCT x) through CountDistinctAggregate, the type of AVG by AvgFunction); CASE takes
 * its arguments as WHEN/THEN pairs with an optional ELSE last; any other name is looked up in the
 * FunctionRegistry.
 */
public class ColumnClause extends Clause {
    private final String name;
    private final List<Term> arguments;
    private final boolean distinct;
    private final boolean star;

    public ColumnClause(String name, List<Term> arguments, boolean distinct, boolean star) {
        this.name = name.toUpperCase();
        this.arguments = arguments;
        this.distinct = distinct;
        this.star = star;
    }

    private String qualifier;

    /** A call of name with its arguments (the query rewriters build EXPR calls so). */
    public ColumnClause(String name, List<Term> arguments) {
        this(name, arguments, false, false);
    }

    public ColumnClause(String name, List<Term> arguments, String qualifier) {
        this(name, arguments);
        this.qualifier = qualifier;
    }

    public ColumnClause(String name, String alias, List<Term> arguments, String qualifier) {
        this(name, arguments, qualifier);
        setAlias(alias);
    }

    /**
     * A call with an alias. CASE's arguments come as the rewriters write them: the subject first
     * (null for a searched CASE), then the WHEN/THEN pairs and the ELSE; a subject is compared with
     * each WHEN as CASE x WHEN is parsed.
     */
    public ColumnClause(String name, String alias, List<Term> arguments) {
        this(name, alias, caseArguments(name, arguments), (String)null);
    }

    private static List<Term> caseArguments(String name, List<Term> arguments) {
        if (!"CASE".equalsIgnoreCase(name) || arguments == null || arguments.isEmpty()) {
            return arguments;
        }
        Term subject = arguments.get(0);
        List<Term> result = new ArrayList<Term>();
        for (int i = 1; i < arguments.size(); i++) {
            boolean when = i + 1 < arguments.size() && (i - 1) % 2 == 0;
            result.add(when && subject != null ? new RangeClause(subject, Operator.EQUAL, arguments.get(i)) : arguments.get(i));
        }
        return result;
    }

    /** The qualifier the call was written with, or null. */
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Term> getArguments() {
        return arguments;
    }

    /** The arguments as a TermList (a date literal's parameter, DateLiteralRegistry). */
    public TermList getParameters() {
        return new TermList<Term>(arguments);
    }

    public boolean isDistinct() {
        return distinct;
    }

    static boolean isAggregate(String name) {
        return name.equals("COUNT") || name.equals("SUM") || name.equals("AVG") || name.equals("MIN") || name.equals("MAX");
    }

    @Override
    public boolean hasAggregate() {
        if (isAggregate(name)) {
            return true;
        }
        for (Term argument : arguments) {
            if (argument.hasAggregate()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) throws Exception {
        if (name.equals("COUNT")) {
            return new DataTypeInfo(Types.INTEGER);
        }
        if (name.equals("AVG") && arguments.size() == 1) {
            // An argument of unknown type leaves AVG's to the values.
            int type = arguments.get(0).getResultType(state).sqlType;
            return new DataTypeInfo(type == -99 ? -99 : averageType(state, type));
        }
        if (name.equals("SUM") && arguments.size() == 1) {
            // As aggregate sums: a long over integral types, a BigDecimal over DECIMAL/NUMERIC, a double otherwise.
            int type = arguments.get(0).getResultType(state).sqlType;
            return new DataTypeInfo(type == -99 ? -99 : type == Types.TINYINT || type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT ? Types.BIGINT
                    : type == Types.DECIMAL || type == Types.NUMERIC ? Types.DECIMAL : Types.DOUBLE);
        }
        if ((name.equals("MIN") || name.equals("MAX")) && arguments.size() == 1) {
            return arguments.get(0).getResultType(state);
        }
        if (name.equals("CAST") && arguments.size() >= 2) {
            return new DataTypeInfo(CastFunction.parseCastArgs(this)[0]);
        }
        Function function = isAggregate(name) || name.equals("CASE") ? null : FunctionRegistry.lookup(name);
        return new DataTypeInfo(function == null ? -99 : function.getResultType(new Object[arguments.size()]));
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        if (isAggregate(name)) {
            return aggregate(state, row);
        }
        if (name.equals("CASE")) {
            int i = 0;
            for (; i + 1 < arguments.size(); i += 2) {
                if (Boolean.TRUE.equals(state.toBoolean(arguments.get(i).evaluate(state, row)))) {
                    return arguments.get(i + 1).evaluate(state, row);
                }
            }
            return i < arguments.size() ? arguments.get(i).evaluate(state, row) : null;
        }
        Function function = FunctionRegistry.lookup(name);
        if (function == null) {
            throw new QueryException("Unknown function: " + name);
        }
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).evaluate(state, row);
        }
        Object result = function.evaluate(state.getFunctionContext(), values);
        return result instanceof DateTime ? ((DateTime)result).getValue(function.getResultType(values)) : result;
    }

    private Object aggregate(EvaluationState state, RowData row) throws Exception {
        if (row.group == null) {
            throw new QueryException("The aggregate " + name + " is not allowed here.");
        }
        if (star) {
            return row.group.size();
        }
        if (arguments.size() != 1) {
            throw new QueryException("The aggregate " + name + " takes one argument.");
        }
        Term argument = arguments.get(0);
        if (distinct && name.equals("COUNT")) {
            return countDistinct(state, row, argument);
        }
        List<Object> values = new ArrayList<Object>();
        Set<Object> seen = new HashSet<Object>();
        for (RowData member : row.group) {
            Object value = argument.evaluate(state, new RowData(member.scope, member.values, null));
            if (value != null && (!distinct || seen.add(DistinctCounter.key(state, value)))) {
                values.add(value);
            }
        }
        if (name.equals("COUNT")) {
            return values.size();
        }
        if (values.isEmpty()) {
            return null;
        }
        if (name.equals("MIN") || name.equals("MAX")) {
            Object best = values.get(0);
            for (Object value : values) {
                int c = state.compare(value, best);
                if (name.equals("MIN") ? c < 0 : c > 0) {
                    best = value;
                }
            }
            return best;
        }
        int type = -99;
        if (name.equals("AVG")) {
            // From the argument's static type, else from the type of the group's first value.
            type = argument.getResultType(state).sqlType;
            type = averageType(state, type == -99 ? QueryRunner.typeOf(values.get(0)) : type);
        }
        boolean dates = type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
        boolean integral = true;
        boolean decimal = false;
        BigDecimal sum = BigDecimal.ZERO;
        for (Object value : values) {
            integral &= value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
            decimal |= value instanceof BigDecimal;
            sum = sum.add(dates ? BigDecimal.valueOf(ValueConverter.convert(value, (DateValue)null).toDate().getTime())
                    : new BigDecimal(state.getConverter().getString(value, "0").trim()));
        }
        if (name.equals("SUM")) {
            return integral ? (Object)sum.longValue() : decimal ? sum : (Object)sum.doubleValue();
        }
        BigDecimal count = BigDecimal.valueOf(values.size());
        if (type == Types.DECIMAL) {
            return sum.divide(count, 6, java.math.RoundingMode.HALF_UP);
        }
        if (!dates) {
            return sum.doubleValue() / values.size();
        }
        long millis = sum.divide(count, 0, java.math.RoundingMode.HALF_UP).longValue();
        return type == Types.DATE ? java.sql.Date.valueOf(new java.sql.Timestamp(millis).toLocalDateTime().toLocalDate())
                : type == Types.TIME ? (Object)new java.sql.Time(millis) : new java.sql.Timestamp(millis);
    }

    /**
     * COUNT(DISTINCT x) over the group: the accumulator keeps the distinct values seen.
     */
    private Object countDistinct(EvaluationState state, RowData row, Term argument) throws Exception {
        List<Exception> errors = new ArrayList<Exception>();
        CountDistinctAggregate count = new CountDistinctAggregate(new AggregateExpression(argument), errors);
        Accumulator seen = new Accumulator();
        for (RowData member : row.group) {
            count.add(new ValueRow(state, new RowData(member.scope, member.values, null)), seen);
            if (!errors.isEmpty()) {
                throw errors.get(0);
            }
        }
        return seen.getCount();
    }

    /**
     * The java.sql.Types code AVG gives an argument of the given type, by AvgFunction: DECIMAL and
     * the date types keep theirs, any other becomes DOUBLE.
     */
    private static int averageType(EvaluationState state, int argumentType) throws Exception {
        int[] properties = EvdaRen.TypeResolver.resolve(state, argumentType, null, null, null, false);
        EvdaRen.ValueHolder type = new EvdaRen.ValueHolder(argumentType, properties[0], properties[1], properties[2]);
        List<EvdaRen.ColumnReader> parameters = new ArrayList<EvdaRen.ColumnReader>();
        parameters.add(row -> type);
        return new AvgFunction(null, parameters).resolveType(() -> state).type;
    }
}
