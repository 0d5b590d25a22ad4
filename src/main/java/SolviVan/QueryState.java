package SolviVan;

/**
 * This class deals with queries.
 * 
 */
public class QueryState {

	private ParameterContext context;

	private Context connection;

	private QueryStatement statement;

	private Value query;

	private StateStore stateStore;

	private PageProvider pageProvider;

	private String nextRowsKey;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param context
	 * @throws ProcessingException
	 */
	public QueryState(ParameterContext context) throws ProcessingException {
		this.context = context;

		this.connection = (Context) context.getObject("connection");
		this.query = (Value) context.getObject("query");
		this.statement = (QueryStatement) context.getObject("statement");
		this.stateStore = (StateStore) context.getObject("statestore");
		this.pageProvider = (PageProvider) context.getObject("pageProvider");

		this.nextRowsKey = context.getString("rows@next");
	}

	public ResultDocument getContext() {
		return (ResultDocument) this.context;
	}

	public Context getConnection() {
		return this.connection;
	}

	public Value getQuery() {
		return this.query;
	}

	public QueryStatement getStatement() {
		return this.statement;
	}

	public PageProvider getPageProvider() {
		return this.pageProvider;
	}

	public String getNextRowsKey() {
		return this.nextRowsKey;
	}

	/**
	 * True only when the "rows@next" entry is present and non-empty.
	 */
	public boolean hasNextRows() {
		return !Checks.isNullOrEmpty(this.nextRowsKey);
	}

	/**
	 * The statement context (getContext under the names some operations use).
	 */
	public ResultDocument getRequestContext() {
		return getContext();
	}

	/**
	 * The page token (getNextRowsKey under the name some operations use).
	 */
	public String getPageToken() {
		return this.nextRowsKey;
	}

}
