/*
 * Encodes and decodes a sequence of three inherited elements, an optional element tagged 161, a
 * body, and an optional element tagged 162. encode writes these in order into a local buffer,
 * applies the sequence's own tag, then appends the bytes to the caller's buffer. decodeContent
 * stops at the first element that fails to decode. It decides whether each optional element is
 * there by peeking the tag at the current offset, and sawFirst and sawLast limit that check to
 * once per instance.
 */
package SolviVan;

class TagPipeline extends SequenceType
{
	//id 161
	FirstTaggedField firstTag;
	//id 162
	SecondTaggedField lastTag;
	
	BodyField body = new BodyField();
	private boolean sawFirst = false;
	private boolean sawLast = false;
	public TagPipeline()
	{
		this.firstTag = new FirstTaggedField();
		this.firstTag.setPresent(false);
		firstTag.tag = 161;
		this.lastTag = new SecondTaggedField();
		this.lastTag.setPresent(false);
		lastTag.tag = 162;
	}
	
	public TagPipeline(EncodedData v)
	{
		super(v);
		this.firstTag = new FirstTaggedField();
		this.firstTag.setPresent(false);
		firstTag.tag = 161;
		this.lastTag = new SecondTaggedField();
		this.lastTag.setPresent(false);
		lastTag.tag = 162;
	}
	@Override
	public void encode(EncodeBuffer buff) throws ServerException
	{
		EncodeBuffer localBuff = new EncodeBuffer();
		
		firstElement.encode(localBuff);
		secondElement.encode(localBuff);
		thirdElement.encode(localBuff);
		
		// Absent optional elements add no bytes.
		if(this.firstTag.isPresent()) //has a 161 token
		{
			// The tag is set again just before encoding, so 161 is written even if the field's tag
			// was changed.
			this.firstTag.setTag(161);
			this.firstTag.encode(localBuff);
		}
		this.body.encode(localBuff);
		
		if(this.lastTag.isPresent())
		{
			this.lastTag.setTag(162);
			this.lastTag.encode(localBuff);
		}
		// The outer tag is applied only after every child is in localBuff.
		localBuff.wrap(super.tag);
		buff.write(localBuff.toByteArray());
	}
	@Override
	protected int decodeContent (byte[] data, int i)
	{
		i = firstElement.decode(data, i);
		if(!firstElement.decoded)
		{
			return i;
		}
		i = secondElement.decode(data, i);
		if(!secondElement.decoded)
		{
			return i;
		}
		
		i = thirdElement.decode(data,i);
		
		if(!thirdElement.decoded)
		{
		
			return i;
		}
		
		// Once checkFirstTag has run, later decodes on this instance reuse its presence decision.
		if(!sawFirst)
		{
			// If the data ends after the three leading elements, the body and completeDecode are
			// skipped.
			if(i >= data.length)
			{
			
				return i;
			}
			
			this.checkFirstTag(data,i);
			
		}
		if(this.firstTag.isPresent())
			i = this.firstTag.decode(data, i);
		
		i = this.body.decode(data, i);
		if(!this.body.decoded)
		{
		
			return i;
		}
		// The 162 element is looked for only when bytes remain after the body.
		if(i < data.length)
		{
			if(!this.sawLast)
				this.checkLastTag(data, i);
			
			if(this.lastTag.isPresent())
				i = this.lastTag.decode(data, i);
			
			
		}
		// completeDecode runs only after the body decodes.
		i = completeDecode(data, i);
		return i;
		
	}
	/**
	 * Marks whether the optional 161 element starts at the given offset.
	 * @param data
	 * @param i
	 */
	protected void checkFirstTag(byte[] data, int i)
	{
		int st = peekTag(data,i);
		if(st == 161)
			this.firstTag.setPresent(true);
		else
			this.firstTag.setPresent(false);
		this.sawFirst = true;	
	}
	/**
	 * Marks whether the optional 162 element starts at the given offset.
	 * @param data
	 * @param i
	 */
	protected void checkLastTag(byte[] data, int i)
	{
		int st = peekTag(data, i);
		if(st == 162)
			this.lastTag.setPresent(true);
		else
			this.lastTag.setPresent(false);
		this.sawLast = true;
	}

}
