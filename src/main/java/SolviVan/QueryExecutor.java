package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * Execution context for a query: settings, parameters, row-set buffering,
 * listener chains and adaptive thread counts.
 */
public class QueryExecutor implements Executor
{
	/**
	 * Posts the message under the catalog text "EM". A null sink makes this a no-op, so callers
	 * need not check for one first.
	 */
	public static void postMessage(int executorType, Message message, MessageSink err) {
		if (err == null) return;  // nothing to post to

		err.post(
				executorType,
				Messages.CATALOG.getText("EM"),
				message
		);
	}

	/**
	 * This attribute table is handed out by reference from getAttributes. Hashtable rejects null
	 * keys and null values.
	 */
	private final Hashtable<String, Object> attributes = new Hashtable<>();
	/**
	 * Connection context associated with this executor.
	 */
	private final ConnectionContext context;

	/**
	 * Parameters supplied by the caller for placeholder substitution.
	 */
	private final ParameterList parameters;

	/**
	 * Row source providing records for evaluation.
	 */
	private final RowSource rowSource;

	/**
	 * Suggested number of rows to fetch at a time.
	 */
	private final int fetchSize;

	/**
	 * Execution-time options taken from the connection context.
	 */
	private final Options options;

	/**
	 * Data cache taken from the connection context.
	 */
	private final DataCache dataCache;

	/**
	 * Whether the UseRSBTime setting is enabled.
	 */
	private final boolean useRsbTime;

	/**
	 * The busy flag is only stored here and read back through setBusy and isBusy; nothing in this
	 * class checks it.
	 */
	private boolean inUse;

	/**
	 * Large object buffer created for this executor.
	 */
	private final LobBuffer lobBuffer;

	/**
	 * Settings of the connection context.
	 */
	private final Settings settings;

	/**
	 * Sort keys used for the ascending order.
	 */
	private final SortKeys ascendingKeys;

	/**
	 * Sort keys used for the descending order.
	 */
	private final SortKeys descendingKeys;

	/**
	 * Whether the query engine mode is "CaseSensitive".
	 */
	private final boolean caseSensitive;

	/**
	 * Created on the first addListener call, and every reader treats null as "no listeners". Keys
	 * are lower-cased type names, and a null name is stored as "".
	 */
	private Hashtable<String, OrderedStore> listenerMap;
	/**
	 * Both cursors are built on the first getCursor call for their side and reused after that.
	 */
	private Cursor primaryCursor;
	private Cursor secondaryCursor;
	private Optimizer optimizer;
	private long lastTimeMillis;
	/**
	 * A negative value means no rate has been recorded yet, so recordElapsed takes its first rate
	 * without smoothing.
	 */
	private double smoothedRate = -1;

	/**
	 * Creates an executor using the selected query's settings.
	 * @param context connection context
	 * @param fetchSize batching size used while streaming rows
	 * @param rowSource cached query response
	 */
	public QueryExecutor(ConnectionContext context, int fetchSize, RowSource rowSource)
	{
		this.context = context;
		this.rowSource = rowSource;

		this.parameters = context.getParameters();
		this.fetchSize = fetchSize;
		this.options = context.getOptions();
		dataCache = context.getDataCache();
		lobBuffer = new IssueSortItem.IssueComparator(this);
		settings = context.getSettings();
		useRsbTime = settings.getBoolean(SettingKey.UseRSBTime, false);

		// get the operations mode
		caseSensitive = Strings.isEqual(settings.getProperty("QueryEngineMode"), "CaseSensitive");

		ascendingKeys = new SortKeyList(settings.getAscendingSpec());
		descendingKeys = new SortKeyList(settings.getDescendingSpec());
	}

