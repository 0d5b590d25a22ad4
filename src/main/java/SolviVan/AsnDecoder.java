/*
 * Decodes one BER-style tag-length-value element from a byte array and re-encodes it through an
 * AsnWriter. decodeAt drives the steps: decodeHeader reads tag and length, checkTagMatch compares
 * the tag with the expected one, decodeContent copies the value, and decodeEndOfContents records
 * where the element ends. The lengthParsed and complete flags persist between calls. A later call
 * on a longer buffer at the same offset therefore resumes instead of restarting. A static table
 * maps dotted attribute OIDs to short distinguished-name labels.
 */
package SolviVan;

import java.util.Hashtable;

class AsnDecoder
{
    /**
     * Tag the element must carry when checkTag is on, and the tag that encode writes; tag holds
     * the one actually read.
     */
    int expectedTag = 5;
    byte[] content = new byte[0];
    boolean checkTag = true;
    boolean definiteLength = true;
    int headerLength = 0;
    int tag = 0;
    int contentLength = 0;
    boolean indefinite = false;
    /**
     * Once set, lengthParsed stays true; together with complete it lets decodeAt resume after a
     * short buffer instead of rereading the header.
     */
    boolean lengthParsed = false;
    boolean complete = false;
    /**
     * Bounds of the whole element in the decoded buffer, header and any end-of-contents marker
     * included; getEncodedBytes slices between them.
     */
    private int startOffset = 0;
    private int endOffset = 0;

    public static final Hashtable oidNames = new Hashtable();

    public static String getOidName(String oid) {
        return (String) MapUtil.get(oidNames, oid);
    }

    /**
     * Quick decode of a buffer holding exactly one element. The first byte becomes the expected
     * tag, and everything after the length field becomes content without the length value being
     * read. E.g. 04 82 01 00 skips two length bytes and takes data.length - 4 bytes from index 4.
     */
    public void decode(byte[] data)
    {
        setDefiniteLength(true);

        setTag(data[0] & 0xFF);

        int lengthByte = data[1] & 0xFF;

        if (lengthByte < 128)
        {
            this.content = StringUtils.subArray(data, 2, data.length - 2);
        }
        else
        {
            int lengthBytes = lengthByte & 0x7F;

            this.content = StringUtils.subArray(data, 2 + lengthBytes, data.length - 2 - lengthBytes);
        }
    }

    public void setTag(int tag) {
        this.expectedTag = tag;
    }

    public void setCheckTag(boolean checkTag) {
        this.checkTag = checkTag;
    }

    public void setDefiniteLength(boolean definiteLength) {
        this.definiteLength = definiteLength;
    }

    public boolean getDefiniteLength() {
        return this.definiteLength;
    }

    /**
     * Writes the content under expectedTag; to re-emit the tag read by decodeAt, call adoptTag
     * first.
     */
    public void encode(AsnWriter writer) throws ServerException
    {
        writer.writeTagged(this.content, this.expectedTag);
    }

    /**
     * The buffer must hold the whole element; a partial one that leaves complete false is an
     * error.
     */
    public void decodeFully(byte[] data) throws ServerException
    {
        decodeAt(data, 0);

        if (!this.complete) {
            throw new ServerException(447, "No more data.");
        }
    }

    /**
     * Returns the offset just past what was consumed. If the header or content is not yet fully in
     * the buffer, it returns the offset where a later call with more data should resume.
     */
    public int decodeAt(byte[] data, int offset) throws ServerException
    {
        if (this.complete) {
            return offset;
        }

        if (!this.lengthParsed)
        {
            // startOffset is taken before the header is read, so getEncodedBytes and
            // hasMoreContent measure from the tag byte.
            this.startOffset = offset; offset = decodeHeader(data, offset);
            if (!this.lengthParsed)
            {
                return offset;
            }

            if (this.checkTag)
                checkTagMatch();

            // A definite zero-length element completes here, after the tag check.
            if ((!this.indefinite) && (this.contentLength == 0))
            {
                return decodeEndOfContents(data, offset);
            }
        }

        // Reached both on the first pass and on a resumed call where only the content was missing.
        offset = decodeContent(data, offset);

        if (this.complete) {
            onComplete();
        }
        return offset;
    }

    /**
     * Definite form only: copies contentLength bytes once all are present, else returns offset
     * untouched so decodeAt can retry. E.g. offset 2 with length 5 needs data.length of at least
     * 7.
     */
    protected int decodeContent(byte[] data, int offset)
    {
        if (this.indefinite)
        {
            throw new ServerException(702, "Not implemented.");
        }
        if ((!this.lengthParsed) || (offset + this.contentLength > data.length))
        {
            return offset;
        }
        this.content = StringUtils.subArray(data, offset, this.contentLength);

        int next = offset + this.contentLength;

        this.complete = true;

        next = decodeEndOfContents(data, next);

        return next;
    }

    protected void onComplete()
    {
    }

    /**
     * Grows content by copying the old bytes and the new slice into a fresh array.
     */
    protected void appendContent(byte[] data, int offset, int length)
    {
        byte[] merged = new byte[this.content.length + length];

        System.arraycopy(this.content, 0, merged, 0, this.content.length);
        System.arraycopy(data, offset, merged, this.content.length, length);

        this.content = merged;
    }

    /**
     * Meaningful once decoding has completed and decodeEndOfContents has set endOffset.
     */
    public byte[] getEncodedBytes(byte[] data)
    {
        return StringUtils.subArray(data, this.startOffset, this.endOffset - this.startOffset);
    }

