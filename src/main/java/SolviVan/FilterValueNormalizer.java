/*
 * Rewrites filter literals that are compared with a column. rewriteClause handles value clauses in
 * COLUMNS mode, and rewriteExpression handles range comparisons with a column on one side and a
 * literal on the other. Both pass the column and its literal to convertOperand, which tries
 * boolean normalization first and then locale-based numeric reformatting. It builds a new term
 * only when the text actually changes. Call setColumns beforehand so the boolean check can look up
 * column types.
 */
package SolviVan;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Normalizes literal values inside filter expressions:
 * - Numeric literals compared against float or decimal columns are parsed in
 * the US locale and reformatted without grouping in the connection's locale.
 * - When AllowNormalizeBitAsBool is set, the numeric literals 0 and 1 compared
 * against boolean columns become "false" and "true".
 */
public class FilterValueNormalizer extends ExpressionRewriter
{
	private final Settings settings;
	/**
	 * Read only by toBooleanString to confirm that a column is BOOLEAN; it stays null until
	 * setColumns is called, and then no boolean conversion happens.
	 */
	private ColumnInfo[] columns;

	public FilterValueNormalizer(Settings settings)
	{
		this.settings = settings;
	}

	public void setColumns(ColumnInfo[] columns)
	{
		this.columns = columns;
	}

	@Override
	protected Clause rewriteClause(Clause expression) throws Exception
    {
		// Passing null as the literal tells convertOperand to take the operand from the clause
		// itself and to hand back a ValueClause, which makes the cast to Clause valid.
		if (mode == Mode.COLUMNS && expression instanceof ValueClause) {
			ValueClause valueClause = (ValueClause) expression;
			if (valueClause.getOperand() != null)
		        return (Clause) convertOperand(valueClause, null);
		}
		return super.rewriteClause(expression);
    }

	@Override
	protected Term rewriteExpression(Term expression) throws Exception
    {
		if (expression instanceof RangeClause)
        {
			RangeClause rc = (RangeClause) expression;
			Term left = rc.getLeft();
			Term right = rc.getRight();
			// Retype a literal left operand by the type of its value
			if (ExpressionUtils.isLiteral(left))
			{
				LiteralTerm tmp = (LiteralTerm) left;
				if (tmp != null)
				{
					Literal l = tmp.getLiteral();
					Object o = l.getValue();
					if(o == null) {
						left = new LiteralTerm(Literal.nullValue());
					} else if (ConnectionStringParser.isNumber(o)) 
					{
						left = new LiteralTerm(ValueType.NUMBER, l.asString((String)null));
				    } else if (o instanceof Boolean) {
				    	left = new LiteralTerm(ValueType.BOOLEAN, l.asString((String)null));
				    } else {
				    	left = new LiteralTerm(ValueType.STRING, l.asString((String)null));
				    }
				}
			}
			// Only a column compared with a literal is normalized, in either operand order, and
			// the converted term replaces the literal side.
			if (left instanceof ValueClause && right instanceof LiteralTerm)
	        {
		        right = convertOperand((ValueClause) left, (LiteralTerm) right);
	        }
	        else if (left instanceof LiteralTerm && right instanceof ValueClause)
	        {
	        	left = convertOperand((ValueClause) right, (LiteralTerm) left);
	        }
	        if (left != rc.getLeft() || right != rc.getRight())
	        {
	        	return new RangeClause(left, rc.getOperator(), rc.getQualifier(), right);
	        }
        }

	    return super.rewriteExpression(expression);
    }

	private Term convertOperand(ValueClause valueClause, LiteralTerm operand)
        throws Exception
    {
		// isTerm records whether the caller supplied a literal term and expects a term back, or
		// supplied only the clause and expects a clause back.
		boolean isTerm = true;
        if (operand == null)
        {
            operand = ((Term) valueClause.getOperand() instanceof LiteralTerm) ? (LiteralTerm) (Term) valueClause.getOperand() : null;
            isTerm = false;
        }

        // Parameter placeholders and NULL literals are returned unchanged.
        if (operand != null && !operand.isParameter())
        {
            Literal literal = operand.getLiteral();
            if (literal != null && literal.getType() != ValueType.NULL)
            {
                Locale userLoc = settings.getConnectionInfo().getLocale();
                Locale jiraLoc = Locale.US;

                Object o = literal.asString(null); // the literal's text (the engine's literals hold typed values)
                String normalizedString = null;
                if (o instanceof String)
                {
                	// The numeric path runs only when the boolean path produced nothing and the
                	// connection locale differs from the US locale. For example, the German locale
                	// turns "1234.5" on a DOUBLE column into "1234,5".
                	if (settings.getBoolean("AllowNormalizeBitAsBool", false))
                		normalizedString = toBooleanString(valueClause.getColumnName(), literal.getType(), (String) o);
                	if (normalizedString == null && isNumeric(literal.getType()) && !isSameLocale(userLoc, jiraLoc))
                	{
                		String collectionName = valueClause.getTable() == null ? null
                		        : valueClause.getTable().getName();
                		// The column types come from the parameter source registered under the
                		// lower-cased name of the cache found for the clause's table.
                		DataCache cache = values.find(collectionName);
                		ParameterSource parameters = settings
                		        .getParameterSources(values).get(cache.getName().toLowerCase());
                		normalizedString = formatNumericValue(parameters, valueClause.getColumnName(), (String) o, jiraLoc,
                		        userLoc);
                	}                	

                    // A result that equals the original text counts as no conversion, so the
                    // original term or clause is returned.
                    if (normalizedString == null || ((String)o).equals(normalizedString))
                    	normalizedString = null;
                }

                if (normalizedString != null)
                {
                    // The rebuilt literal keeps the original type but carries the connection
                    // locale, so the reformatted text is read in that locale.
                    Literal convertedLiteral = new Literal(literal.getType(), normalizedString, userLoc);
                    LiteralTerm convertedLiteralTerm = new LiteralTerm(null, convertedLiteral);
                    if (isTerm)
                        return convertedLiteralTerm;
                    // The alias is kept only when the original clause had one.
                    if (valueClause.hasAlias())
                        return new ValueClause(valueClause.getTable(), valueClause.getColumnName(), valueClause.getAlias(), convertedLiteralTerm);					
                   return new ValueClause(valueClause.getTable(), valueClause.getColumnName(), convertedLiteralTerm);					
                }
            }
        }
        if (isTerm)
            return operand;
        return valueClause;
    }