	/**
	 * Returns the milliseconds since the previous call and moves the reference to now. The first
	 * call, with lastTimeMillis still 0, reports a nominal 1000 ms instead of the time since the
	 * epoch. The finally block updates the reference after the return value has been computed.
	 */
	private long elapsedSinceLast()
	{
		long end = System.currentTimeMillis();
		try
		{
			return (lastTimeMillis == 0) ? 1000 : end - lastTimeMillis;
		}
		finally
		{
			lastTimeMillis = end;
		}
	}

	/**
	 * A non-positive count falls back to the default. With randomize set and the count equal to
	 * the fallback, 1 to cores extra threads are added; for example, a fallback of 4 on 8 cores
	 * gives 5 to 12. The result is never below 1.
	 */
	private int adjustThreadCount(int threadCount, int fallback, boolean randomize)
	{
		if (threadCount <= 0) threadCount = fallback;
		if (threadCount == fallback && randomize)
		{
			int cores = Runtime.getRuntime().availableProcessors();
			threadCount += new Random(System.currentTimeMillis()).nextInt(cores) + 1;
		}
		return Math.max(threadCount, 1);
	}

	@Override
	public Settings getSettings()
	{
		return settings;
	}

	@Override
	public Buffer createDiskBuffer() throws Exception
	{
		// Buffer settings exist only when there is a row source. Even without them, the
		// "RowSetBuffer" setting "Disk" turns on disk buffering with the default settings.
		BufferSettings settings = rowSource != null ? getBufferSettings() : null;

		boolean useFiles = settings != null && settings.isDiskBuffered();
		if (!useFiles && this.settings != null && PlatformUtil.equalsIgnoreCase(this.settings.getProperty(
				"RowSetBuffer"), "Disk"))
		{
			useFiles = true;
			if (settings == null) settings = BufferSettings.DEFAULT;
		}

		// Returns null when disk buffering is off, so callers must handle null. The feature check
		// runs only after disk buffering has been chosen.
		if (!useFiles) return null;
		if (this.settings != null)
			ConnectionStringParser.checkFeature(this.settings,
					32768, "buffering rowset data to disk");

		MemoryBuffer source = new MemoryBuffer();
		// A fresh random 32-byte key is generated for each buffer when encryption is on.
		byte[] encryptionKey = settings.isEncrypted() ? ConnectionStringParser.randomBytes(32) : null;
		DiskSpill target = new DiskSpill(settings.getDirectory(), encryptionKey);
		return new DiskRowSet(source, target, settings.getPageSize());
	}

	@Override
	public RowIterable<Row, Entry> openRowSet(int count, Query query) throws Exception
	{

		BufferSettings settings = rowSource != null ? getBufferSettings() : null;

		// if the settings has files (or was asked to buffer the response)
		boolean bufferResponseToFiles = settings != null && settings.isDiskBuffered();
		// Marks that disk buffering came from the connection setting rather than from the row
		// source; in that case the fetcher below is wrapped.
		boolean useDiskCache = false;
		if (!bufferResponseToFiles && this.settings != null && PlatformUtil.equalsIgnoreCase(this.settings.getProperty(
				"RowSetBuffer"), "Disk"))
		{
			bufferResponseToFiles = true;
			useDiskCache = true;
			if (settings == null) settings = BufferSettings.DEFAULT;
		}

		if (bufferResponseToFiles)
		{
			int pageSize = settings.getPageSize();

			// Disk paging is used only for an unknown count (0 or less) or a count above two
			// pages. With a page size of 500, that means counts over 1000; smaller known counts
			// fall through to the in-memory SizedRowSet.
			if (count <= 0 || count > pageSize * 2)
			{
				// setup to buffer using a disk-cache..
				if (this.settings != null)
					ConnectionStringParser.checkFeature(this.settings,
							32768, "buffering rowset data to disk");

				// setup the fetcher to cache to disk
				CacheSettings dataCaching = new CacheSettings(this,
						settings.getDirectory(), pageSize, settings.isEncrypted(), query);
				Fetcher source = useDiskCache ? new FetchWrapper(dataCaching) : dataCaching;
				return new PagedRowSet(new RowCursor(), source, count);
			}
		}

		// we have a size and not buffering?
		if (count > 0) return new SizedRowSet<>(this, count);

		// The buffer settings are read again because the local may have been replaced by the
		// default above. Without a row source, the default settings decide whether sequential mode
		// is used.
		settings = rowSource != null ? getBufferSettings() : BufferSettings.DEFAULT;
		if (settings != null && settings.isSequential())
		{
			return new SequentialRowSet<>(this);
		}

		return new SortedValueList<>(this);
	}

