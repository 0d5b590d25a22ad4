package SolviVan;

class MultiStageEncoder extends AsnDecoder
{
	// The decoder will decode these three fields in sequence.
	// They can be accessed directly to set or retrieve field values.
	AsnComponent firstStage = new AsnComponent();
	AsnComponent secondStage = new AsnComponent();
	AsnComponent thirdStage = new AsnComponent();

	public MultiStageEncoder()
	{
		// The expected tag for this encoder is the universal SEQUENCE tag
		expectedTag = 48;
	}

	@Override
	public void encode(final DerOutput os) throws ServerException
	{
		// First collect the content
		final DerOutput content = new DerOutput();
		// Encode the fields, each call to encode supplying the same DerOutput instance.
		firstStage.encode(content);
		secondStage.encode(content);
		thirdStage.encode(content);
		// Now write the tag, the length and the content to the supplied output stream
		os.writeTagged(content.toByteArray(), expectedTag);
	}


	@Override
	protected int decodeContent(final byte[] src, int pos)
	{
		// Decode each of the fields in turn
		pos = firstStage.decodeAt(src, pos);
		if(!firstStage.complete) return pos;

		pos = secondStage.decodeAt(src, pos);
		if(!secondStage.complete) return pos;

		pos = thirdStage.decodeAt(src, pos);
		if(!thirdStage.complete) return pos;
		
		// The fields are complete so check for the end of contents octets 
		return decodeEndOfContents(src, pos);
	}
}
