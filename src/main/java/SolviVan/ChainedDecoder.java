package SolviVan;

class ChainedDecoder extends AsnDecoder
{
	JiraBaseHelper firstStage = new JiraBaseHelper();
	AsnDecoder secondStage = new AsnDecoder();

	public ChainedDecoder()
	{
		// The second stage accepts any tag because its tag is known only after decoding; adoptTag
		// then fixes it.
		tag = 0x30;
		secondStage.setCheckTag(false); // accept any tag
	}

	@Override
	public void encode(AsnOutput out) throws ServerException
	{
		// Prepare first and second stage
		AsnOutput out2 = new AsnOutput();
		// Both stages are written into a temporary output and copied out as one block.
		firstStage.encode(out2);

		secondStage.encode(out2);

		// Copy encoding here
		out2.finish();
		out.write(out2.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		// Delegate to first
		int pos2 = firstStage.decodeAt(data, pos);
		// When a stage is incomplete, the position reached is returned and the end-of-contents
		// check is not run.
		if(firstStage.complete == false)
			return pos2;

		// Delegate to second
		pos2 = secondStage.decodeAt(data, pos2);
		if(secondStage.complete == false)
			return pos2;

		// At this point we got the tag to use
		secondStage.adoptTag();

		// Verify encpsulated end
		return decodeEndOfContents(data, pos2);
	}
}
