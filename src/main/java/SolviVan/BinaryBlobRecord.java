package SolviVan;

class BinaryBlobRecord
	extends AsnDecoder
{
	/**
	 * The name of this BLOB record
	 */
	String name;
	
	/**
	 * The BLOB data value
	 */
	byte[] data;
	
	
	/**
	 * Constructs a BinaryBlobRecord.
	 */
	public BinaryBlobRecord()
	{
		// Set the constructed sequence tag
		expectedTag = 48;
		
	}//BinaryBlobRecord
	
	
	/**
	 * Encodes a BinaryBlobRecord.
	 * 
	 * @param encoder		An AsnEncoder object to receive the encoded record data
	 */
	@Override
	public void encode(AsnEncoder encoder)
		throws ServerException
	{
		// Create an AsnEncoder to encode the content
		AsnEncoder content = new AsnEncoder();
		// Layout: an outer sequence holds a nested sequence with the name, followed by the data
		// written with 3. The whole content is then copied raw into the caller's encoder.
		content.beginSequence();
		content.beginSequence();
		content.writeString(name);
		content.endSequence();
		content.writeBytes(data, 3);
		content.endSequence();
		
		// Send the encoded buffer
		encoder.writeRaw(content.toByteArray());
		
	}//encode
	
	
}// class BinaryBlobRecord
