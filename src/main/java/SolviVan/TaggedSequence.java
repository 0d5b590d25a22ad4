/*
 * Encodes and decodes an ASN.1 SEQUENCE (tag 0x30) made of a header element and two optional
 * context-tagged elements, 0x80 and 0x81. encode writes the present parts into a temporary buffer,
 * wraps it with the sequence tag and writes the result to the stream. decodeContent reads the
 * parts in the same order, each only when the next byte is its tag. The optional fields stay null
 * when they are absent from the input.
 */
package SolviVan;

class TaggedSequence extends AsnDecoder
{
    AsnElement header;

    // optional (may be null)
    AsnElement taggedField128;
    AsnElement taggedField129;


    public TaggedSequence()
    {
        header = new AsnElement();
        expectedTag = 0x30;
    }


    @Override
	public void encode(AsnBuffer stream) throws ComponentException
    {
        AsnBuffer unit = new AsnBuffer();

        header.encode(unit);
        // The tag is set just before encoding, so a field assigned from outside is still written
        // with its context tag.
        if (taggedField128 != null) { taggedField128.setTag(0x80); taggedField128.encode(unit); }
        if (taggedField129 != null) { taggedField129.setTag(0x81); taggedField129.encode(unit); }

        // The content is wrapped only after all parts are written, so the outer length covers the
        // header and whichever optional fields are present.
        unit.wrap(expectedTag);
        stream.write(unit.toByteArray());
    }


    @Override
	protected int decodeContent(byte[] from, int offset)
    {
        // The header is decoded only when the next byte is the INTEGER tag 0x02; otherwise the
        // empty element from the constructor is kept.
        if(hasMoreContent(from, offset) && readByte(from, offset)==0x02)
            offset=header.decode(from, offset);
        if(hasMoreContent(from, offset) && readByte(from, offset)==0x80)
        {
           taggedField128=new AsnElement();
           taggedField128.setTag(0x80);
           offset=taggedField128.decode(from, offset);
        }

        // The order is fixed: a 0x80 element that comes after a 0x81 element is not read by these
        // checks.
        if(hasMoreContent(from, offset) && readByte(from, offset)==0x81)
        {
           taggedField129=new AsnElement();
           taggedField129.setTag(0x81);
           offset=taggedField129.decode(from, offset);
        }


        return decodeEndOfContents(from, offset);
    }
}
