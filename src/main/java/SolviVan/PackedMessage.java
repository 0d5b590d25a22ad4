/*
 * Encodes and decodes a message made of a header, body and footer part under tag 48. encode writes
 * the cached bytes when present; otherwise it encodes the three parts in order into a content
 * buffer, writes the tag and copies the result out. Decoding reads the parts in the same order.
 */
package SolviVan;

class PackedMessage extends AsnDecoder
{
    HeaderPart headerPart;
    BodyPart bodyPart;
    FooterPart footerPart;
    byte[] cachedBytes;
    
    public PackedMessage( ) 
    { 
    	headerPart = new HeaderPart();
    	bodyPart = new BodyPart();
    	footerPart = new FooterPart();
    	cachedBytes = null; 
    	// The same value is written as the tag in encode.
    	this.expectedTag = 48;
    }

      
	@Override
	public void encode( EncodeBuffer outBuffer ) throws ServerException 
	{
		if ( cachedBytes != null )
		{
			outBuffer.write( cachedBytes );
		}
		else
		{
			EncodeBuffer contentBuffer = new EncodeBuffer();        
			headerPart.encode(contentBuffer);
			bodyPart.encode(contentBuffer);
			footerPart.encode(contentBuffer);        
			contentBuffer.writeTag( this.expectedTag );
			outBuffer.writeBytes( contentBuffer.toBytes() );
		} 
	}

	
	@Override
	protected int decodeContent( byte[] buffer, int pos )
	{
		pos = headerPart.decodeAt( buffer, pos );
	    // An incomplete part stops decoding at the position reached, and the later parts are not
	    // read.
	    if ( !headerPart.complete ) return pos;
	    
	    pos = bodyPart.decodeAt( buffer, pos );
	    if ( !bodyPart.complete ) return pos;
	    
	    pos = footerPart.decodeAt( buffer, pos );
	    if ( !footerPart.complete ) return pos;
	    
	    return decodeEndOfContents( buffer, pos );
	}
}