	@Override
	public Cursor getCursor(boolean primary)
	{
		if (primary)
		{
			// These cursors come from the settings' specs, not from the SortKeyList fields built
			// in the constructor.
			if (primaryCursor == null) primaryCursor = this.settings.getAscendingSpec().createCursor();
			return primaryCursor;
		}
		else
		{
			if (secondaryCursor == null) secondaryCursor = this.settings.getDescendingSpec().createCursor();
			return secondaryCursor;
		}
	}

	@Override
	public SortKeys getSortKeys(boolean ascending)
	{
		return ascending ? ascendingKeys : descendingKeys;
	}

	@Override
	public boolean isUseRsbTime()
	{
		return useRsbTime;
	}

	@Override
	public boolean isBusy()
	{
		return inUse;
	}

	@Override
	public void setBusy(boolean value)
	{
		inUse = value;
	}

	@Override
	public Hashtable<String, Object> getAttributes()
	{
		return attributes;
	}

	@Override
	public void addListener(String typeName, Key key, Listener2 listener)
	{
		if (listenerMap == null) listenerMap = new Hashtable<>();
		// Type names are matched case-insensitively by lower-casing them, so null and "" share one
		// chain.
		typeName = (typeName == null) ? "" : typeName.toLowerCase();

		OrderedStore store;
		if (listenerMap.containsKey(typeName)) store = listenerMap.get(typeName);
		else
		{
			store = new OrderedStore();
			listenerMap.put(typeName, store);
		}
		// Adding an existing key again replaces its listener but keeps the key's original position
		// in the chain.
		store.put(key, listener);
	}

	@Override
	public boolean tryReplay(String typeName) throws Exception
	{
		if (listenerMap == null) return false;
		typeName = (typeName == null) ? "" : typeName.toLowerCase();
		if (!listenerMap.containsKey(typeName)) return false;

		OrderedStore store = listenerMap.get(typeName);
		if (store == null) return false;
		// If no listener in the chain accepts, every listener in the chain is released before
		// false is returned.
		if (store.tryChain(0)) return true;

		store.releaseAll();
		return false;
	}

	@Override
	public boolean hasListeners(String typeName)
	{
		if (listenerMap == null) return false;
		typeName = (typeName == null) ? "" : typeName.toLowerCase();
		// True only when some listener in the chain reports itself active, not merely when a chain
		// exists.
		return listenerMap.containsKey(typeName) && listenerMap.get(typeName).anyActive();
	}

	@Override
	public void releaseListeners(String typeName) throws Exception
	{
		if (listenerMap == null) return;
		typeName = (typeName == null) ? "" : typeName.toLowerCase();
		if (!listenerMap.containsKey(typeName)) return;
		listenerMap.get(typeName).releaseAll();
	}

	@Override
	public LobBuffer getLobBuffer() {
		return lobBuffer;
	}

	@Override
	public boolean isCaseInsensitive()
	{
		return !caseSensitive;
	}

	@Override
	public RowSource getRowSource()
	{
		return rowSource;
	}

	@Override
	public ParameterList getParameters()
	{
		return parameters;
	}


