package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request of one page of a table read with a JQL parameter (the USE_JQL paging mode:
 * the issues of a board or a sprint): the table's read path (ResourceRegistry) with its
 * placeholders filled from "column = value" conditions, the statement's WHERE and ORDER BY as the
 * jql parameter (JqlTranslator; what JQL cannot say is left to the engine, which filters the rows
 * again), then startAt or nextPageToken and maxResults as the table's paging configuration names
 * them. getQuery() gives the path and query string, relative to the API prefix.
 */
public class SearchQuery {
    private final TableDescriptor table;
    private final ParameterSource layout;
    private Context connection;
    private boolean cloud;
    private Filter filter;
    private TableDescriptor options;
    private int pageSize = -1;
    private int startAt;
    private String nextPageToken;
    private boolean useDefaultOrderBy = true;
    private Object fieldResolver;
    private EvaluationState state;

    private String query;
    private String jql;
    private List<Term> pendingTerms = new ArrayList<Term>();

    public SearchQuery(TableDescriptor table, ParameterSource layout) {
        this.table = table;
        this.layout = layout;
    }

    public void setConnection(Context connection) {
        this.connection = connection;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * The table attributes that name the paging parameters ("other:pagingConfig"); the table's own
     * when not set.
     */
    public void setOptions(TableDescriptor options) {
        this.options = options;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    /**
     * The token of the page to read (next-page-token paging); null for the first page.
     */
    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    /**
     * Without an ORDER BY JQL can write, the issues are read in id order (so the pages do not
     * overlap).
     */
    public void setUseDefaultOrderBy(boolean useDefaultOrderBy) {
        this.useDefaultOrderBy = useDefaultOrderBy;
    }

    /**
     * Kept for the caller; the JQL names of the columns come from their metadata.
     */
    public void setFieldResolver(Object fieldResolver) {
        this.fieldResolver = fieldResolver;
    }

    public Object getFieldResolver() {
        return fieldResolver;
    }

    /**
     * The statement's executor, for the values of bound parameters.
     */
    public void setState(EvaluationState state) {
        this.state = state;
    }

    public void build() throws QueryException {
        JqlTranslator translator = new JqlTranslator(layout);
        translator.setState(state);
        if (connection != null) {
            translator.setClientSideKeyColumns(!Checks.isEqual(connection.getProperty("KeyColumnOperators"), "Server-Side"));
        }
        Term where = filter != null ? filter.getCondition() : null;
        List<OrderClause> orderBy = filter != null ? filter.getOrderBy() : null;
        JqlQuery jqlQuery = translator.buildQuery(where, orderBy);
        if (!translator.isOrderByTranslated() && useDefaultOrderBy) {
            jqlQuery.addOrderBy("id", false);
        }
        pendingTerms = translator.getPendingTerms();
        jql = jqlQuery.toString();

        String[] templates = PathSet.toPaths(new PathOptions(ResourceRegistry.find(table.getName()), cloud, OperationType.SELECT)
                .withParameters(true).getPathSets());
        List<UrlParameter> parameters = pathParameters(where, layout, templates);
        if (jql.length() > 0) {
            parameters.add(new UrlParameter("jql", jql, "JQL", "="));
        }
        int[] pathIndex = {-1};
        String path = QueryTools.buildRequest(parameters, templates, true, true, true, false, pathIndex, table);

        PagingConfig paging = PagingConfig.fromRequest(options != null ? options : table);
        if (paging.hasNextPageToken()) {
            if (!Checks.isEmpty(nextPageToken)) {
                parameters.add(new UrlParameter("nextPageToken", nextPageToken));
            }
        } else {
            parameters.add(new UrlParameter(paging.getStartAtField(), Integer.toString(startAt)));
        }
        if (pageSize > 0) {
            parameters.add(new UrlParameter(paging.getMaxResultsField(), Integer.toString(pageSize)));
        }
        String rest = ConnectionStringParser.buildString(parameters, false, true, true);
        query = rest.length() == 0 ? path : path + (path.indexOf('?') >= 0 ? "&" : "?") + rest;
    }

    /**
     * The path and query string of the request.
     */
    public String getQuery() {
        return query;
    }

    /**
     * The WHERE terms the engine must still filter the rows by.
     */
    public List<Term> getPendingTerms() {
        return pendingTerms;
    }

    /**
     * The path parameters a WHERE gives: each "column = value" under AND whose column (by name or
     * "other:urlname") is a placeholder of one of the templates.
     */
    static List<UrlParameter> pathParameters(Term where, ParameterSource layout, String[] templates) {
        List<UrlParameter> parameters = new ArrayList<UrlParameter>();
        collectPathParameters(where, layout, templates, parameters);
        return parameters;
    }

    private static void collectPathParameters(Term where, ParameterSource layout, String[] templates, List<UrlParameter> out) {
        if (where instanceof BinaryClause) {
            BinaryClause binary = (BinaryClause) where;
            if (binary.getOperator() == LogicalOperator.And) {
                collectPathParameters(binary.getLeft(), layout, templates, out);
                collectPathParameters(binary.getRight(), layout, templates, out);
            }
            return;
        }
        if (!(where instanceof RangeClause) || where instanceof InClause || ((RangeClause) where).getOperator() != Operator.EQUAL) {
            return;
        }
        RangeClause range = (RangeClause) where;
        if (!(range.getLeft() instanceof ValueClause) || !(range.getRight() instanceof Literal)) {
            return;
        }
        Object value = ((Literal) range.getRight()).getValue();
        String columnName = ((ValueClause) range.getLeft()).getColumnName();
        ColumnInfo column = layout != null ? layout.getColumn(columnName) : null;
        if (value == null || column == null) {
            return;
        }
        for (String name : new String[] {column.getProperty("other:urlname"), column.getName()}) {
            if (!Checks.isEmpty(name) && isPlaceholder(templates, name)) {
                out.add(new UrlParameter(name, String.valueOf(value), column.getName(), "="));
                return;
            }
        }
    }

    private static boolean isPlaceholder(String[] templates, String name) {
        String placeholder = "{" + name.toLowerCase(java.util.Locale.ROOT) + "}";
        for (String template : templates) {
            if (template != null && template.toLowerCase(java.util.Locale.ROOT).contains(placeholder)) {
                return true;
            }
        }
        return false;
    }
}
