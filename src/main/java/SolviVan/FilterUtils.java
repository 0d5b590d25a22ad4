/*
 * Static helpers that turn SQL-style filter parts into Jql clauses. They map operators, pick field
 * names, sort names and type codes from column options with fallbacks, build operands and fixed
 * grouped clauses, and test whether one filter already includes another by walking AND chains.
 */
package SolviVan;

public final class FilterUtils {

	/**
	 * negation only changes LIKE (CONTAINS or NOT_CONTAINS) and multiValue only changes EQUAL,
	 * which becomes CONTAINS; any operator not listed, including null, maps to UNKNOWN. Example:
	 * (EQUAL, false, true) gives CONTAINS.
	 */
	public static Operator toOperator(final SqlOperator xsdOperator, final boolean negation, final boolean multiValue) {
		Operator result;
		if (xsdOperator == SqlOperator.LIKE) {
			result = negation ? Operator.NOT_CONTAINS : Operator.CONTAINS;
		} else if (xsdOperator == SqlOperator.EQUAL) {
			result = multiValue ? Operator.CONTAINS : Operator.EQUALS;
		} else if (xsdOperator == SqlOperator.NOT_EQUAL) {
			result = Operator.NOT_EQUALS;
		} else if (xsdOperator == SqlOperator.BIGGER) {
			result = Operator.GREATER;
		} else if (xsdOperator == SqlOperator.BIGGER_EQUAL) {
			result = Operator.GREATER_EQUALS;
		} else if (xsdOperator == SqlOperator.SMALLER) {
			result = Operator.LESS;
		} else if (xsdOperator == SqlOperator.SMALLER_EQUAL) {
			result = Operator.LESS_EQUALS;
		} else if (xsdOperator == SqlOperator.IN) {
			result = Operator.IN;
		} else if (xsdOperator == SqlOperator.NOT_IN) {
			result = Operator.NOT_IN;
		} else if (xsdOperator == SqlOperator.IS) {
			result = Operator.IS;
		} else if (xsdOperator == SqlOperator.IS_NOT) {
			result = Operator.IS_NOT;
		} else {
			result = Operator.UNKNOWN;
		}
		return result;
	}

	/**
	 * 返回表示在JIRA数据源中的字段名称的String。
	 * 
	 * @param columnInfo
	 *            the column info
	 * @return the field name
	 */
	public static String getFieldName(final ColumnInfo columnInfo) {
		// Priority is the other:cfclause option, then other:urlname, then the column name; an
		// empty option counts as absent, so the search moves on.
		String result;
		if (!PlatformUtil.isNullOrEmpty(columnInfo.getOption("other:cfclause"))) {
			result = columnInfo.getOption("other:cfclause");
		} else if (!PlatformUtil.isNullOrEmpty(columnInfo.getOption("other:urlname"))) {
			result = columnInfo.getOption("other:urlname");
		} else {
			result = columnInfo.getName();
		}
		return result;
	}

	/**
	 * 返回用于按字段排序的String。
	 * 
	 * @param columnInfo
	 *            the column info
	 * @return the sort field
	 */
	public static String getSortField(final ColumnInfo columnInfo) {
		// An other:orderByName option wins; otherwise sorting uses the same name that filtering
		// would use.
		String result;
		if (!PlatformUtil.isNullOrEmpty(columnInfo.getOption("other:orderByName"))) {
			result = columnInfo.getOption("other:orderByName");
		} else {
			result = getFieldName(columnInfo);
		}
		return result;
	}

	/**
	 * 返回用于URL中过滤器值的类型代码。
	 * 
	 * @param columnInfo
	 *            the column info
	 * @return the url type
	 */
	public static int getUrlType(final ColumnInfo columnInfo) {
		// A non-empty other:urltype option is parsed and overrides the column's own type code.
		int result;
		if (!PlatformUtil.isNullOrEmpty(columnInfo.getOption("other:urltype"))) {
			result = SqlTypes.parseType(columnInfo.getOption("other:urltype"));
		} else {
			result = columnInfo.getType();
		}
		return result;
	}

	public static boolean isDateTypeCode(final int typeCode) {
		/*
		 * 93 = datetime
		 * 91 = date
		 */
		return typeCode == 93 || typeCode == 91;
	}

