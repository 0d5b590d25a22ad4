package SolviVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds portions of an HTTP GET URL based on the Query Model.
 */
public abstract class RequestBuilder extends BaseRequestBuilder {

  /**
   * Either the request implements full-text search or not.
   */
  protected boolean fullText;

  /**
   * The source filter applicable to the current request.
   */
  protected SourceFilter sourceFilter = null;

  private IssueSource issueSource;

  protected int rowFrom = -1;
  protected int rowTo = -1;

  /**
   * The skip count in rows for the current request.
   */
  protected int skipCount = 0;

  /**
   * The result offset in rows for the current request.
   */
  protected int resultOffset = 0;

  /**
   * The result row limit for the current request.
   */
  protected int rowLimit = -1;

  /**
   * Custom title of the request.
   */
  protected String customTitle = null;

  /**
   * Parameters to be added to the query.
   */
  protected final List<QueryParam> parameters = new ArrayList<QueryParam>();

  /**
   * The expand names.
   */
  protected final ArrayList<String> expandNames = new ArrayList<String>();

  /**
   * The parent path and XPath of the repeated element.
   */
  protected String parentPath = null;
  protected String parentXPath = null;

  protected boolean hasFilter;

  /**
   * When set, an empty key value makes checkKeyNotFound return true instead of raising an error.
   */
  protected boolean keyNotFoundOk = false;

  private static final String[][] keyPairs = {
    {"ProjectKey", "ProjectId"},
    {"IssueId", "IssueKey"},
    {"GroupId", "GroupName"}
  };

  /**
   * Creates a new RequestBuilder for the given source and query.
   */
  public RequestBuilder(Query query, ParameterSource source) {
    super(query, source);
  }

  @Override
  public void init() throws RequestException {
    // Computed before getIssueSource, which reads hasFilter to pick the source, and before
    // super.init().
    hasFilter = RequestValidator.getRequiredUdColumns(params);
    getIssueSource();
    super.init();
  }

  /**
   * Gets the issue source, creating it on first use.
   */
  protected IssueSource getIssueSource() {
    if (issueSource == null) {
      boolean isRequestUdDependent = hasFilter || RequestValidator.getRequiredUdColumns(params);
      // The source is "issues" when required UD columns are involved, otherwise "Queues" when a
      // queue view id is set, otherwise the source name. It is built once, so a later setFullText
      // call does not change it.
      String source = isRequestUdDependent ? "issues" : !PlatformUtil.isEmpty(params.getProperty("other:queueViewQueueId")) ? "Queues" : params.getSourceName();
      this.issueSource = IssueSource.create(source, fullText);
      this.issueSource.setContext(this.context);
    }
    return issueSource;
  }

  /**
   * Adds a WHERE clause to the query.
   */
  protected void addWhere(Term expression) {
    clauses.add(new PendingClause(expression, ClausePosition.Where));
  }

  /**
   * Validates the operator and adds a WHERE clause to the query.
   */
  protected void addFilter(Term predicate, ColumnInfo column) throws RequestException {
    checkOperator(column, predicate);
    addWhere(predicate);
  }

  /**
   * Adds a WHERE clause with a constant term.
   */
  protected void addEmptyWhere() {
    clauses.add(new PendingClause(Terms.TRUE, ClausePosition.Where));
  }

  /**
   * Gets whether a column is a pseudo-column and therefore puts special requirements on its usage.
   */
  protected static boolean isPseudoColumn(ColumnInfo column) {
    return column != null && PlatformUtil.parseBoolean(column.getProperty("IsPseudoColumn"), false);
  }

  /**
   * Performs pseudo-column related input validation.
   */
  protected void checkOperator(ColumnInfo column, Term predicate) throws RequestException {
    Operator op = Operator.UNKNOWN;
    // Predicates other than RangeClause keep Operator.NONE, so a pseudo-column accepts only an
    // equality RangeClause.
    if (predicate instanceof RangeClause) {
      op = ((RangeClause) predicate).getOperator();
    }
    if (isPseudoColumn(column) && (op != Operator.EQUAL)) {
      throw Errors.wrap(new SqlError.Builder()
        .withCode(393220)
        .withType(ErrorType.SQL)
        .withMessage(ErrorMessages.DEFAULT, "An unsupported operator was used for the '{0}' pseudo-column." +
          " Refer to our documentation for more details.", column.getName()).build());
    }
  }