	private boolean isSameLocale(Locale userLoc, Locale jiraLoc)
    {
	    // Two null locales count as the same, so no numeric conversion is attempted.
	    return (userLoc == null) ? jiraLoc == null : userLoc.equals(jiraLoc);
    }

	private String formatNumericValue(ParameterSource parameters, String columnName,
	        String input, Locale tableLoc, Locale userLoc)
    {
        // Empty input or a source with no columns is returned as is.
        if (input == null || input.length() <= 0)
	        return input;
        if (parameters == null || parameters.getColumnCount() <= 0)
	        return input;

        String output = input;
        // An unknown column keeps the VARCHAR default, matches neither numeric branch, and comes
        // back unchanged; a failure while reading the type also returns the input.
        int clsType = java.sql.Types.VARCHAR;
        if (parameters.hasColumn(columnName))
        {
            try
            {
                clsType = parameters.getColumnType(columnName);
            }
            catch (Exception e)
            {
                return output;
            }
        }
        if (clsType == java.sql.Types.DOUBLE)
        {
            try
            {
                // NumberFormat.parse reads the longest number at the start of the text, so
                // trailing characters are ignored. Any parse failure is swallowed and leaves the
                // output equal to the input.
                NumberFormat formatter = NumberFormat.getInstance(tableLoc);
                Number num = formatter.parse(input);
                output = formatDouble(num.doubleValue(), userLoc);
            }
            catch (Exception t)
            {
            }
        }
        else if (clsType == java.sql.Types.DECIMAL)
        {
            try
            {
                DecimalFormat decimalFormatter = (DecimalFormat) DecimalFormat.getInstance(tableLoc);
                decimalFormatter.setMaximumFractionDigits(Integer.MAX_VALUE);
                // setParseBigDecimal makes parse return a BigDecimal rather than a Double or Long.
                decimalFormatter.setParseBigDecimal(true);
                Number dec = decimalFormatter.parse(output);
                output = formatNumber(dec, userLoc);
            }
            catch (Exception t)
            {
            }
        }

        return output;
    }

	private String toBooleanString(String columnName, ValueType literalType, String input)
	{
		// Only NUMBER literals on a column that setColumns reported as BOOLEAN qualify. A missing
		// column or a failed type lookup yields null.
		if (literalType != ValueType.NUMBER)
			return null;

		ParameterSource cellSources = columns == null ? new ParameterSource() : new ParameterSource(columns);
		if (cellSources.hasColumn(columnName)) {
			try
            {
	            if (cellSources.getColumnType(columnName) != java.sql.Types.BOOLEAN)
	            	return null;
            }
            catch (Exception e)
            {
            	return null;
            }
		} else {
			return null;
		}

		try {
			// Unparseable text maps to -1, so only 0 and 1 convert. Any other value, such as "2",
			// returns null and falls through to the numeric path.
			int val = PlatformUtil.parseInt(input, -1);
			if (val == 0)
				return "false";
			else if (val == 1)
				return "true";
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}

	private static boolean isNumeric(ValueType valueType)
    {
		return valueType == ValueType.NUMBER;
    }

	public static String formatDouble(double value, Locale l)
	{
		NumberFormat format = NumberFormat.getInstance(l);
		// With grouping off, 1234567.5 formats as "1234567.5" in the US locale rather than
		// "1,234,567.5".
		format.setGroupingUsed(false);
		return format.format(value);
	}

	public static String formatNumber(Number num, Locale l)
	{
		NumberFormat format = NumberFormat.getInstance(l);
		format.setGroupingUsed(false);
		return format.format(num);
	}

}
