package SolviVan;

import java.util.Vector;

/**
 * Resolver that supports resolution with respect to imported libraries.
 *
 */
class CompositeLibraryResolver implements TypeResolver
{
	/**
	 * Vector of imported Library objects
	 */
	private Vector libraries = new Vector();

	/**
	 * Vector of ImportEntry objects
	 */
	private Vector importEntries = new Vector();

	private Library libraryRegistry;

	private TypeResolver fallbackResolver;



	public CompositeLibraryResolver( TypeResolver fallback , Library registry )
	{
		fallbackResolver = fallback;
		libraryRegistry = registry;
	}


	// import library to imports list
	@Override
	public void addImport( String library ,
							   String key ,
							   String use )
			throws ProcessingException
	{
		// An unknown library throws. A library imported several times is listed once. An entry is
		// recorded only for a non-empty key, and a null use is stored as "".
		Library importLibrary = libraryRegistry.findLibrary( library );
		if( importLibrary == null )
			throw new ProcessingException( "rsb:import" ,
									"Could not find the library '" + library + "'." );
		if( !libraries.contains( importLibrary ) )
			libraries.add( importLibrary );

		// add the 'key' and the 'use' to the list of import entries
		if( use == null )
			use = "";
		if( !ScriptUtil.isNullOrEmpty( key ) )
			importEntries.add( new ImportEntry( use , key , importLibrary ) );
	}


	private TypeEntry findInLibraries( String lookup ,
										int type )
			throws ProcessingException
	{
		for( int i = 0; i < libraries.size(); i++ )
		{
			Library importedLib = (Library)libraries.get( i );

			TypeEntry result = importedLib.lookup( lookup , type );

			// we found a match, so return it
			if( result != null )
				return result;
		}

		// at this point we didnt find a resolution
		return null;
	}


	/**
	 * @see TypeResolver#resolve
	 */
	@Override
	public TypeEntry resolve( String id , int type ) throws ProcessingException
	{
		TypeEntry result = null;

		String key = "";
		String value = id;

		// Splits at the first dot, but only when the dot is not the first character: "a.b.c" gives
		// key "a" and value "b.c". Without a dot, key stays "", so the import step matches only
		// entries whose use was null or empty.
		int ndx = id.indexOf( '.' );
		if( ndx > 0 )
		{
			key = id.substring( 0 , ndx );
			value = id.substring( ndx + 1 );
		}

		// order of search
		// 1. Find via import key and its associated 'use' library
		// 2. If not found, try all imported libraries (in ambiguity case, first imported library would be used)
		// 3. Otherwise ask the fallback resolver

		if( key != null )
			result = resolveFromImport( key , value , type );

		if( result == null )
			result = findInLibraries( id , type );

		if( result == null )
			result = fallbackResolver.resolve( id , type );

		return result;
	}


	// resolve via imports
	private TypeEntry resolveFromImport( String library ,
										  String id ,
										  int type )
			throws ProcessingException
	{
		// Searched newest first, so a later import with the same use wins. The lookup name is the
		// import key plus the part after the dot.
		for( int i = importEntries.size() - 1; i >= 0; i-- )
		{
			ImportEntry iE = (ImportEntry)importEntries.get( i );
			if( iE.use.equals( library ) )
			{
				String lookup = iE.key + "." + id;
				TypeEntry result = iE.library.lookup( lookup , type );

				// we found a match, so return it
				if( result != null )
					return result;
			}
		}

		// at this point we didnt find a resolution
		return null;
	}


	class ImportEntry
	{
		// use: the library import 'use' clause (optional)
		public String use;
		// key: the library import key
		public String key;
		// the resolved registry library
		public Library library;


		public ImportEntry( String use , String key , Library lib )
		{
			this.use = use;
			this.key = key;
			this.library = lib;
		}
	}
}