  /**
   * Gets whether the given operator is supported by the given column.
   */
  protected boolean isOperatorSupported(ColumnInfo column, Operator op) {
    // Spaces in the property become underscores before the lookup. An empty property means no
    // operator is supported.
    String what = PlatformUtil.replace(column.getProperty("other:supportedoperators"), " ", "_");
    if (PlatformUtil.isEmpty(what)) return false;
    return ConnectionStringParser.supports(what, op);
  }

  /**
   * Gets whether the given value is allowed by the given operator on the given column.
   */
  protected boolean isValueAllowed(Operator operator, ColumnInfo column, FilterValue value) {
    //Check for wrong filter parameter value
    if (operator == Operator.EQUAL || operator == Operator.NOT_EQUAL) {
      // Without empty-comparison support, a null or empty value is refused. With it, only a
      // null or NULL-kind value is refused.
      if (!PlatformUtil.parseBoolean(column.getProperty("other:supportsEmptyComparison"), false)) {
        if (value == null || PlatformUtil.isEmpty(value.getValue())) {
          return false;
        }
      }
      else {
        if (value == null || value.getKind() == ConnectionStringParser.ValueKind.NULL) {
          return false;
        }
      }
    }

    //Check for wrong "in (values)" parameter value
    if (operator == Operator.IN || operator == Operator.NOT_IN) {
      // Any empty item in an IN list is refused unless empty comparison is supported. A null list
      // passes.
      if (!PlatformUtil.parseBoolean(column.getProperty("other:supportsEmptyComparison"), false)) {
        List<String> list = value != null ? value.getList() : null;
        if (list != null) {
          for (String x : list) {
            if (PlatformUtil.isEmpty(x)) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Checks whether a key column is compared for equality with an empty value.
   * Raises an error unless keyNotFoundOk is set.
   *
   * @return true when the key value is empty and keyNotFoundOk is set.
   */
  protected boolean checkKeyNotFound(ColumnInfo column, Operator op, boolean hasKeyValue, FilterValue filterValue) throws RequestException {
    // A column counts as a key when it is flagged as one or its name is in keyColumnNames,
    // ignoring case. The method returns true only for equality with no key value, a non-null empty
    // filter value, and keyNotFoundOk set.
    if (column != null && (column.isKeyColumn()
        || PlatformUtil.containsIgnoreCase(keyColumnNames, column.getName(), true))) {
      if (op == Operator.EQUAL && !hasKeyValue) {
        if (filterValue != null && PlatformUtil.isEmpty(filterValue.getValue())) {
          if (!keyNotFoundOk) {
            throw Errors.fromMessage(ErrorMessages.of(0, "A row with that key was not found"));
          }
          else {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Recomputes the paging parameters.
   */
  protected void updatePaging() throws RequestException {
    // Only resultOffset is recomputed. The other paging fields are inputs.
    resultOffset = Paging.compute(rowLimit, resultOffset, rowFrom, rowTo, skipCount);
  }

  /** Add a custom parameter to the URL. */
  public void addParameter(QueryParam param) {
    parameters.add(param);
  }

  @Override
  protected void buildQuery() throws RequestException {

    // resolveParentPath runs first because it does nothing once any parameter exists, and
    // appendExpand adds one. appendExpand must also come before appendParams so the expand
    // parameter ends up in the built string.
    resolveParentPath();
    prepareSelect();
    prepareOrder();
    appendExpand();
    appendParams();
  }

  protected void prepareSelect() throws RequestException {

  }

  protected void prepareOrder() throws RequestException {

  }

  /**
   * Appends the expand parameters to the URL.
   */
  protected void appendExpand() throws RequestException {
    addExpandParam();
  }

  /**
   * Appends the parameters to the URL.
   */
  protected void appendParams() throws RequestException {
    String paramStr = ConnectionStringParser.buildString(parameters, true, true, true);
    if (!PlatformUtil.isEmpty(paramStr) && url != null && url.indexOf('?') >= 0 && PlatformUtil.startsWith(paramStr, "?", false)) {
      paramStr = "&" + paramStr.substring(1);
    }
    url = url + paramStr;
    url = UrlUtil.normalize(url);
  }

  public boolean supportsPaging() throws RequestException {
    return true;
  }

  /**
   * Adds the expand parameter if necessary.
   */
  protected void addExpandParam() {
    if (expandNames.size() > 0) {
      parameters.add(new QueryParam("expand", PlatformUtil.join(",", expandNames)));
    }
  }

  /**
   * Adds an expand parameter for a column name.
   */
  protected void addExpandName(ColumnInfo column) {
    String propertyValue = column.getProperty("other:expandparameter");
    // Duplicate expand names are skipped. appendValue runs even when the column has no expand
    // property.
    if (!PlatformUtil.isEmpty(propertyValue) && !PlatformUtil.contains(expandNames, propertyValue)) {
      expandNames.add(propertyValue);
    }

    appendValue(column);
  }

  /**
   * Resolves the parent XPath.
   */
  private void resolveParentPath() {
    if (this.parameters.size() > 0) return;

    String xpath = params.getProperty("other:parentSubRepeatElementXPath");
    if (PlatformUtil.isEmpty(xpath)) return;
    parentPath = ResultRequestFactory.getParentPath(xpath);
    parentXPath = xpath;
  }

  /**
   * Adds a ColumnInfo value to the request.
   */
  protected abstract void appendValue(ColumnInfo col);

  protected boolean hasParam(String name) {
    return UrlUtil.containsParam(this.parameters, name);
  }

  protected void removeParam(String name) {
    UrlUtil.remove(this.parameters, name);
  }

  /**
   * Gets whether a URL key or key-pair parameter exists for a given name.
   */
  protected boolean hasKeyParam(String name) {
    // Names in one keyPairs row are interchangeable: asking for "IssueKey" is true when an
    // "IssueId" parameter exists. A name found in no row always gives false.
    for (String[] pair : keyPairs) {
      if (PlatformUtil.containsIgnoreCase(pair, name, true)) {
        for (String p : pair) {
          if (hasParam(p)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Decodes a literal value if the input column type requires so.
   */
  protected static String decodeValue(ColumnInfo column, String value) {
    if (column.getType() == Types.INTEGER)
      value = ValueEncoder.decode(value);
    return value;
  }

  /**
   * Converts a string of the form "2000-01-01T12:34:56.789+06:00"
   * to "2000-01-01T12:34:56.789+0600".
   * The last colon is stripped when it is within the last three characters.
   */
  protected static String stripTimeZoneColon(String value) {
    // Null or empty input is returned unchanged.
    int index = PlatformUtil.isEmpty(value) ? -1 : value.lastIndexOf(':');
    if (index >= 0 && (value.length() - index) <= 3) {
      value = value.substring(0, index) + value.substring(index + 1);
    }
    return value;
  }

  /**
   * Sets whether the request uses full-text search.
   */
  public void setFullText(boolean fullText) {
    this.fullText = fullText;
  }

  /**
   * Explicitly sets the custom title.
   */
  public void setCustomTitle(String title) {
    customTitle = PlatformUtil.coalesce(title, customTitle);
  }

  /**
   * Sets the result offset directly.
   */
  public void setResultOffset(int off) {
    resultOffset = off;
  }

  /**
   * Sets the skip count directly.
   *
   * @param skip the skipped record count.
   */
  public void setSkipCount(int skip) {
    skipCount = skip;
  }

  /**
   * Sets the skip count converting from a string.
   *
   * @param skip the skipped record count.
   */
  public void setSkipCountText(String skip) {
    skipCount = PlatformUtil.parseInt(skip, 0);
  }

  /**
   * Gets the skip count in rows.
   */
  public int getSkipCount() {
    return skipCount;
  }

  /**
   * Gets the row from value for this request.
   */
  public int getRowFrom() {
    return rowFrom;
  }

  /**
   * Sets the row limit directly.
   */
  public void setRowLimit(int limit) {
    this.rowLimit = limit;
  }

  /**
   * Gets the row to value for this request.
   */
  public int getRowTo() {
    return rowTo;
  }

  /**
   * Gets the XPath used to select the parent(s) for the current request.
   */
  public String getParentXPath() {
    return parentXPath;
  }

  /**
   * Sets whether an empty key value is accepted instead of raising an error.
   */
  public void setKeyNotFoundOk(boolean b) {
    this.keyNotFoundOk = b;
  }

  /**
   * Sets the source filter of the request.
   */
  public void setSourceFilter(SourceFilter val) {
    this.sourceFilter = val;
  }

  private static final String[] keyColumnNames = {"IssueId", "IssueKey", "Key", "ProjectId", "ProjectKey"};
}