	/**
	 * 从给定值创建普通的Operand。
	 * 
	 * @param value
	 *            the value
	 * @param typeCode
	 *            the type code
	 * @param negation
	 *            the negation
	 * @return the operand
	 * @throws ProcessingException
	 */
	public static JqlOperand toFilterValue(final String value, final int typeCode, final boolean negation) throws ProcessingException {
		// For string-like types an empty string stays a real value and only null becomes the null
		// keyword; for other types an empty string also becomes the null keyword. negation selects
		// the pattern or literal operand instead of the string or plain one.
		JqlOperand result = null;
		if (isStringLike(typeCode)) {
			if (value == null) {
				result = JqlKeywordOperand.ofNull();
			} else {
				result = negation ? ValueOperand.ofPattern(value) : ValueOperand.ofString(value);
			}

		} else {
			if (PlatformUtil.isNullOrEmpty(value)) {
				result = JqlKeywordOperand.ofNull();
			} else {
				result = negation ? ValueOperand.ofLiteral(value) : ValueOperand.of(value);
			}
		}
		return result;
	}

	/**
	 * 返回指示是否类似于解析为String的类型的布尔值。
	 * 
	 * @param typeCode
	 *            the type code
	 * @return the boolean
	 */
	private static boolean isStringLike(final int typeCode) {
		// String-like means code 12 or either date code accepted by isDateTypeCode.
		return typeCode == 12 || isDateTypeCode(typeCode);
	}

	public static SimpleClause createIsNotFilter(final String fieldName) throws ProcessingException {
		return new SimpleClause(fieldName, Operator.IS_NOT, JqlKeywordOperand.ofEmpty());
	}

	public static JqlClause createCommentFilter() throws ProcessingException {
		// Both clauses use the same field and pattern with opposite operators and are joined by
		// OR; the result is marked grouped so it acts as one unit when combined with other
		// clauses.
		final SimpleClause sf1 = new SimpleClause("comment", Operator.CONTAINS, ValueOperand.ofPattern("a*"));
		final SimpleClause sf2 = new SimpleClause("comment", Operator.NOT_CONTAINS, ValueOperand.ofPattern("a*"));
		final LogicalClause sf3 = new LogicalClause(sf1, LogicalOperator.Or, sf2);
		sf3.setGrouped(true);
		return sf3;
	}

	public static JqlClause createDateRangeFilter(final String fieldName, final String lowerBound, final String upperBound)
			throws ProcessingException {
		// GREATER and LESS exclude both bounds; the pair is ANDed and marked grouped.
		final SimpleClause sf1 = new SimpleClause(fieldName, Operator.GREATER, ValueOperand.ofString(lowerBound));
		final SimpleClause sf2 = new SimpleClause(fieldName, Operator.LESS, ValueOperand.ofString(upperBound));
		final LogicalClause sf3 = new LogicalClause(sf1, LogicalOperator.And, sf2);
		sf3.setGrouped(true);
		return sf3;
	}

	/**
	 * 如果前一个过滤器包含后一个过滤器，则该方法返回true。如果它们是相同的，则返回true。
	 * 只在AND连接的过滤器中继续查找。
	 * 
	 * @param filter
	 *            the filter
	 * @param other
	 *            the other
	 * @return the boolean
	 */
	public static boolean containsFilter(final JqlClause filter, final JqlClause other) {
		// Recursion descends only through AND nodes, so a clause reachable only through an OR is
		// never found. Example: for A AND (B AND C) and other C, the left side fails and the right
		// side recurses until C covers C.
		if (filter == null || other == null) {
			return false;
		} else if (filter.covers(other)) {
			return true;
		} else if (!(filter instanceof LogicalClause)) {
			return false;
		} else {
			final LogicalClause cic = (LogicalClause) filter;
			if (!cic.isAnd()) {
				return false;
			} else {
				return containsFilter(cic.getLeftClause(), other) || containsFilter(cic.getRightClause(), other);
			}
		}
	}

	/**
	 * FormatSpec的转换。
	 * 
	 * @param spec
	 *            the format spec
	 * @return the format type
	 */
	public static String formatSuffix(final FormatSpec spec) {
		final String formatType;
		// Unset and unmodified gives an empty suffix; modified but unset gives the spec text with
		// a leading space; a set spec gives its text with no space.
		if (!spec.isSet() && !spec.isModified()) {
			formatType = "";
		} else if (!spec.isSet()) {
			formatType = " " + spec.toString();
		} else {
			formatType = spec.toString();
		}
		return formatType;
	}

}
