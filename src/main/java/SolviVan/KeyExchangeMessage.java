/*
 * Encodes a message with fixed tag 48 as a DER sequence holding a flag integer, a nested sequence
 * with the user name, the token inside constructed element 4, and the signature only when it is
 * non-empty.
 */
package SolviVan;

class KeyExchangeMessage extends EncodableMessage {
  String userName;
  byte[] token;
  byte[] signature;

  public KeyExchangeMessage() {
    this.tag = 48;
  }

  @Override
  public void encode(DerWriter out) throws EncodeException {
    /* The flag tells whether the optional signature follows. */
    boolean positive = (signature != null && signature.length > 0);
    int postExchangeFlag = positive ? 1 : 0;
    DerWriter seq = new DerWriter();
    seq.beginSequence();
    seq.writeInteger(postExchangeFlag);
    seq.beginSequence();
    seq.writeString(userName);
    seq.endSequence();
    seq.beginConstructed(4);
    seq.writeBytes(token, 4);
    seq.endConstructed();
    if (positive)
      seq.writeBytes(signature, 129);
    seq.endSequence();
    out.writeRaw(seq.toByteArray());
  }
}
