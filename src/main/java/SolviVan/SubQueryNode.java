package SolviVan;

import java.util.List;

/**
 * An abstract base class for correlated or scalar sub-queries. To evaluate its
 * value, a sub-query relies on an external executor.
 */
public abstract class SubQueryNode extends BaseNode
{

  private NodeExecutor parentNode;
  private Key planContext;
  private Executor context;
  private Datum node;
  private String name;
  private boolean keepNode;
  private boolean correlated;
  private Plan subQuery;

  /**
   * Walks up from the executor's owner to the nearest NodeExecutor. When there is none, the given
   * executor is used.
   */
  SubQueryNode(Key planKey, String string, Node parent, boolean c, boolean k, NodeExecutor executor, Executor ctx)
  {
    super(planKey, parent, string, string);
    this.planContext = planKey;
    PlanElement element = executor.getOwner();
    try
    {
      while (element != null && !((element instanceof NodeExecutor)))
        element = element.getParent();
    }
    catch (Exception e)
    {
    }
    this.parentNode = element != null ? (NodeExecutor) element : executor;
    this.context = ctx;
    this.name = string;
    this.keepNode = k;
    this.correlated = c;
  }

  /**
   * Creates a copy of this sub-query with the given settings.
   *
   * @param planKey    the plan context of the copy
   * @param name       the name of the copy
   * @param parent     the parent node
   * @param correlated <code>true</code> if the sub-query is correlated
   * @param executor   the external executor
   * @param ctx        the context the sub-query is evaluated in
   * @return the copy
   * @throws Exception
   */
  protected abstract Field createCopy(Key planKey, String name, Node parent, boolean correlated, NodeExecutor executor, Executor ctx) throws Exception;

  /**
   * Checks whether the specified {@link Cursor} holds a usable result for this sub-query.
   *
   * @param cursor the cursor to get the value from
   * @return <code>true</code> if the cursor provided sufficient data for this subquery
   * @throws Exception
   */
  protected abstract boolean isValidResult(Cursor cursor) throws Exception;

  /**
   * Returns the return value for this sub-query from the specified {@link Cursor}.
   *
   * @param cursor the cursor to get the value from
   * @return the {@link Datum} representing the return value of this sub-query
   * @throws Exception
   */
  protected abstract Datum readResult(Cursor cursor) throws Exception;

  /**
   * Fallback column that carries the sub-query's name for both of its names.
   */
  private Row defaultColumn(int i, int type)
  {
    return
        new Row(i, "", "", getSourceName(), getSourceName(),
            name, name, type, 0,
            2000, 0, 0, false, false, false, true,
            true, false, false, (String) null, (String) null, (List) null);
  }

  protected Row describeColumn(int dataType, ColumnInfo col)
  {
    // A missing descriptor falls back to the default column with type code 12, the same code
    // getColumn uses.
    if (col == null)
      return defaultColumn(dataType, 12);
    return describeColumn(dataType, col, name);
  }

  /**
   * Empty catalog and schema become "".
   */
  protected Row describeColumn(int dataType, ColumnInfo col, String name)
  {
    return Row.of(dataType,
        Strings.isEmpty(col.getCatalog()) ? "" : col.getCatalog(),
        Strings.isEmpty(col.getSchema()) ? "" : col.getSchema(),
        name,
        name,
        col);
  }

  protected Row createColumn(int i, int type) throws Exception
  {
    return defaultColumn(i, 12);
  }

  /**
   * Builds this sub-query's sub-plan.
   *
   * @return the sub-plan
   * @throws Exception
   */
  protected ConnectionContext buildSubPlan(QueryModel query, Options opts) throws Exception
  {
    return parentNode.prepare(context.getSession(), new Value(query), null, opts);
  }

  /**
   * Returns whether the cached value of this sub-query must be computed again.
   *
   * @param refresh <code>true</code> to indicate that a refresh is requested
   * @return <code>true</code> if the cached value must not be reused
   */
  protected boolean shouldRefresh(boolean refresh)
  {
    // The default never refreshes, so a cached value is reused until reset or evaluate clears it.
    return false;
  }

