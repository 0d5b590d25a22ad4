/*
 * Builds a result set for a query and returns it after processing through ResultSetWrapper with
 * the same query.
 */
package SolviVan;

public class QueryExecutor2 extends MetadataAwareConnection
{
	public QueryExecutor2( final ConnectionHandle connection )
	{
		super( connection );
	}

	public QueryResult executeQuery( final Query query ) throws Exception
	{
		final QueryResult resultSet = createResultSet( query );

		return new ResultSetWrapper( resultSet ).process( query );
	}
	
}
