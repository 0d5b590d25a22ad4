/*
 * A DER element with tag number 48 whose contents are AttributeTypeAndValue elements. encode
 * writes each element into a buffer, wraps the buffer with the tag and writes the bytes to the
 * stream. newElement creates that element type.
 */
package EvdaRen;

class RdnSequence extends TagBase {
    public RdnSequence() {
        this.tagNumber = 48;
    }

    @Override
    public void encode(FieldWriter derStream) throws DerEncodingException {
        FieldWriter tmp = new FieldWriter();

        for (int i = 0; i < this.elements.size(); i++) {
            // Any other element type aborts encoding with code 222. Because output is buffered
            // first, nothing reaches derStream in that case.
            if (!(this.elements.get(i) instanceof AttributeTypeAndValue)) {
                throw new DerEncodingException(222, "Type validation error in RDNSequence.");
            }
            ((AttributeTypeAndValue)this.elements.get(i)).encode(tmp);
        }

        tmp.wrap(this.tagNumber);
        derStream.write(tmp.toByteArray());
    }

    @Override
    protected FieldBase newElement() {
        return new AttributeTypeAndValue();
    }
}