  /**
   * Executes the sub-query.
   *
   * @param refresh <code>true</code> to indicate that a refresh is requested
   * @param depth   the depth passed to the executor
   * @return the obtained cursor
   * @throws Exception
   */
  protected Cursor execute(boolean refresh, int depth) throws Exception
  {
    // Builds a fresh sub-plan on every call and keeps its plan in subQuery for the log and the
    // error text. refresh is not used here. When the subclass rejects the cursor, an SqlError
    // carrying the formatted SQL is thrown.
    ConnectionContext subPlan = buildSubQuery();
    subQuery = subPlan.getQueryNode().getRoot().getPlan();
    LogManager.logger(context.getSession())
        .log(LogMessage.of("Preparing to execute correlated or scalar sub-query:\n\t" + subQuery), LogLevel.INFO);
    Cursor cursor = parentNode.run(subPlan, depth, false);
    boolean valid = false;
    try
    {
      valid = checkResult(cursor);
    }
    finally
    {
      if (!valid && cursor != null)
        cursor.close();
    }
    if (!valid)
    {
      String sql = SqlFormatter.defaults().format(subQuery);
      throw Errors.wrap(new SqlError("Unsupported or wrong sub-query: " + sql));
    }
    return cursor;
  }

  protected Executor getContext()
  {
    return context;
  }

  /**
   * Returns the value of the sub-query, from the cached state when possible.
   *
   * @param refresh <code>true</code> to indicate that a refresh is requested
   * @return the {@link Datum} representing the return value of this sub-query
   * @throws Exception
   */
  protected Datum getResult(boolean refresh) throws Exception
  {
    // node is cleared before executing, so a failed run leaves no stale value. The cursor is
    // closed after reading unless isReusable is true.
    if (node != null && !shouldRefresh(refresh))
    {
      return node;
    }
    else
    {
      node = null;
      Cursor cursor = null;
      try
      {
        cursor = execute(refresh, context.getDepth());
        node = toNode(cursor);
        return node;
      }
      finally
      {
        if (cursor != null && !isReusable())
        {
          cursor.close();
        }
      }
    }
  }

  public boolean isReusable()
  {
    return false;
  }

  @Override
  public int getDataType()
  {
    // -99 until a value has been computed.
    return node != null ? node.getDataType() : -99;
  }

  @Override
  public boolean isCorrelated()
  {
    // Counts as correlated when flagged itself or when its parent is correlated.
    return (getParentNode() != null &&
        getParentNode().isCorrelated()) ||
        correlated;
  }

  @Override
  public void replaceOperand(Operand oldOperand, Operand newOperand)
  {
    // nothing to do
  }

  @Override
  public List<Operand> getOperands()
  {
    return null;
  }

  @Override
  public boolean isLeaf()
  {
    return true;
  }

  @Override
  public int compare(Datum val, Executor ctx)
  {
    try
    {
      // Returns 0 only for another sub-query with the same id. Every other value, and any error,
      // gives -1, so this is no ordering.
      return val instanceof SubQueryNode
          && getId() == ((SubQueryNode) val).getId()
          ? 0
          : -1;
    }
    catch (Exception e)
    {
      return -1;
    }
  }

  @Override
  public void reset() throws Exception
  {
    node = null;
  }

  @Override
  public void bind(Executor ctx) throws Exception
  {
    // do nothing
  }

  @Override
  public Datum evaluate(Entry entry) throws Exception
  {
    // Without keepNode, every evaluation reruns the sub-query. With it, the first result is reused
    // until reset.
    if (!keepNode)
    {
      node = null;
    }
    return getResult(false);
  }

  @Override
  public Datum evaluateFor(Entry entry) throws Exception
  {
    return evaluate(entry);
  }

  @Override
  protected Field copy() throws Exception
  {
    // The copy receives the resolved NodeExecutor rather than the executor first passed in.
    // keepNode is not passed on.
    return createCopy(planContext, name, getParentNode(), correlated, parentNode, context);
  }

  @Override
  public Row getColumn(int i, int type)
  {
    Row result = null;
    try
    {
      result = createColumn(i, type);
    }
    catch (Exception e)
    {
      // ignored, the default string column is used
    }
    // A subclass failure or a null column falls back to the default string column.
    return result != null ? result : defaultColumn(i, 12);
  }

  private ConnectionContext buildSubQuery() throws Exception
  {
    return buildSubPlan(planContext.getQuery(), null);
  }

  private boolean checkResult(Cursor cursor) throws Exception
  {
    return isValidResult(cursor);
  }

  private Datum toNode(Cursor cursor) throws Exception
  {
    return readResult(cursor);
  }

}
