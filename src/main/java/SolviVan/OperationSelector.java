package SolviVan;

/**
 * Operation selector
 *
 */
public class OperationSelector implements OperationFactory
{
	/**
	 * Statement-type selection runs first, and service operations are tried only when it returns
	 * null. If neither matches, error 393220 is thrown.
	 */
	@Override
	public Operation execute( final Context context, final Value operation, final QueryState state ) throws OperationException
	{
		Operation selectedOperation = selectOperation( context, operation );
		if( selectedOperation != null )
		{
			return selectedOperation;
		}

		selectedOperation = selectServiceOperation( context, operation, state );
		if( selectedOperation != null )
		{
			return selectedOperation;
		}

		throw Errors.toException( new ApplicationException.Builder().code( 393220 ).
				type( ErrorType.SQL ).
				property( ErrorKeys.P_INTERNAL_MESSAGE, "Could not execute operation." ).build() );
	}

	/**
	 * Select an operation to execute based on the given data
	 * @param context The current context
	 * @param operation The operation data
	 * @return The operation to execute
	 */
	private static Operation selectOperation( final Context context, final Value operation ) throws OperationException
	{
		// A null operation defers to service selection.
		if( operation == null )
		{
			return null;
		}

		final StatementType type = operation.getType();

		if( type == StatementType.SELECT )
		{
			return selectPagingOperation( context, operation );
		}
		else if( type == StatementType.INSERT )
		{
			return new IssueBulkInsert();
		}
		else if( type == StatementType.UPDATE )
		{
			return new WorkflowUpdateHandler();
		}
		else if( type == StatementType.DELETE )
		{
			return new DeleteOperation();
		}
		else if( type == StatementType.GETDELETED )
		{
			return new GetDeletedWorklogsOperation();
		}

		// Any other statement type returns null so that execute falls through to service
		// selection.
		return null;
	}

	/**
	 * Select a paging related operation to execute based on the given data
	 * @param context The current context
	 * @param operation The operation data
	 * @return The operation to execute
	 */
	private static Operation selectPagingOperation( final Context context, final Value operation ) throws OperationException
	{
		// The paging mode comes from a service URL built from the operation source's cached base
		// URL, resource path and parameters.
		final String type = getOperationName( context, operation );

		// Paging query
		if( "SEARCH".equals( type ) )
		{
			return new IssueSearchPageHandler();
		}
		else if( "NEXT_PAGE_TOKEN".equals( type ) )
		{
			return new PagedResultsStep();
		}
		else if( "CLIENT_PAGING".equals( type ) )
		{
			return new PagedJsonFetcher();
		}
		else if( "EXPAND_PAGINATION".equals( type ) )
		{
			return new ExpandPaginationOperation();
		}
		else if( "USE_JQL".equals( type ) )
		{
			return new PagedSearchOperator();
		}

		// Default paging operation
		return new JiraScreenRowsAction();
	}