	/**
	 * Calculates the caller-preferred batch size.
	 *
	 * @return value to use when streaming; zero when the query model rules out a specific size
	 */
	@Override
	public int getEffectiveFetchSize()
	{
		// Zero and schema-only sizes are returned unchanged.
		if (fetchSize == 0 || Limits.isSchemaOnly(fetchSize)) return fetchSize;

		// read zero rows based on the query data
		if (Limits.isZeroRowCandidate(fetchSize))
		{
			// get the source query model...
			QueryModel model = context.getCommand().getStatement().getQueryModel();
			// A zero-row candidate size becomes 0 when the statement has a limit, DISTINCT or
			// grouping, or ordering, or when it selects an aggregate column. Otherwise the size is
			// kept.
			if (model.getLimitClause() != null
					|| model.isDistinct()
					|| model.hasGrouping()
					|| model.getGroupByColumns().size() > 0
					|| model.getOrderByColumns().size() > 0
					)
			{
				return 0;
			}

			// scan the input clauses for aggregate functions
			for (Clause clause : model.getColumns())
			{
				// Only plain column clauses are checked by name for aggregates.
				if (!(clause instanceof ColumnClause)) continue;

				String name = clause.getName();
				if (Keywords.isAggregate(name)) return 0;
			}
		}

		return fetchSize;
	}

	@Override
	public Options getOptions()
	{
		return options;
	}

	@Override
	public DataCache getDataCache()
	{
		return dataCache;
	}

	@Override
	public SeeData getSee()
	{
		return rowSource.getSee();
	}

	@Override
	public BufferSettings getBufferSettings()
	{
		return rowSource.getBufferSettings();
	}

	@Override
	public ConnectionContext getContext()
	{
		return context;
	}

	@Override
	public Parameter findParameter(String paramName) throws Exception
	{
		// ensure we have parameters
		ParameterList parameters = getParameters();
		// With no parameters, schema-only mode gets a placeholder of type 12 with value "0"; any
		// other mode fails.
		if (parameters == null || parameters.isEmpty())
		{
			// without parameters only the schema-only mode gets a placeholder value
			if (Limits.isSchemaOnly(fetchSize))
				return new Parameter(paramName, 12, "0");
			else
				throw Errors.toException(new SqlError(ErrorType.STMT, 
						"Parameters not assigned"));
		}

		// strip the parameter prefix
		if (paramName.charAt(0) == '@' || (paramName.charAt(0) == '?'
				&& paramName.length() > 1))
			paramName = paramName.substring(1);

		// Both names drop a leading '@', or a leading '?' followed by more text, so "@id", "?id"
		// and "id" all match. A lone "?" is kept as it is. Names must be non-empty because their
		// first character is read.
		for (Parameter param : parameters)
		{
			String lookupName = param.getName();

			// strip the parameter prefix
			if (lookupName.charAt(0) == '@' || (lookupName.charAt(0) == '?'
					&& lookupName.length() > 1))
				lookupName = lookupName.substring(1);

			// is it a match?
			if (Strings.isEqual(paramName, lookupName)) return param;
		}

		// no such parameter?
		throw Errors.toException(new SqlError(ErrorType.STMT, "Parameter '" + paramName +
				"' not found"));
	}

	/**
	 * Two joins combine only when both have a source, both sources share a database name, and
	 * neither join is aggregated. The row source makes the final decision.
	 */
	@Override
	public boolean isSameJoin(Join join1, Join join2)
	{
		// are these two queries of the same database?
		if (join1.getSource() == null || join2.getSource() == null
				|| !Strings.isEqual(join1.getSource().getDatabaseName(),
				join2.getSource().getDatabaseName())) return false;

		// neither may be aggregated
		if (join1.isAggregated() || join2.isAggregated()) return false;

		// let the row source decide whether both conditions can be combined
		return rowSource.canCombine(join1.getSource(), join1.getCondition(),
				join2.getCondition());
	}

	/**
	 * Estimates a thread count using the optimizer.
	 * @param residualTime smoothed time per row
	 * @param sampleSize current thread count
	 * @return best-fit thread count
	 * @throws Exception if there is an error
	 */
	private int estimateThreads(double residualTime, double sampleSize) throws Exception
	{
		// Asks the optimizer for a prediction at the current thread count and rounds it up; for
		// example, 3.2 becomes 4.
		residualTime = optimizer.predict(residualTime, new double[]{sampleSize})[0];
		return (int)Math.ceil(residualTime);
	}

