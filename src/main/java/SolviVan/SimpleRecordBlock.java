/*
 * Encodes and decodes a record of header, body and trailer elements inside an outer element with
 * tag 48, and encode and decodeContent use the same element order. Decoding stops at the first
 * element that is not complete and returns the offset reached; only when all three complete does
 * it go on to decodeEndOfContents. The second constructor hands its trailer data to the trailer
 * element, while the first builds a default one.
 */
package SolviVan;

class SimpleRecordBlock extends AsnDecoder {
    HeaderElement headerBlock;
    BodyElement bodyBlock;
    TrailerElement trailerBlock;

    public SimpleRecordBlock() {
        this.expectedTag = 48;
        this.headerBlock = new HeaderElement();
        this.bodyBlock = new BodyElement();
        this.trailerBlock = new TrailerElement();
    }

    public SimpleRecordBlock(TrailerData bytes) {
        this.expectedTag = 48;
        this.headerBlock = new HeaderElement();
        this.bodyBlock = new BodyElement();
        this.trailerBlock = new TrailerElement(bytes);
    }

    @Override
    public void encode(EncodeBuffer out) throws ServerException {
        // The contents are built in a scratch buffer so the whole sequence can be wrapped before
        // it reaches out.
        EncodeBuffer content = new EncodeBuffer();
        this.headerBlock.encode(content);
        this.bodyBlock.encode(content);
        this.trailerBlock.encode(content);
        content.wrap(this.expectedTag);
        out.write(content.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] bytes, int offset) {
        offset = this.headerBlock.decodeAt(bytes, offset);
        if(!this.headerBlock.complete) {
            return offset;
        } else {
            offset = this.bodyBlock.decodeAt(bytes, offset);
            if(!this.bodyBlock.complete) {
                return offset;
            } else {
                offset = this.trailerBlock.decodeAt(bytes, offset);
                return !this.trailerBlock.complete?offset:this.decodeEndOfContents(bytes, offset);
            }
        }
    }
}
