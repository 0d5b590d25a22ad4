/*
 * Holds the shared state and query helpers for metadata result sets: a session, a list of
 * MetadataRow, a projection query bound to that list, and a filter query. initialize must run
 * before anything else is used, because it sets the session and builds both queries; until then
 * both query fields are null. Subclasses build selects, filters and values queries from parallel
 * column and value arrays, read typed cells from result rows with defaults, reject stale data
 * through checkExpired, and pick out the parameters that a filter's literals name.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for schema browser result set.
 */
abstract class AbstractMetadataResultSet {

	/**
	 * Looked up from Messages under the keys Version and Edition once for each instance, when it
	 * is constructed.
	 */
	protected final String version = Messages.get("Version");
	protected final String edition = Messages.get("Edition");

	/**
	 * Set only by initialize; every query built here is given it as its session.
	 */
	protected DataCache session;

	/**
	 * Created by initialize with the requested capacity; createRowsQuery hands this same list
	 * object to the projection query.
	 */
	protected ItemList<MetadataRow> rows;

	/**
	 * Both queries are built by initialize, and the two cursor factories wrap them.
	 */
	protected FilterQuery filterQuery;
	protected ProjectionQuery projectionQuery;

	/**
	 * the time out of the schema information held in the result set before it must be refreshed.
	 */
	protected long cacheTimeout;


	/**
	 * Leaves the session, rows and both queries null; subclasses must call initialize before using
	 * the cursors or builders.
	 */
	protected AbstractMetadataResultSet() {
	}

	/**
	 * Sets the time out of the metadata result set before it must be refreshed.
	 */
	public void setCacheTimeout(final long timeout) {
		// No range check is made; zero or a negative value turns the expiry test in checkExpired
		// off.
		cacheTimeout = timeout;
	}


	public DataCache getSession() {
		return session;
	}


	/**
	 * Each call wraps the same projectionQuery in a new StatementRunner with an empty parameter
	 * list, so it is only meaningful after initialize.
	 */
	public StatementRunner createRowsCursor()
	{
		return new StatementRunner(new Value(projectionQuery),
				new ParameterList());
	}

	public StatementRunner createFilterCursor()
	{
		return new StatementRunner(new Value(filterQuery),
				new ParameterList());
	}

	/**
	 * Builds a select from parallel arrays: one projected column per name, one equality test per
	 * predicate column joined with And, and one ascending sort term per order-by column.
	 * predicateValues must be at least as long as predicateColumns. A String value becomes a
	 * string literal and a Term is used as given; any other value, null included, is skipped and
	 * adds no test. Example: predicates {B, C} with values {"x", 5} give a where clause of B = 'x'
	 * only, because 5 is neither a String nor a Term.
	 */
	protected SelectQuery buildFilteredQuery(final String[] columnNames, final String[] predicateColumns,
			final Object[] predicateValues, final String[] orderByColumns) {
		SelectQuery mainQuery = new SelectQuery(null);
		mainQuery.setSession(session);

		// columnNames must not be null; an empty array gives an empty projection.
		ItemList<ValueClause> projection = new ItemList<ValueClause>(columnNames.length);
		for (int i = 0; i < columnNames.length; i++) {
			projection.add(new ValueClause(columnNames[i]));
		}
		mainQuery.setColumns(projection);

		// A null or empty predicate array leaves the query without a where clause.
		if (predicateColumns != null && predicateColumns.length > 0) {
			List<Term> filters = new ArrayList<Term>();

			for(int i = 0; i < predicateColumns.length; i++) {
				Object value = predicateValues[i];
				if (value instanceof String) {
					filters.add(new RangeClause(
							new ValueClause(predicateColumns[i]),
							Comparison.EQUAL,
							new Literal(LiteralType.STRING, (String)value)));
				} else if (value instanceof Term) {
					filters.add(new RangeClause(
							new ValueClause(predicateColumns[i]),
							Comparison.EQUAL, (Term)value));
				}
			}

			// Tests are joined with And in array order.
			mainQuery.setWhere(ClauseBuilder.combine(filters, LogicalOp.And));
		}

		if (orderByColumns != null && orderByColumns.length > 0) {
			ItemList<OrderClause> orderBy = new ItemList<OrderClause>();
			for (int i = 0; i < orderByColumns.length; i++) {
				// Columns sort ascending in the order given, and the first one is the primary sort
				// key.
				orderBy.add(new OrderClause(
						new ValueClause(orderByColumns[i]), SortOrder.Asc,
						false, false));
			}
			mainQuery.setOrderBy(orderBy);
		}

		return mainQuery;
	}

