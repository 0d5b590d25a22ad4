/*
 * Encodes each item into a scratch buffer, failing with code 222 if any item is not a DecoderBase.
 * It then appends type code 0x31 and hands the bytes to the caller's writer.
 */
package EvdaRen;

class AttributeValueSet extends ValueSetBase {
  public AttributeValueSet() {
    super();
    typeCode = 0x31;
  }

  @Override
  public void serialize(FieldWriter writer) throws ValidationException {
    FieldWriter fw = new FieldWriter();
    for (int i = 0; i < items.size(); i++) {
      if (!(items.get(i) instanceof DecoderBase)) {
        throw new ValidationException(222, "Type validation error in SetOfAttributeValues.");
      }
      ((DecoderBase) items.get(i)).encode(fw);
    }
    // The type code goes after every item, so it trails the item bytes in the output.
    fw.writeInt(typeCode);
    writer.write(fw.toByteArray());
  }

  @Override
  protected DecoderBase newItem() {
    return (new DecoderBase());
  }
}
