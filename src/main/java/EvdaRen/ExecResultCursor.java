/*
 * Runs a physical plan into a buffered result and exposes it as a forward-only cursor with typed
 * column access. open calls execute, which stores the execution context, picks a table or query
 * runner and a matching cursor driver from the root input's plan type, and keeps the driver's
 * result. resetPosition then places the cursor before the first row. next walks the buffered rows
 * and asks the buffer for more once they run out, and getValueAs converts the current cell through
 * convertValue.
 */
package EvdaRen;

public class ExecResultCursor implements CursorInterface, RowSourceInterface {

	/**
	 * local result set
	 */
	private ResultBuffer statement;
	private ExecutionContext connection;
	private ExecutionSettings context;
	/**
	 * Index into the buffered rows; initialRow (-1) means before the first row.
	 */
	private int rowPosition = 0;
	/**
	 * Passed to the first fetchNext call so the buffer can tell it is the initial fetch; it is
	 * cleared after that call and set again by resetPosition.
	 */
	private boolean firstRow = true;
	static public int initialRow = -1;

	ExecResultCursor(ExecutionSettings context) {
		super();
		this.context = context;
	}

	private ResultBuilder newBuilder() {
		return new ResultBuilder(this.connection);
	}

	private CursorDriver newCursorDriver(ResultTarget bld,
			boolean fromDbTable) throws Exception {
		// The table driver is used when the root input is a TableSource, which matches the runner
		// chosen in createRowFetcher.
		return fromDbTable ? new TableCursorDriver(
				this.connection, this.context, bld) : new CursorDriver(
				this.connection, this.context, bld);
	}

	private QueryPlanRunner newQueryRunner(ExecutionContext execution,
			SelectQuery plan) {
		return new QueryPlanRunner(execution, this.context, plan, null);
	}

	private TablePlanRunner newTableRunner(ExecutionContext execution,
			SelectQuery plan) {
		return new TablePlanRunner(execution, this.context, plan, null);
	}

	private Object fetchValue(int colIndex) throws Exception {
		// Reads the cell at the current rowPosition, so it must only be called while the cursor
		// sits on a row. With no result it yields null.
		return this.statement == null ? null : this.statement.getRows()
				.getRow(this.rowPosition).getCell(colIndex).getValue();
	}

	private void beginSetup() throws Exception {
	}

	private void closeRecords() throws Exception {
		if (this.statement != null) {
			this.statement.close(true);
		}
		// Clearing the reference makes next return false and getRowCount return 0 afterwards.
		this.statement = null;
	}

	void open(QueryState state, int fetchSize, QueryContext ctx)
			throws Exception {
		try {
			this.statement = execute(new ExecutionRequest(state, fetchSize,
					ctx));
			resetPosition();
		} catch (Exception x) {

			throw x;
		}
	}

	protected ResultBuffer execute(ExecutionContext execution)
			throws Exception {
		// Stored first because newBuilder and the cursor drivers read this.connection.
		this.connection = execution;

		beginSetup();

		ResultBuilder bld = newBuilder();
		PlanRunner runner = createRowFetcher(execution);
		runner.setBuilder(bld);

		QueryPlan plan = execution.getPlan().getRoot().getInput()
				.getQuery();
		// A subquery's inner query is added to the builder's target before the driver is built
		// from that target.
		if ((plan instanceof SubQuery)) {
			bld.getTarget().include(((SubQuery) plan).getInnerQuery());
		}

		CursorDriver drv = newCursorDriver(bld.getTarget(), plan instanceof TableSource);
		runner.execute(drv);
		return drv.getResult();
	}

	private PlanRunner<ExecutionContext> createRowFetcher(ExecutionContext execution) {
		PhysicalPlan pp = execution.getPlan();
		QueryPlan plan = pp.getRoot().getInput().getQuery();

		return (plan instanceof TableSource) ? newTableRunner(execution,
				plan) : newQueryRunner(execution, plan);
	}

