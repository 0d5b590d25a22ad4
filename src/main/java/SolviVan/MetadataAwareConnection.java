package SolviVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * This class is responsible for executing queries on metadata tables.
 */
public class MetadataAwareConnection extends ChainedOperation implements MetadataProvider
{
    /**
     * These fields are static, so every instance shares one schema cache and one table list. In
     * this class the list only grows.
     */
    private static Object lock = new Object();
    private static volatile SchemaCache sharedCache;
    private static List<TableDefinition> tableCache = Collections.synchronizedList(new ArrayList<TableDefinition>());
    private Context connection;
    private MetadataOptions options = new MetadataOptions();

    /**
     * Creates new operation with connection.
     *
     * @param con Connection
     */
    public MetadataAwareConnection(DataConnection con)
    {
        // call ancestor constructor.
        super(con, null);

        // A connection that is Settings must also be a Context, or the cast throws.
        if (con instanceof Settings)
        {
            // use input parameter.
            this.connection= (Context) con;

            // apply configuration settings.
            applyConfig((Settings)con);
        }
    }

    /**
     * Bind to new connection and apply its configuration.
     * @param connection New connection.
     */
    @Override
    public void bindTo(DataConnection connection)
    {
        // connection changed?
        if (connection instanceof Context)
            this.connection = (Context)connection;

        // apply configuration settings.
        applyConfig(this.connection);
    }

    /**
     * Create statement for given query.
     * @param query Query to create wrapper for.
     * @return New platform statement.
     */
    @Override
    public PlatformStatement createQuery(SqlQuery query) throws Exception
    {
        // create prepared query from query.
        return createResultSet(new MetadataPreparedQuery(this.connection, query));
    }

    /**
     * Create wrapper for given statement.
     * @param statement Statement to create wrapper for.
     * @return New platform statement.
     */
    @Override
    public PlatformStatement createResultSet(PreparedQuery statement) throws Exception
    {
        // create wrapper for statement.
        return new MetadataPlatformStatement(statement.getQuery());
    }

    /**
     * Create wrapper for given query.
     * @param query Query to create wrapper for.
     * @return New platform statement.
     */
    @Override
    public PlatformStatement createDefaultQuery(SqlQuery query) throws Exception
    {
        // The query is not used; an empty statement is always returned.
        return new EmptyPlatformStatement(StatementKind.None);
    }

    /**
     * Get the inner connection.
     * @return The connection.
     */
    public DataConnection getConnection()
    {
        return this.connection;
    }

    /**
     * Retrieves the columns of a table based on catalog, schema and table names.
     * @param catalogName The name of the catalog.
     * @param schemaName The name of the schema.
     * @param tableName The name of the table.
     * @param tableType Not used.
     * @return The columns of the table.
     */
    @Override
    public ColumnInfo[] listTables(final String catalogName,final String schemaName,final String tableName,final String tableType) throws Exception
    {
        // tableType is not used. The table definition is shared and cached, see lookupTable.
        return MetadataAwareConnection.lookupTable(catalogName, schemaName, tableName, this.options).getColumns(this);
    }

    /**
     * Method to execute query.
     * @param statement Statement to execute.
     * @param queryArgs Additional arguments for the query.
     * @param maxResults Limit for number of results.
     * @return Result set for query.
     */
    @Override
    public QueryResult executeQuery(PreparedQuery statement, QueryArguments queryArgs, int maxResults) throws Exception
    {
        // get resource path from query.
        ResourcePath uri = statement.getQuery().getResourcePath();

        // check if the statement is a query.
        if (uri.getQueryModel() == null)
            throw ServerErrors.create(400, Messages.get("Only SELECT queries can be executed on metadata tables."));

        // preprocess uri, query arguments, and headers.
        ConnectionStringParser.preprocess(uri, queryArgs, this.connection.getHeaders());

        // get query model from resource path.
        QueryModel query = uri.getQueryModel();

        //create the parameter source and place in parameter array.
        DataCache cache = query.getSource();
        // Keys are lower-cased table names, each mapped to that table's column info.
        Hashtable parameterSourceTables = new Hashtable();

        // Without a source table no parameter source is added, and the result carries an empty
        // table.
        if(cache != null && !PlatformUtil.isNullOrEmpty(cache.getTable()))
        {
            //populate the cache
            ColumnInfo[] columns = this.listTables(cache.getCatalog(), cache.getSchema(), cache.getTable(), (String)null );
            if(!PlatformUtil.isNullOrEmpty(query.getTableName()))
                parameterSourceTables.put(query.getTableName().toLowerCase(),new ParameterSource(columns));
        }

        // check max value and source table.
        if (Limits.isEmptyLimit(maxResults) || cache == null || PlatformUtil.isNullOrEmpty(cache.getTable()))
        {
            // create dummy result set with column info only to return statement..
            MetadataResultSet resultSet = new MetadataResultSet(this.connection, query,  new ArrayList<>());

            //add parameter source tables to the returned result set.
            resultSet.setParameterSources(parameterSourceTables);

            // return result set.
            return resultSet;
        }

        // look up the table definition and get its rows.
        List items = MetadataAwareConnection.lookupTable(cache.getCatalog(), cache.getSchema(), cache.getTable(), this.options).getRows(this, statement.getRequest().getParameters(), query, queryArgs);

        // add total count to connection.
        if (SqlTypes.requiresTotalCount(query.getTableName()))
            this.connection.getStatistics().setTotalCount(items.size());

        // wrap table list in result list.
        MetadataResultSet result = new MetadataResultSet(this.connection, query, items);

        //add parameter source tables to the returned result set.
        result.setParameterSources(parameterSourceTables);

        // return result.
        return result;
    }

