/*
 * Collects JOSE header values in byte buffers and renders them as a JSON object. toString first
 * lets the subclass add parameters through appendHeaderParams, then appends the non-empty reserved
 * parameters in a fixed order, then the custom ones. A non-empty raw header replaces all of this.
 * Static helpers turn x5c certificate lists into JSON array text and verify a certificate chain
 * with SignatureVerifier. resetAll, used by the constructor and reset, empties every buffer and
 * list.
 */
package SolviVan;

import java.util.Vector;

/**
 * Json format header builder - subclass and override appendHeaderParams
 * to add specific parameters in a particular order
 */
abstract class JoseHeaderBuilder
	extends JsonHandler
{
	// reserved jose header parameters
	private ByteBuffer contentType = new ByteBuffer();
	/**
	 * Holds the crit value as given; setCritical also parses it into criticalNames.
	 */
	private ByteBuffer critical    = new ByteBuffer();
	private ByteBuffer jwk         = new ByteBuffer();
	private ByteBuffer jku         = new ByteBuffer();
	private ByteBuffer keyId       = new ByteBuffer();
	private ByteBuffer type        = new ByteBuffer();
	private ByteBuffer x5c         = new ByteBuffer();
	private ByteBuffer x5t         = new ByteBuffer();
	private ByteBuffer x5tS256     = new ByteBuffer();
	private ByteBuffer x5u         = new ByteBuffer();
	private ByteBuffer iv          = new ByteBuffer();
	private ByteBuffer tag         = new ByteBuffer();
	private ByteBuffer rawHeader   = new ByteBuffer();
	
	// supplied customparams
	private Vector customParams = new Vector();
	
	// critical header names and the names verified against them
	private StringList criticalNames = new StringList();
	/**
	 * validateChain requires each name in criticalNames to appear in this list.
	 */
	private StringList verifiedNames = new StringList();
	// certificate chain in PEM format
	private StringList certificateChain = new StringList();
	
	/**
	 * Root keys built by addKeyString; getKeys returns this same Vector.
	 */
	private Vector keys = new Vector();
	
	// key to use for signing/encryption
	protected CertificateKey key = null;
	
	
	public JoseHeaderBuilder()
	{
		// Starts every buffer and list empty so that toString emits only values set afterwards.
		resetAll();
	}// constructor
	
	
	public void setContentType( String value )
	{
		contentType.setString( value );
	}
	
	
	/**
	 * value is the crit array, e.g. ["exp"]; its names become the critical names that
	 * validateChain checks.
	 */
	public void setCritical( String value )
	{
		critical.setString( value );
		criticalNames.clear();
		// Brackets, quotes and spaces are stripped before splitting on commas, so ["exp", "b64"]
		// gives exp and b64; empty pieces are skipped, so [] gives no names.
		for( String name : value.replaceAll( "[\\[\\]\" ]" , "" ).split( "," ) )
			if( name.length() > 0 )
				criticalNames.add( name );
	}
	
	
	public void setJwk( String value )
	{
		jwk.setString( value );
	}
	
	
	public void setJku( String value )
	{
		jku.setString( value );
	}
	
	
	public void setKeyId( String value )
	{
		keyId.setString( value );
	}
	
	
	public String getKeyId()
	{
		return keyId.getString();
	}
	
	
	public void setType( String value )
	{
		type.setString( value );
	}
	
	
	public void setX5c( String value )
	{
		x5c.setString( value );
	}
	
	
	public void setX5t( String value )
	{
		x5t.setString( value );
	}
	
	
	public void setX5tEncoded( String value )
	{
		encodeBase64( value , x5t );
	}
	
	
	public void setX5tS256( String value )
	{
		x5tS256.setString( value );
	}
	
	
	public void setX5tS256Encoded( String value )
	{
		encodeBase64( value , x5tS256 );
	}
	
	
	public void setX5u( String value )
	{
		x5u.setString( value );
	}
	
	
	public void setIv( byte[] buffer )
	{
		// Stored as raw bytes; toString Base64Url-encodes them into the iv field.
		iv.setBytes( buffer );
	}
	
	
	public byte[] getIv()
	{
		return iv.getBytes();
	}
	
	
	public void setTag( byte[] buffer )
	{
		tag.setBytes( buffer );
	}
	
	
	public byte[] getTag()
	{
		return tag.getBytes();
	}
	
	
	public void setRawHeader( String rawJson )
	{
		rawHeader.setString( rawJson );
	}
	
	
	public StringList getCertificateChain()
	{
		return certificateChain;
	}
	
	
	public void addCertificate( String base64Certificate )
	{
		certificateChain.add( base64Certificate );
	}
	
	
	public void clearCertificates()
	{
		certificateChain.clear();
	}
	
	
	public Vector getKeys()
	{
		return keys;
	}
	
	
	public void addKeyString( String content )
	{
		// Uses the same code 9 and empty third argument that verifySignature uses to build a chain
		// key, with "*" as the last argument.
		CertificateKey rootKey = new CertificateKey( 9 ,
									   content ,
									   "",
									   "*" );
		
		keys.add( rootKey );
	}
	
	
	public void setKey( CertificateKey theKey )
	{
		key = theKey;
	}
	
	
	public void reset()
	{
		resetAll();
	}
	
	
	public void addCustomParam( String key ,
									String value ,
									int quoteMode )
	{
		addHeaderParam( customParams , key , value , quoteMode );
	}
	
	
	public void setCustomParams( Vector params )
	{
		// Copies the elements so that later changes to the caller's Vector do not alter this list;
		// the HeaderParam objects themselves are shared.
		customParams.clear();
		
		for( int ndx = 0 ; ndx < params.size() ; ndx++ )
			customParams.add( params.get( ndx ) );
	}
	
	
	public boolean validateChain()
	{
		// Returns true when there are no critical names; otherwise returns false at the first
		// critical name missing from verifiedNames.
		if( criticalNames.size() > 0 )
		{
			for( int ndx = 0 ; ndx < criticalNames.size() ; ndx++ )
			{
				String headerName = criticalNames.get( ndx );
				if( verifiedNames.indexOf( headerName ) < 0 )
					return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Called first by toString, so parameters added here come before all reserved ones.
	 */
	protected abstract void appendHeaderParams( Vector headerParams );
	
	
	@Override
	public String toString()
	{
		ByteBuffer headerJson = new ByteBuffer();
		
		// if supplied the raw header overrides all other settings
		if( rawHeader.length() > 0 )
		{
			// The raw header is held in Base64Url form and decoded here to JSON text.
			Base64Url.decode( rawHeader.getString() , headerJson );
		}
		else
		{
			Vector parameters = new Vector();
			appendHeaderParams( parameters );
			
			// Order is typ, cty, crit, kid, jku, jwk, x5u, x5t, x5t#S256, x5c, iv, tag, and empty
			// buffers are skipped; crit and x5c, which hold array text, use quote mode 1 and the
			// rest use 2.
			if( type.length() > 0 )
				addHeaderParam( parameters , "typ" , type.getString() , 2 );
			
			if( contentType.length() > 0 )
				addHeaderParam( parameters , "cty" , contentType.getString() , 2 );
			
			if( critical.length() > 0 )
				addHeaderParam( parameters , "crit" , critical.getString() , 1 );
			
			if( keyId.length() > 0 )
				addHeaderParam( parameters , "kid" , keyId.getString() , 2 );
			
			if( jku.length() > 0 )
				addHeaderParam( parameters , "jku" , jku.getString() , 2 );
			
			if( jwk.length() > 0 )
				addHeaderParam( parameters , "jwk" , jwk.getString() , 2 );
			
			if( x5u.length() > 0 )
				addHeaderParam( parameters , "x5u" , x5u.getString() , 2 );
			
			if( x5t.length() > 0 )
				addHeaderParam( parameters , "x5t" , x5t.getString() , 2 );
			
			if( x5tS256.length() > 0 )
				addHeaderParam( parameters , "x5t#S256" , x5tS256.getString() , 2 );
			
			if( x5c.length() > 0 )
				addHeaderParam( parameters , "x5c" , x5c.getString() , 1 );
			
			if( iv.length() > 0 )
			{
				ByteBuffer param = new ByteBuffer();
				// The tag bytes below go through the same Base64Url encoding before they are
				// added.
				Base64Url.encode( iv.getBytes() , 0 , iv.length() , param );
				addHeaderParam( parameters , "iv" , param.getString() , 2 );
			}
			
			if( tag.length() > 0 )
			{
				ByteBuffer param = new ByteBuffer();
				Base64Url.encode( tag.getBytes() , 0 , tag.length() , param );
				addHeaderParam( parameters , "tag" , param.getString() , 2 );
			}
			
			// append customparams
			for( int ndx = 0 ; ndx < customParams.size() ; ndx++ )
			{
				HeaderParam param = (HeaderParam)customParams.get( ndx );
				addHeaderParam( parameters , param.getName() , param.getValue() , param.getQuoteMode() );
			}
			
			// we now have all header parameters in the correct order
			// so we can output the json string
			JsonProcessor generator = new JsonProcessor( this , this );
			
			// begin the header
			generator.beginObject();
			
			// and loop over all available params
			for( int ndx = 0 ; ndx < parameters.size() ; ndx++ )
			{
				// Fields are written in list order, so the order built above is the order in the
				// JSON.
				HeaderParam param = (HeaderParam)parameters.get( ndx );
				generator.writeField( param.getName() , param.getValue() , param.getQuoteMode() );
			}
			
			// end the header
			generator.endObject();
			
			headerJson.setString( generator.getJson() );
		}
		
		return headerJson.getString();
	}
	
	
	// write header to the target buffer
	public void writeTo( ByteBuffer buffer )
	{
		// The raw header is already Base64Url text and is copied unchanged; otherwise the JSON
		// from toString is Base64Url-encoded, so both branches write the encoded form.
		if( rawHeader.length() > 0 )
			buffer.setString( rawHeader.getString() , rawHeader.length() );
		else
			Base64Url.encodeString( toString() , buffer );
	}
	
	
	// reads the x5c header from the given parser into the certificate chain
	// does not perform any signature validation
	public void writeCertificateChain( JsonProcessor generator )
	{
		// Saves the processor's current path, moves to /json/x5c, then checks elements [1], [2],
		// and so on, stopping at the first index with no element. Each value is wrapped in PEM
		// BEGIN and END lines, and the saved path is restored at the end.
		ByteBuffer currentPath = new ByteBuffer();
		ByteBuffer x5cPath = new ByteBuffer();
		ByteBuffer certificate = new ByteBuffer();
		
		final String BEGIN = "-----BEGIN CERTIFICATE-----";
		final String END = "-----END CERTIFICATE-----";
		
		int ndx = 1;
		
		currentPath.setString( generator.getPath() );
		generator.setPath( "/json/x5c" );
		boolean exists = generator.hasElement( "/json/x5c/[1]" );
		
		// initialize
		certificateChain.clear();
		
		// and append
		while( exists )
		{
			certificate.setString( BEGIN );
			certificate.append( '\n' );
			certificate.append( generator.getValue() );
			certificate.append( '\n' );
			certificate.append( END );
			certificateChain.add( certificate.getString() );
			
			x5cPath.setString( "../[" );
			ndx++;
			x5cPath.append( ndx );
			x5cPath.append( ']' );
			
			exists = generator.hasElement( x5cPath.getString() );
		}
		
		generator.setPath( currentPath.getString() );
	}
	
	
	// appends a header parameter to the supplied list
	public static void addHeaderParam( Vector parameters ,
										   String key ,
										   String value ,
										   int quoteMode )
	{
		HeaderParam param = new HeaderParam();
		param.setName( key );
		param.setValue( value );
		param.setQuoteMode( quoteMode );
		
		parameters.add( param );
	}
	
	
	// creates a json array from the certificate list
	public static void writeCertificateArray( StringList certificateList ,
												 ByteBuffer x5c )
	{
		// An empty list appends nothing, not even [].
		if( certificateList.size() == 0 )
			return;
		
		ByteBuffer certificate = new ByteBuffer();
		
		x5c.append( '[' );
		
		for( int ndx = 0 ; ndx < certificateList.size() ; ndx++ )
		{
			if( ndx > 0 )
				x5c.append( ',' );
			
			x5c.append( '"' );
			certificate.setString( certificateList.get( ndx ) );
			// Removes the PEM markers and CRLF breaks and trims outer whitespace, leaving only the
			// Base64 body inside the quotes.
			certificate.replace( "-----BEGIN CERTIFICATE-----" , "" );
			certificate.replace( "-----END CERTIFICATE-----" , "" );
			certificate.replace( "\r\n" , "" );
			certificate.trim();
			x5c.append( certificate.getString() );
			x5c.append( '"' );
		}
		
		x5c.append( ']' );
	}
	
	
	// convenience function for block verification
	// of certificate chains, chains consist of all
	// non leaf certificates
	public static void verifySignature( CertificateKey rootCertificate ,
											   StringList certificateChain ,
											   Vector blocks ,
											   int flags )
	{
		// clear flag 0x10 when signed blocks are supplied
		if( blocks.size() > 0 )
			flags &= ~0x10;
		
		// With no chain the root key is verified directly; otherwise all chain PEMs, each followed
		// by CRLF, become one key carrying the root's subject.
		CertificateKey certificate = rootCertificate;
		
		if( certificateChain.size() > 0 )
		{
			String pemList = "";
			
			for( int ndx = 0 ; ndx < certificateChain.size() ; ndx++ )
				pemList += certificateChain.get( ndx ) + "\r\n";
			
			certificate = new CertificateKey( 9 ,
										   pemList ,
										   "" ,
										   certificate.getSubject() );
		}
		
		String signedBlock = "";
		
		// Each block's content is joined with a trailing CRLF into one signed-data string.
		for( int ndx = 0 ; ndx < blocks.size() ; ndx++ )
		{
			CertificateKey chainBlock = (CertificateKey)blocks.get( ndx );
			signedBlock += TextUtil.asString( chainBlock.getContent() ) + "\r\n";
		}
		
		SignatureVerifier signatureVerifier = new SignatureVerifier();
		signatureVerifier.setSignedData( signedBlock );
		signatureVerifier.setFlags( flags );
		signatureVerifier.setCertificateOnly( false );
		
		// Any nonzero result throws ServerException 401; the ErrorCodes text is added after a
		// colon when present, otherwise the message ends with a period.
		int ndx = signatureVerifier.verify( certificate , new String[ 1 ] , new String[ 1 ] );
		
		// basic validation
		if( ndx != 0 )
		{
			String errorMessage = ErrorCodes.getMessage( ndx );
			throw new ServerException( 401 ,
									   "Failed to verify the certificate chain" +
											   ( TextUtil.isNullOrEmpty( errorMessage ) ? "." : ": " + errorMessage ) );
		}
	}
	
	
	private void resetAll()
	{
		contentType.clear();
		critical.clear();
		jwk.clear();
		jku.clear();
		keyId.clear();
		type.clear();
		x5c.clear();
		x5t.clear();
		x5tS256.clear();
		x5u.clear();
		iv.clear();
		tag.clear();
		rawHeader.clear();
		customParams.clear();
		certificateChain.clear();
		criticalNames.clear();
		verifiedNames.clear();
		// The keys list is not cleared here, so keys added by addKeyString survive reset.
		key = null;
	}
	
	
	private void encodeBase64( String content , ByteBuffer buffer )
	{
		ByteBuffer contentBytes = new ByteBuffer();
		
		// Clears the target first so that the new encoding replaces any earlier value rather than
		// appending to it.
		buffer.clear();
		Base64Url.toBytes( content , contentBytes );
		Base64Url.encode( contentBytes.getBytes() , 0 , contentBytes.length() , buffer );
	}
}