	/**
	 * Returns false and leaves the position untouched when nothing has been executed or the result
	 * was closed.
	 */
	private boolean resetPosition() {
		if (this.statement == null) {
			return false;
		}
		this.rowPosition = initialRow;
		this.firstRow = true;
		return true;
	}

	/**
	 * Converts a column value to the requested JDBC type; -99 keeps the value
	 * as it is.
	 */
	static Object convertValue(Object colValue, int columnOrdinal,
			int targetJdbcType,
			ColumnDescriptor[] columns, TypeConverter v)
			throws Exception {
		Object value = null;

		// Null stays null even when -99 is requested.
		if (colValue == null) {
			return null;
		}

		if (targetJdbcType == -99) {
			return colValue;
		}

		// A target equal to the column's declared type returns the value unchanged. Any other
		// target goes through the converter with the column's scale. columnOrdinal must index into
		// columns.
		if (targetJdbcType == columns[columnOrdinal].getJdbcType()) {
			value = colValue;
		} else {
			value = v.convert(colValue, targetJdbcType,
					columns[columnOrdinal].getScale(), null);
		}

		return value;
	}

	/**
	 * Returns result set size.
	 */
	@Override
	public int getRowCount() {
		RowList ires = this.statement == null ? null : this.statement
				.getRows();
		return ires == null ? 0 : ires.size();
	}

	private boolean advance() throws Exception {
		// Restarts at row 0 of whatever the buffer holds after fetchNext, which is told whether
		// this is the cursor's first fetch.
		this.rowPosition = (initialRow + 1);
		boolean preNext = this.firstRow;
		this.firstRow = false;
		return this.statement.fetchNext(preNext);
	}

	@Override
	public boolean next() throws Exception {
		// Tracing reads the stored execution context, so next needs a prior execute. The message
		// shows the 1-based position before the move.
		Tracer tracer = this.connection.getSession()
				.getTracer();
		if (tracer != null) {
			int rows = getRowCount();
			ExecutionRequest.trace(new StringBuilder(100).append(
					"ExecRS.Cursor: ").append(this.rowPosition + 1)
					.append(" of ").append(rows).toString(), tracer);
		}

		if (this.statement == null) {
			return false;
		}

		int rsCurrentResultSize = this.statement.getRows().size();

		// Example: with 3 buffered rows and the position at -1, calls one to three land on rows 0,
		// 1 and 2 and return true. The fourth call reaches 3, which is not below 3, so advance
		// decides the result.
		this.rowPosition += 1;
		return (this.rowPosition < rsCurrentResultSize) || (advance());
	}

	@Override
	public boolean isFirst() throws Exception {
		return false;
	}

	@Override
	public ColumnDescriptor[] getColumns() throws Exception {
		return this.statement.getColumns();
	}

	@Override
	public void close() throws Exception {
		closeRecords();
	}

	@Override
	public int getFetchSize() throws Exception {
		return -1;
	}

	@Override
	public boolean moveTo(int rowOrdinal) throws Exception {
		// Only initialRow is accepted, which rewinds to before the first row; any other ordinal
		// returns false without moving.
		return rowOrdinal == initialRow
				&& resetPosition();
	}

	@Override
	public int getType() {
		return this.statement.getType();
	}

	@Override
	public Object getValue(int column) throws Exception {
		ColumnDescriptor colDef = getColumns()[column];
		// Asking for the column's own JDBC type makes convertValue return the cell unchanged.
		return getValueAs(column, colDef.getJdbcType());
	}

	@Override
	public Object getValueAs(int column, int targetJdbcType)
			throws Exception {
		// The converter comes from the stored execution context.
		return convertValue(fetchValue(column), column, targetJdbcType,
				getColumns(), this.connection
						.getTypeConverter(true));
	}

	@Override
	public void setListener(CursorListener handler) {
		this.statement.setListener(handler);
	}
}