	/**
	 * Applies the same predicate rules as buildFilteredQuery but returns a FilterQuery that has
	 * only a where clause, with no projection or ordering.
	 */
	protected FilterQuery buildFilter(final String[] predicateColumns,
			final Object[] predicateValues) {
		FilterQuery query = new FilterQuery(null);
		query.setSession(session);

		if (predicateColumns != null && predicateColumns.length > 0) {
			List<Term> filters = new ArrayList<Term>();

			for(int i = 0; i < predicateColumns.length; i++) {
				Object value = predicateValues[i];
				if (value instanceof String) {
					filters.add(new RangeClause(
							new ValueClause(predicateColumns[i]),
							Comparison.EQUAL,
							new Literal(LiteralType.STRING, (String)value)));
				} else if (value instanceof Term) {
					filters.add(new RangeClause(
							new ValueClause(predicateColumns[i]),
							Comparison.EQUAL, (Term)value));
				}
			}

			query.setWhere(ClauseBuilder.combine(filters, LogicalOp.And));
		}

		return query;
	}

	/**
	 * Pairs each column name with a literal. A null value becomes the null literal from
	 * NullValues, a String becomes a string literal, and a Literal is used as given. Any other
	 * type is dropped, so the list can be shorter than columnNames. Example: names {A, B, C} with
	 * values {null, "x", 7} give A = null and B = 'x', and C is left out. values must be at least
	 * as long as columnNames.
	 */
	protected ValuesQuery buildValuesQuery(final String[] columnNames,
			final Object[] values) {
		ValuesQuery query = new ValuesQuery(null);
		query.setSession(session);

		ItemList<ValueClause> params = new ItemList<ValueClause>(columnNames.length);

		for (int i = 0; i < columnNames.length; i++) {
			Object value = values[i];
			if (value == null) {
				params.add(new ValueClause(columnNames[i], new Literal(NullValues.nullValue())));
			} else if (value instanceof String) {
				params.add(new ValueClause(columnNames[i],
						new Literal(LiteralType.STRING, (String)value)));
			} else if (value instanceof Literal) {
				params.add(new ValueClause(columnNames[i], (Literal)value));
			}
		}

		query.setValues(params);

		return query;
	}


	/**
	 * Fills only catalog, schema and name; every other field keeps its MetadataRow default, and
	 * the row is not added to rows.
	 */
	protected MetadataRow newRow(final String catalog, final String schema, final String name) {
		MetadataRow row = new MetadataRow();
		row.catalog = catalog;
		row.name = name;
		row.schema = schema;
		return row;
	}

	protected String getStringOrDefault(final ResultRow row, final int index, final String defValue)
		throws Exception {
		// Reads the cell with type code 12 and casts it to String, so a non-String cell throws
		// ClassCastException; null gives defValue.
		final String value = (String)row.get(index, 12);
		return value == null ? defValue : value;
	}

	protected boolean getBooleanOrDefault(final ResultRow row, final int index, final boolean defValue)
		throws Exception {
		// A non-null cell must be a Boolean or the cast throws; null gives defValue.
		final Object value = row.get(index, 16);
		return value == null ? defValue : ((Boolean)value).booleanValue();
	}

	protected int getIntOrDefault(final ResultRow row, final int index, final int defValue)
		throws Exception {
		// A non-null cell must be an Integer or the cast throws; null gives defValue.
		final Object value = row.get(index, 4);
		return value == null ? defValue : ((Integer)value).intValue();
	}

