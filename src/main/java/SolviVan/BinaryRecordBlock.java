/*
 * Encodes and decodes a record of nine required elements plus one optional element, all inside an
 * outer element with tag 48. Encoding writes each element into a scratch buffer, wraps it with the
 * outer tag and writes the result; decoding reads the elements in the same order, each starting at
 * the offset the previous one returned. After the trailer, the next byte is peeked once to decide
 * whether the optional element follows, and the detected flag records that the peek was done. The
 * element order in encode and decodeContent must stay identical, or encoded records will not
 * decode.
 */
package SolviVan;

class BinaryRecordBlock extends AsnDecoder {
    HeaderElement headerBlock;
    FieldElement bodyBlock;
    FieldElement lengthBlock;
    FieldElement sizeBlock;
    FieldElement timeBlock;
    FieldElement dateBlock;
    FieldElement textBlock;
    FieldElement numberBlock;
    FieldElement trailerBlock;
    OptionalElement extraBlock;
    /**
     * Stays false until a byte after the trailer has been inspected, which keeps the presence
     * check from running again on later decodes by this object.
     */
    private boolean detected;

    public BinaryRecordBlock() {
        // Outer tag that encode wraps the contents in.
        this.expectedTag = 48;
        this.headerBlock = new HeaderElement();
        this.bodyBlock = new FieldElement();
        this.lengthBlock = new FieldElement();
        this.sizeBlock = new FieldElement();
        this.timeBlock = new FieldElement();
        this.dateBlock = new FieldElement();
        this.textBlock = new FieldElement();
        this.numberBlock = new FieldElement();
        this.trailerBlock = new FieldElement();
        this.extraBlock = new OptionalElement();
        this.detected = false;
    }

    @Override
    public void encode(EncodeBuffer out) throws ServerException {
        // Children go into a separate buffer so the whole content is available to wrap with the
        // outer tag before anything reaches out.
        EncodeBuffer content = new EncodeBuffer();
        this.headerBlock.encode(content);
        this.bodyBlock.encode(content);
        this.lengthBlock.encode(content);
        this.sizeBlock.encode(content);
        this.timeBlock.encode(content);
        this.dateBlock.encode(content);
        this.textBlock.encode(content);
        this.numberBlock.encode(content);
        this.trailerBlock.encode(content);
        if(this.extraBlock.isPresent()) {
            // The tag is set right before encoding, so the output carries 160 however the element
            // was filled.
            this.extraBlock.setTag(160);
            this.extraBlock.encode(content);
        }

        content.wrap(this.expectedTag);
        out.write(content.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] bytes, int offset) {
        // When an element does not complete, the offset reached so far is returned and none of the
        // later elements is read.
        offset = this.headerBlock.decodeAt(bytes, offset);
        if(!this.headerBlock.complete) {
            return offset;
        } else {
            offset = this.bodyBlock.decodeAt(bytes, offset);
            if(!this.bodyBlock.complete) {
                return offset;
            } else {
                offset = this.lengthBlock.decodeAt(bytes, offset);
                if(!this.lengthBlock.complete) {
                    return offset;
                } else {
                    offset = this.sizeBlock.decodeAt(bytes, offset);
                    if(!this.sizeBlock.complete) {
                        return offset;
                    } else {
                        offset = this.timeBlock.decodeAt(bytes, offset);
                        if(!this.timeBlock.complete) {
                            return offset;
                        } else {
                            offset = this.dateBlock.decodeAt(bytes, offset);
                            if(!this.dateBlock.complete) {
                                return offset;
                            } else {
                                offset = this.textBlock.decodeAt(bytes, offset);
                                if(!this.textBlock.complete) {
                                    return offset;
                                } else {
                                    offset = this.numberBlock.decodeAt(bytes, offset);
                                    if(!this.numberBlock.complete) {
                                        return offset;
                                    } else {
                                        offset = this.trailerBlock.decodeAt(bytes, offset);
                                        if(!this.trailerBlock.complete) {
                                            return offset;
                                        }
                                        if(!this.detected) {
                                            // With no bytes left, no optional element can follow;
                                            // detected stays false, so a later decode with more
                                            // input can still look for it.
                                            if(offset >= bytes.length) {
                                                return this.decodeEndOfContents(bytes, offset);
                                            }
                                            this.detectFlag(bytes, offset);
                                        }
                                        // Presence comes from detectFlag on this decode or an
                                        // earlier one.
                                        if(this.extraBlock.isPresent()) {
                                            offset = this.extraBlock.decodeAt(bytes, offset);
                                        }

                                        return this.decodeEndOfContents(bytes, offset);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The optional element is present when the next tag byte is 160
    private void detectFlag(byte[] bytes, int offset) {
        // Peeks without advancing offset, so the optional element is then decoded from this same
        // position.
        int next = this.readByte(bytes, offset);
        // Masking with 0xFF compares the unsigned value in case the byte arrives sign-extended,
        // since 160 as a signed Java byte is -96.
        if((next & 0xFF) == 160) {
            this.extraBlock.setPresent(true);
        }

        this.detected = true;
    }
}
