/*
 * Loads a table's column metadata when init is called. init reads the table name, catalog and
 * schema from the query state's metadata and sets the flags, then loadDescriptor looks for a .rsd
 * descriptor by trying three names in turn. processFields adjusts each described column, records
 * its url name and column name as keys, and saves it into the metadata, adding an _ADF sibling
 * column where that applies. For an issues table with custom fields requested, the collected key
 * sets then go to a column builder, so the columns must be processed before resolveSubtables runs.
 */
package SolviVan;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * Loads the column metadata of a table from its internal .rsd descriptor.
 */
public class MetadataTableLoader implements Initializable
{
	/**
	 * Both sets hold keys made by Checks.toKey and are never cleared, so a second init on the same
	 * instance adds to the earlier names.
	 */
	private final HashSet<String> urlNames = new HashSet<> ( ), columnNames = new HashSet<> ( );

	private Context context;
	private Metadata metadata;
	private String tableName, catalog, schema;
	private boolean isCloud, returnHTML, foreignSchema, isRestV3;

	/**
	 * applyVisibility matches these names case-insensitively; in a foreign schema they are forced
	 * visible.
	 */
	private static final String[] PROJECT_KEY_FIELDS =
	{
		"ProjectId",
		"ProjectKey",
		"ProjectKeyOrId"
	};

	/**
	 * Maps a column key to the expand parameter that applyPseudoColumnRules sets, used only when
	 * the instance is not cloud.
	 */
	private static final Hashtable expandMap = new Hashtable( );

	static
	{
		expandMap.put( "comments", "comment" );
		expandMap.put( "attachments", "attachment" );
	}

	@Override
	public void init( Context ctx, Value v, QueryState state ) throws QueryException
	{
		this.context = ctx;
		this.metadata = state.getContext( );
		this.tableName = metadata.getString( "TableName" );

		// A blank table name returns before catalog, schema and the flags are set, and nothing is
		// loaded.
		if ( Checks.isBlank( tableName ) ) return;

		// The value from the metadata wins; the connection's catalog and schema are used only when
		// it is blank.
		catalog = Checks.defaultIfBlank( metadata.getString( "CatalogName" ), context.getCatalog( ) );
		schema = Checks.defaultIfBlank( metadata.getString( "SchemaName" ), context.getSchema( ) );

		// A schema other than "JIRA" is a foreign schema.
		foreignSchema = !Checks.isBlank( schema ) && !Checks.equalsIgnoreCase( schema, "JIRA" );

		// Cloud or Server instance.
		isCloud = JiraServerInfo.isCloud( ctx );

		// Whether rendered HTML values are returned.
		returnHTML = ctx.getBoolean( "ReturnHTMLValues", false );

		this.isRestV3 = ( JiraServerInfo.getApiType( metadata ) == ApiType.REST_V3 );

		loadDescriptor( );
	}

	private void resolveSubtables() throws QueryException
	{
		// The builder receives the name sets that processFields has filled.
		JiraColumnBuilder builder = new JiraColumnBuilder ( catalog, schema, (Environment) metadata, urlNames, columnNames );
		if ( isCloud )
		{
			// Only on cloud is the builder limited to the custom field ids found for the schema; a
			// null result sets no limit.
			HashSet set = new ProjectCustomFieldFinder( (DataSession) context, catalog ).getCustomFieldIds( schema );
			if ( set != null ) builder.setAllowedFieldIds( set );
		}
		builder.loadColumns( );
	}

	/** Loads the table's .rsd descriptor and registers its columns.
	 * @throws QueryException if loading fails */
	private void loadDescriptor() throws QueryException
	{
		// 1. The Cloud or Server specific descriptor.
		String descriptor = Checks.format( ( isCloud ? "{0}CloudInternal.rsd" : "{0}ServerInternal.rsd" ), tableName );

		// For example, table "Issues" on cloud gives "IssuesCloudInternal.rsd", and on server
		// "IssuesServerInternal.rsd".
		TableDescriptor table = Descriptors.load( catalog, schema, descriptor, context );

		boolean returnCustomFields = context.getBoolean( "IncludeCustomFields", false );
		boolean returnDbFields = context.getBoolean( "ReturnIssuesDetails", false );

		if ( table == null )
		{
			// 2. The common descriptor.
			table = Descriptors.load( catalog, schema, descriptor = Checks.format( "{0}Internal.rsd", tableName ), context );

			// If the common "{0}Internal.rsd" descriptor is also missing, the queue lookup is the
			// last choice.
			if ( table == null )
			{
				// 3. The Queues descriptor, for queue tables.
				descriptor = findQueueDescriptor( tableName );
				if ( descriptor == null ) return;

				table = Descriptors.load( catalog, schema, descriptor, context );
			}

			if ( table == null ) return;
		}

		boolean isIssues = Validator.isIssuesTable( table );

		// The descriptor name passed on is the one that actually loaded, because each fallback
		// reassigns it.
		processFields( isIssues, table, descriptor, returnDbFields );

		// Adds the custom field columns to the issues table.
		if ( isIssues && returnCustomFields ) resolveSubtables( );
	}