    /**
     * Method to prepare statement.
     * @param query Query to prepare.
     * @return Prepared statement for query.
     */
    @Override
    public PreparedQuery prepareStatement(SqlQuery query) throws Exception
    {
        // delegate to inner connection
        PreparedQuery statement = null;
        // The delegate gets the first chance; the metadata query is used only when there is no
        // delegate or it returns null.
        if (this.delegate != null)
            statement = this.delegate.prepareStatement(query);

        // check if we have a statement.
        if (statement == null)
        {
            // use default factory to create default query model.
            statement = new MetadataPreparedQuery(this.connection, query);
        }

        // return statement
        return statement;
    }

    //--------------------------------------------------------------------------------------------------
    private void applyConfig(Settings settings)
    {
        // applying configuration for metadata aware connection.
        if (settings != null)
        {
            // get error behavior from configuration.
            this.options.errorPolicy = ConnectionStringParser.getErrorPolicy(settings);
            // upper case identifiers option is false by default.
            this.options.upperCaseIdentifiers = settings.getBoolean("UpperCaseIdentifiers", false);
        }
        else
        {
            // don't modify metadata on errors
            this.options.errorPolicy = ErrorPolicy.None;
            // don't do uppercase identifiers by default
            this.options.upperCaseIdentifiers = false;
        }
    }

    /**
     * The first check avoids taking the lock once the cache exists. The second check, under the
     * lock, makes sure concurrent first callers create only one SchemaCache.
     */
    private static SchemaCache getSharedCache()
    {
        // check if a shared cache is available.
        if (MetadataAwareConnection.sharedCache != null)
            return MetadataAwareConnection.sharedCache;

        // create shared cache in a thread safe way.
        synchronized(MetadataAwareConnection.lock)
        {
            // check again.
            if (MetadataAwareConnection.sharedCache == null)
            {
                // create shared cache.
                MetadataAwareConnection.sharedCache = new SchemaCache();
            }
        }

        // return shared cache.
        return MetadataAwareConnection.sharedCache;
    }

    /**
     * Cached entries match on name or alias only. Catalog, schema and options affect only the
     * first lookup of a name; later calls reuse that entry whatever they pass.
     */
    private static TableDefinition lookupTable(String catalog, String schema, String table, MetadataOptions options) throws Exception
    {
        TableDefinition tableDef = null;

        // iterate through the existing internal list of tables and lookup the defined table by name
        for (int a = 0; a < MetadataAwareConnection.tableCache.size(); a++)
        {
            // get the table definition at index position a.
            TableDefinition table2Check = MetadataAwareConnection.tableCache.get(a);
            if (table2Check == null)
                continue;

            // An exact name match is tried before the aliases of the same entry.
            if(PlatformUtil.areEqual(table2Check.name, table))
            {
                tableDef = table2Check;
                break;
            }
            else
            {
                // check for alias
                String[] aliases = table2Check.getAliases();
                if (aliases != null && PlatformUtil.containsValue(aliases, table, true))
                {
                    tableDef = table2Check;
                    break;
                }
            }
        }

        // table found, return it
        if (tableDef != null)
           return tableDef;

        // if the table is missing (potential thread race condition) lock the array
        // and try again
        synchronized(MetadataAwareConnection.tableCache)
        {
            // iterate through the existing internal list of tables and lookup the defined table by name
            for (int a = 0; a < MetadataAwareConnection.tableCache.size(); a++)
            {
                // get the table definition at index position a.
                TableDefinition table2Check = MetadataAwareConnection.tableCache.get(a);
                // The second scan runs under the lock, so two threads missing the same table do
                // not both load and add it.
                if (table2Check != null && PlatformUtil.areEqual(table2Check.name, table))
                {
                    tableDef = table2Check;
                    break;
                }

                // check for alias
                String[] aliases = table2Check != null ? table2Check.getAliases() : null;
                if (aliases != null && PlatformUtil.containsValue(aliases, table, true))
                {
                    tableDef = table2Check;
                    break;
                }
            }

            if (tableDef == null)
            {
                // no entry was found for the requested table in the internal cached table list - look it up from the platform schema cache
                tableDef = MetadataAwareConnection.getSharedCache().lookup(catalog, schema, table, options);
                // Whatever the schema cache returns is stored and served to all later callers of
                // this name.
                MetadataAwareConnection.tableCache.add(tableDef);
            }
        }

        // return a reference to the located table definition
        return tableDef;
    }
}