    /**
     * Reads tag and length at offset and returns the offset after them; with fewer than two bytes
     * left it returns offset and leaves lengthParsed false.
     */
    public int decodeHeader(byte[] data, int offset)
    {
        if (data.length - offset < 2)
        {
            return offset;
        }

        int headerLen = 1;
        this.tag = readByte(data, offset++);

        // Low five bits all set signals the multi-byte tag-number form, which is rejected.
        if ((this.tag & 0x1F) == 31)
        {
            throw new ServerException(305, "Unsupported version.");
        }

        int lengthByte = readByte(data, offset++);
        headerLen++;

        // Tag and length bytes that are both zero once bit 0x20 is cleared are taken as an
        // end-of-contents marker, finishing the element with no content.
        this.complete = ((this.tag & 0xFFFFFFDF) == 0) && ((lengthByte & 0xFFFFFFDF) == 0);

        if (this.complete)
        {
            return offset;
        }

        if ((lengthByte & 0x80) > 0)
        {
            // Long form: the low seven bits count the length bytes that follow; zero means
            // indefinite length, ended later by 00 00.
            byte lengthBytes = (byte)(lengthByte & 0xFFFFFF7F);

            this.indefinite = (lengthBytes == 0);

            if (this.indefinite) {
                this.lengthParsed = true;
                return offset;
            }

            // At most four length bytes are accepted, since the length is accumulated in an int.
            if (lengthBytes > 4) {
                throw new ServerException(446, "Error decoding.");
            }

            this.contentLength = 0;

            // Length bytes not all present: steps back over tag and length byte so that the retry
            // rereads the header from the tag.
            if (offset + lengthBytes > data.length)
            {
                return offset - 2;
            }

            // Big-endian accumulation: 82 01 2C gives (0x01 << 8) | 0x2C = 300.
            for (int k = 0; k < lengthBytes; k++)
            {
                this.contentLength <<= 8;
                this.contentLength |= readByte(data, offset++);
                headerLen++;
            }
        }
        else
        {
            // Short form: the byte itself is the length, 0 to 127.
            this.contentLength = lengthByte;
        }

        this.lengthParsed = true;
        this.headerLength = headerLen;

        return offset;
    }

    protected int readByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public byte[] getEncoded()
    {
        EncodedData encoded = toDerObject();
        return encoded.bytes;
    }

    public EncodedData toDerObject() throws ServerException
    {
        AsnWriter writer = new AsnWriter();

        encode(writer);
        return writer.toEncoded();
    }

    protected void checkTagMatch() throws ServerException
    {
        // Bit 0x20, the constructed flag, is masked out on both sides, so a found 0x30 matches an
        // expected 0x10.
        if ((this.tag & 0xFFFFFFDF) != (this.expectedTag & 0xFFFFFFDF))
        {
            throw new ServerException(222, "ASN type mismatch. Expected: " + this.expectedTag + " Found: " + this.tag);
        }
    }

    /**
     * Makes encode re-emit the tag that was actually decoded.
     */
    public void adoptTag() {
        this.expectedTag = this.tag;
    }

    /**
     * For indefinite length, consumes the 00 00 marker, returning offset unchanged when fewer than
     * two bytes remain; any other pair is an error. Definite elements only record endOffset.
     */
    public int decodeEndOfContents(byte[] data, int offset)
    {
        if (this.indefinite)
        {
            if (offset + 1 >= data.length) {
                return offset;
            }

            if ((readByte(data, offset) != 0) || (readByte(data, offset + 1) != 0))
            {
                throw new ServerException(446, "Error decoding.");
            }
            offset += 2;
        }

        this.complete = true;
        this.endOffset = offset;

        return offset;
    }

    /**
     * Tells a caller walking child elements whether offset is still inside this element's content.
     */
    public boolean hasMoreContent(byte[] data, int offset)
    {
        if (this.indefinite)
        {
            return (offset + 1 < data.length) && !(((data[offset] & 0xFF) == 0) && ((data[(offset + 1)] & 0xFF) == 0));
        }

        // Definite end is startOffset + headerLength + contentLength, e.g. 10 + 2 + 5 = 17.
        return offset < this.startOffset + this.headerLength + this.contentLength;
    }

    /**
     * Maps dotted attribute-type OIDs to the short labels used in distinguished-name strings, read
     * through getOidName.
     */
    static
    {
        MapUtil.put(oidNames, "1.2.840.113549.1.9.1", "E");
        MapUtil.put(oidNames, "2.5.4.3", "CN");
        MapUtil.put(oidNames, "2.5.4.6", "C");
        MapUtil.put(oidNames, "2.5.4.7", "L");
        MapUtil.put(oidNames, "2.5.4.8", "S");
        MapUtil.put(oidNames, "2.5.4.9", "STREET");
        MapUtil.put(oidNames, "2.5.4.10", "O");
        MapUtil.put(oidNames, "2.5.4.11", "OU");
        MapUtil.put(oidNames, "2.5.4.12", "T");
        MapUtil.put(oidNames, "2.5.4.17", "PostalCode");
        MapUtil.put(oidNames, "2.5.4.20", "Phone");
        MapUtil.put(oidNames, "2.5.4.4", "SN");
        MapUtil.put(oidNames, "2.5.4.42", "G");
        MapUtil.put(oidNames, "2.5.4.43", "I");
        MapUtil.put(oidNames, "0.9.2342.19200300.100.1.25", "DC");
        MapUtil.put(oidNames, "0.9.2342.19200300.100.1.1", "UID");
        MapUtil.put(oidNames, "2.5.4.5", "SERIALNUMBER");
    }
}