	/**
	 * Selects a service-based operation to execute based on the given data
	 * @param context The current context
	 * @param operation The operation data
	 * @param state The current query state
	 * @return The operation to execute
	 * @throws OperationException Thrown if the operation cannot be prepared
	 */
	private static Operation selectServiceOperation( final Context context, final Value operation, final QueryState state ) throws OperationException
	{
		final RequestContext requestContext = state.getContext();

		// Retrieve operation information
		final String operationName = ProcedureSupport.getOperationName( operation, requestContext );
		// The operation is registered and its parameters validated before any name is matched.
		// This happens even when no name matches and null is returned.
		context.registerOperation( PlatformUtil.resolveConstraint( requestContext.getProperty( "constraintTypes" ), ProcedureSupport.getOperationType( operationName ) ), operationName );

		// Validate the procedure parameters
		ProcedureSupport.validateProcedureParameters( context, operation );

		// Sub-type operations
		if( PlatformUtil.equalsIgnoreCase( "testconnection", operationName ) )
		{
			return new CurrentUserStep();
		}
		else if( PlatformUtil.equalsIgnoreCase( "listschemas", operationName ) )
		{
			return new JiraCatalogLoader();
		}
		else if( PlatformUtil.equalsIgnoreCase( "listtables", operationName ) )
		{
			return new StandardTableMarker();
		}
		else if( PlatformUtil.equalsIgnoreCase( "listcolumns", operationName ) )
		{
			return new MetadataTableLoader();
		}
		else if( PlatformUtil.equalsIgnoreCase( "listprocedures", operationName ) )
		{
			return new ListProceduresOperation();
		}
		else if( PlatformUtil.equalsIgnoreCase( "listprocedureparameters", operationName ) )
		{
			return new JiraProcedureMetadata();
		}
		else if( PlatformUtil.isOneOf( new String[]{ "getoauthaccesstoken", "refreshoauthaccesstoken", "getoauthauthorizationurl" }, operationName, true ) )
		{
			return new OAuthOperation();
		}
		else if( PlatformUtil.equalsIgnoreCase( "changeissuestatus", operationName ) )
		{
			return new IssueTransitionCommand();
		}
		else if( PlatformUtil.equalsIgnoreCase( "assignpermissionscheme", operationName ) )
		{
			return new EvdaRen.ProjectPermissionSchemeUpdater();
		}
		else if( PlatformUtil.equalsIgnoreCase( "selecttimetrackingprovider", operationName ) )
		{
			return new SelectTimeTrackingProviderOperation();
		}
		else if( PlatformUtil.equalsIgnoreCase( "settimetrackingsettings", operationName ) )
		{
			return new TimeTrackingConfigUpdater();
		}
		else if( PlatformUtil.equalsIgnoreCase( "gettimetrackingsettings", operationName ) )
		{
			return new GetTimeTrackingSettingsOperation();
		}
		else if( PlatformUtil.equalsIgnoreCase( "getcurrentuser", operationName ) )
		{
			return new GetCurrentUserOperation();
		}
		else if( PlatformUtil.equalsIgnoreCase( "createcustomfield", operationName ) )
		{
			return new CustomFieldCreator();
		}
		else if( PlatformUtil.equalsIgnoreCase( "downloadattachment", operationName ) )
		{
			return new AttachmentDownloader();
		}
		else if( PlatformUtil.equalsIgnoreCase( "uploadattachment", operationName ) )
		{
			return new UploadAttachmentOperation();
		}
		else if( PlatformUtil.isOneOf( new String[]{ "archiveissues", "unarchiveissues" }, operationName, true ) )
		{
			return new BulkIssueLoader();
		}
		else if( PlatformUtil.equalsIgnoreCase( "archiveissuesjql", operationName ) )
		{
			return new JqlArchiveStep();
		}
		else if( PlatformUtil.equalsIgnoreCase( "createarchivedissuesexport", operationName ) )
		{
			return new ArchivedIssuesExportOperation();
		}
		else if( PlatformUtil.equalsIgnoreCase( "deleteandswapgroup", operationName ) )
		{
			return new GroupDeleter();
		}
		else if( PlatformUtil.equalsIgnoreCase( "createissueschema", operationName ) )
		{
			return new CreateIssueSchemaOperation();
		}
		else if( PlatformUtil.equalsIgnoreCase( "createschema", operationName ) )
		{
			return new CreateSchemaOperation();
		}

		// A null result makes execute throw error 393220.
		return null;
	}

	/**
	 * Retrieves the paging mode configured for the given operation
	 * @param context The query context
	 * @param operation The operation to inspect
	 * @return The paging mode of the operation
	 * @throws OperationException Thrown if the data is invalid
	 */
	private static String getOperationName( final Context context, final Value operation ) throws OperationException
	{
		final DataCache cache = operation.getSource().getCache();
		final String serviceUrl = ConnectionStringParser.buildServiceUrl( context, cache.getBaseUrl(), cache.getResourcePath(), cache.getParameters(), true, false );
		return PagingModeResolver.resolve( serviceUrl );
	}
}