	private void processFields(boolean isIssues, TableDescriptor table, String descriptor, boolean returnDbFields) throws QueryException
	{
		boolean isVirtual = Checks.equalsIgnoreCase( table.getType( ), "VIEW" );

		for ( ColumnDef.Spec column : Descriptors.loadColumns( catalog, schema, tableName, descriptor, context ) )
		{
			// Visibility is set before the pseudo-column rules, and both run before the pseudo
			// flag is read below, so a column un-pseudoed here gets its url name recorded.
			applyVisibility( column, isVirtual );

			if ( isIssues ) applyPseudoColumnRules( column, returnDbFields );

			String urlname = (String) column.attributes.get( "other:urlname" );

			if ( !Checks.isBlank( urlname ) && !column.pseudo ) urlNames.add( Checks.toKey( urlname ) );

			columnNames.add( Checks.toKey( column.name ) );

			// A text column under REST v3 gets a sibling named with "_ADF", e.g. "Description"
			// gives "Description_ADF". Each column points to the other through other:adfSibling,
			// and the sibling is saved before its base column.
			if ( isRestV3 && Checks.equalsIgnoreCase( (String) column.attributes.get( "other:adftype" ), "text" ) )
			{
				String adfColumnName = column.name + "_ADF";

				columnNames.add( Checks.toKey( adfColumnName ) );

				column.attributes.put( "other:adfSibling", adfColumnName );

				ColumnDef adfSibling = createAdfSibling( column, adfColumnName );

				Descriptors.save( adfSibling, metadata );
			}

			Descriptors.save( column.build( ), metadata );
		}
	}

	private ColumnDef createAdfSibling( ColumnDef.Spec columnSpec, String adfColumnName )
	{
		// The sibling copies only the xpath, url name and insert/update attributes, and its type
		// is marked raw.
		Hashtable attributes = new Hashtable( );
		Hashtable baseAttributes = columnSpec.attributes;

		attributes.put( "other:adftype", "raw" );
		if ( baseAttributes.containsKey( "other:relativexpath" ) ) attributes.put( "other:relativexpath", baseAttributes.get( "other:relativexpath" ) );
		if ( baseAttributes.containsKey( "other:urlname" ) ) attributes.put( "other:urlname", baseAttributes.get( "other:urlname" ) );
		attributes.put( "other:adfSibling", columnSpec.name );

		if ( baseAttributes.containsKey( "IsInsertable" ) ) attributes.put( "IsInsertable", baseAttributes.get( "IsInsertable" ) );

		if ( baseAttributes.containsKey( "IsUpdateable" ) ) attributes.put( "IsUpdateable", baseAttributes.get( "IsUpdateable" ) );

		return new ColumnDef.Spec( )
				.name( adfColumnName )
				.schema( columnSpec.schema )
				.catalog( columnSpec.catalog )
				.tableName( columnSpec.tableName )
				.position( columnSpec.position )
				.visible( columnSpec.visible )
				.generated( Boolean.valueOf( false ) )
				.description( Checks.format( "Raw Atlassian Document Format (ADF) JSON for '{0}'.", columnSpec.name ) )
				.attributes( attributes )
				.build( );
	}

	private String findQueueDescriptor(String rawName) throws QueryException
	{
		RowDescriptor table = ConnectionStringParser.find( context, catalog, schema, rawName );

		if ( table == null ) return null;

		// Only a table carrying a queue id uses the shared "QueuesInternal.rsd"; the queue's own
		// value does not change the name.
		String queueName = table.getAttribute( "other:queueViewQueueId" );

		if ( Checks.isBlank( queueName ) ) return null;

		return Checks.format( "{0}Internal.rsd", "Queues" );
	}

	// --- Policy Application Methods ---

	/** Applies visibility, rendered-value and DB generated rules to a column. */
	private void applyVisibility( ColumnDef.Spec c, boolean isVirtual )
	{
		boolean isForeignProjectKey = foreignSchema && Checks.containsIgnoreCase( PROJECT_KEY_FIELDS, c.name, true );
		// A column that is already visible stays visible.
		c.visible = isVirtual || c.visible || isForeignProjectKey;

		if ( !returnHTML )
		{
			c.attributes.remove( "other:renderedxpath" );
			c.attributes.remove( "other:renderedaliases" );
		}

		// This runs after visibility is decided, so a generated column that becomes visible here
		// is also marked as DB generated.
		if ( c.generated && c.visible ) c.attributes.put( "IsDBGenerated", "true" );
	}

	/** Enforce rules related to "Issue Details" mode (returnDbFields). */
	private void applyPseudoColumnRules( ColumnDef.Spec c, boolean returnDbFields )
	{
		// Applies only when issue details are requested and the column is both in the pseudo list
		// and marked pseudo.
		if ( returnDbFields && Checks.containsIgnoreCase( IssueColumns.PSEUDO_COLUMNS, c.name, true ) && c.pseudo )
		{
			c.setPseudo( false );
			c.attributes.remove( "IsPseudoColumn" );
			c.attributes.remove( "other:ispseudocolumn" );

			// Every column except Attachments loses its operators and becomes non-filterable;
			// Comments then gets "IS NOT" back as its only operator.
			if ( !Checks.equalsIgnoreCase( c.name, "Attachments" ) )
			{
				c.attributes.remove( "other:supportedoperators" );
				c.attributes.put( "other:filterable", "false" );
			}

			if ( Checks.equalsIgnoreCase( c.name, "Comments" ) ) c.attributes.put( "other:supportedoperators", "IS NOT" );

			String expandValue = (String) expandMap.get( Checks.toKey( c.name ) );
			if ( !isCloud && !Checks.isBlank( expandValue ) ) c.attributes.put( "other:expandparameter", expandValue );
		}
	}
}
