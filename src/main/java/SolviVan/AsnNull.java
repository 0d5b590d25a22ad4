/*
 * ASN.1 NULL value with tag 5: encoding writes only the tag, and decoding accepts only zero-length
 * content and returns the offset unchanged.
 */
package SolviVan;

class AsnNull extends AsnDecoder
{ 


    public AsnNull()
    { 
        this.expectedTag = 5;
    } 

    @Override
    public void encode(AsnWriter buffer) throws ServerException
    { 
        buffer.writeTag(expectedTag);
    } 

    @Override
    protected int decodeContent(byte[] buffer, int offset)
    { 
        if(contentLength != 0)
            throw new ServerException(446, "Error decoding: malformed NULL.");
        return offset;
    } 
}
