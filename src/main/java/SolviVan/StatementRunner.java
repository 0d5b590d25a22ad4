/*
 * Prepares a statement on the held connection, runs it with the held parameters, and keeps
 * statement and result for close to release.
 */
package SolviVan;

public class StatementRunner
{
	private final Value connection;

	private final ParameterList query;

	private PreparedQuery statement;

	private QueryResult result;

	public StatementRunner(Value connection, ParameterList query)
	{
		this.connection = connection;
		this.query = query;
	}

	public QueryResult execute(ConnectionHandler connectionHandler)
		throws Exception
	{
		statement = connectionHandler.prepare(new StatementRequest(connection, 1));
		result = connectionHandler.executeQuery(statement, query, 0);
		return result;
	}

	/**
	 * Closes the result before the statement, ignoring failures from either, and skips parts that
	 * execute never created.
	 */
	public void close()
	{
		if (result != null)
		{
			try
			{
				result.close();
			}
			catch (Exception ignored)
			{
			}
		}
		if (statement != null)
		{
			try
			{
				statement.close();
			}
			catch (Exception ignored)
			{
			}
		}
	}

}