	/**
	 * Throws a wrapped METADATA error when the fetch time plus cacheTimeout is earlier than now.
	 * Nothing is checked when cacheTimeout is zero or less, or when the timestamp is not a
	 * SqlDate, which includes null. Example: with a fetch at 1000, a timeout of 500 and now at
	 * 1600, 1500 < 1600 and it throws; with now at 1500 it passes, because the test is strict.
	 */
	protected void checkExpired(final Object fetchTimestamp) throws SqlException {
		if (cacheTimeout <= 0) return;

		if (fetchTimestamp instanceof SqlDate) {
			final long now = SqlDate.now().getTime();
			final long fetchTime = ((SqlDate) fetchTimestamp).getTime();
			if (fetchTime + cacheTimeout < now) {
				throw ErrorHelper
						.wrap(new SqlError(ErrorType.METADATA,
								"Cache is expired"));
			}
		}
	}


	/**
	 * Returns the parameters of source that the filter's literals name, in the order the filter
	 * tree is walked. A null filter query or a null filter gives a new empty list. The parameter
	 * named filterQuery hides the field of the same name.
	 */
	protected ParameterList filterRows(final QueryFilter filterQuery, final ParameterList source) {
		if (filterQuery == null || filterQuery.getFilter() == null) {
			return new ParameterList(0);
	    }

		ParameterList targetList = new ParameterList();
		collectMatches(filterQuery.getFilter(), source, targetList);

		return targetList;
	}

	protected void collectMatches(final Term filter, final ParameterList source, final ParameterList target) {
		if (filter instanceof BinaryClause) {
			final BinaryClause bc = (BinaryClause) filter;
			collectMatches(bc.getLeft(), source, target);
			collectMatches(bc.getRight(), source, target);
	    } else if (filter instanceof RangeClause) {
	        final RangeClause rc = (RangeClause) filter;
	        if (rc.getValue() instanceof Literal) {
	    		String param = ((Literal)rc.getValue()).getString();
	    		// The emptiness test runs first, so charAt(0) is never called on zero-length text.
	    		if (!PlatformUtil.isNullOrEmpty(param) && param.charAt(0) == '@') {
	    			param = param.substring(1);
	    		}
	    		for(int i = 0; i < source.size(); i++) {
					if (PlatformUtil.equalsIgnoreCase(param, source.get(i).getName())) {
						target.add(source.get(i));
						// Only the first matching parameter is taken for each literal, even when
						// source holds the name more than once.
						break;
					}
				}
	    	} else if (rc.getValue() instanceof ListLiteral) {
	            final ListLiteral list = (ListLiteral) rc.getValue();
	            final Term[] values = list.getItems();

	            for (int i=0; i<values.length; i++) {
	                if (values[i] instanceof Literal) {
	        			String param = ((Literal)values[i]).getString();
			    		if (!PlatformUtil.isNullOrEmpty(param) && param.charAt(0) == '@') {
			    			param = param.substring(1);
			    		}
			    		for(int j = 0; j < source.size(); j++) {
							if (PlatformUtil.equalsIgnoreCase(param, source.get(j).getName())) {
								target.add(source.get(j));
								break;
							}
			    		}
	                }
	            }
	        }
	    }
	}

	/**
	 * The session is set first and rows second, because createRowsQuery and createFilterQuery read
	 * both fields. size is only the starting capacity of rows. A second call replaces all four
	 * fields. The method is final, so subclasses cannot change this order.
	 */
	protected final void initialize(final DataCache dataCache, final int size) {
		this.session = dataCache;

		this.rows = new ItemList<MetadataRow>(size);

		this.projectionQuery = createRowsQuery();
		this.filterQuery = createFilterQuery();
	}

	private ProjectionQuery createRowsQuery()
	{
		ProjectionQuery query = new ProjectionQuery(null);
		query.setSession(session);
		// The query receives this instance's own rows list rather than a new one.
		query.setRows(rows);
		return query;
	}

	private FilterQuery createFilterQuery()
	{
		FilterQuery query2 = new FilterQuery(null);
		query2.setSession(session);
		return query2;
	}

}