	@Override
	public int computeThreads(int threads) throws Exception
	{
		// Without thread tuning, the caller's count is returned unchanged.
		if (!getBufferSettings().isThreadTuning()) return threads;

		// The first call only sets up the search range and returns its minimum. Later calls ask
		// the optimizer, using the smoothed rate, and add a random extra when the answer equals
		// the default.
		if (optimizer == null)
		{
			// create the optimizer based on a single dimension...
			optimizer = new Optimizer(1, 2);

			// enforce the default number of threads and twice as much..
			int min, max;
			// At or above twice the core count, the range widens by a quarter, with a minimum of
			// 1; for example, 16 threads gives 16 to 20. Below that, the range is threads to
			// 2*threads.
			if (threads >= Runtime.getRuntime().availableProcessors() * 2)
			{
				min = threads;
				max = threads + Math.max(1, threads / 4);
			}
			else
			{
				min = threads;
				max = 2 * threads;
			}
			double[][] searchSpace = {{min, max}};
			optimizer.setBounds(searchSpace);
			return adjustThreadCount(min, threads, false);
		}

		// return the next attempt..
		return adjustThreadCount(estimateThreads(smoothedRate, threads), threads, true);
	}

	@Override
	public void startTiming() {
		// reset the timing reference
		elapsedSinceLast();
	}

	/**
	 * Refines the expected rate using an exponential moving average (EMA).
	 * @param rows number of rows processed by the last call
	 */
	@Override
	public void recordElapsed(int rows) {
		// A zero or negative row count is treated as one row so the rate stays finite.
		long count = Math.max(1, rows); // avoid division by zero
		long elapsed = elapsedSinceLast(); // elapsed ms for last batch

		// the new rate is ms per row
		double rate = (double) elapsed / count;

		// 80% of the new rate, 20% of the previous one
		rate = (smoothedRate < 0) ? rate : 0.8 * rate + 0.2 * smoothedRate;
		// For example, a previous rate of 10 ms/row and a new rate of 20 ms/row give 0.8*20 +
		// 0.2*10 = 18.
		smoothedRate = rate;
	}

	/**
	 * Helper for storing listeners for chaining.
	 */
	class OrderedStore
	{
		/**
		 * Listeners are held by key, and listOfKeys keeps first-insertion order, which fixes the
		 * order of the chain.
		 */
		private Hashtable<Key, Listener2> listeners = new Hashtable<Key, Listener2>();
		private List<Key> listOfKeys = new ArrayList<Key>();

		private OrderedStore()
		{
		}

		public void put(Key key, Listener2 listener)
		{
			if (!listeners.containsKey(key)) listOfKeys.add(key);
			listeners.put(key, listener);
		}

		/**
		 * Tries listeners in insertion order starting at index. If one declines, the rest are
		 * tried; when a later one succeeds, this one is attempted again with true. Returns false
		 * past the end or when none succeed. Recursion depth grows with the length of the chain.
		 */
		public boolean tryChain(int index)
		{
			// are we the last?
			if (index >= listOfKeys.size()) return false;

			// check this level first
			Key key = listOfKeys.get(index);
			Listener2 listener = listeners.get(key);
			if (listener.attempt(false)) return true;

			// subsequents?
			if (tryChain(index + 1))
			{
				// re-execute
				listener.attempt(true);
				return true;
			}
			return false;
		}

		public boolean anyActive()
		{
			for (Key key : listOfKeys)
			{
				if (listeners.get(key).isActive()) return true;
			}
			return false;
		}

		public void releaseAll() throws Exception
		{
			for (Key key : listOfKeys) listeners.get(key).release();
		}
	}
}
