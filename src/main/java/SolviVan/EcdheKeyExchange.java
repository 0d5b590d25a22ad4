/*
 * Holds elliptic-curve key-exchange state: peerKey carries the curve id and the peer's public
 * point, and localKey is generated on that same curve. peerKey has to exist first, through
 * setCurveId, setNamedCurve or setPeerKey; then setCurve or loadLocalKey creates localKey, and
 * setPeerPoint loads the peer's point. getPreMasterSecret then combines both keys through
 * HashCalculator. The BigInteger setters and clearSecret do nothing.
 */
package SolviVan;

import java.math.BigInteger;

class EcdheKeyExchange extends KeyExchange {
   private EcKey localKey = null;
   private EcKey peerKey = null;

   @Override
   public byte[] getAgreedValue() {
      // The local public point: the raw bytes for a raw key, otherwise encode(false) of the key.
      return this.localKey.isRaw()?this.localKey.rawPoint:this.localKey.encode(false);
   }

   @Override
   public byte[] getPublicValue() {
      return this.getAgreedValue();
   }

   @Override
   public void setPrivateValue(BigInteger key) {
   }

   @Override
   public void setPeerValue(BigInteger key) {
   }

   @Override
   public void clearSecret() {
   }

   @Override
   public void setCurve(int curve) throws CryptoException {
      // The argument is ignored; the curve comes from peerKey, which must already be set, or a
      // NullPointerException follows.
      this.loadLocalKey();
   }

   @Override
   public byte[] getPreMasterSecret() {
      return HashCalculator.computeSharedSecret(this.localKey, this.peerKey);
   }

   @Override
   public byte[] getSecretBytes() {
      return this.getPreMasterSecret();
   }

   public void loadLocalKey() throws CryptoException {
      this.localKey = HashCalculator.createKey(this.peerKey.curve);
   }

   public void setLocalKey(EcKey key) {
      this.localKey = key;
   }

   @Override
   public void setPeerPoint(byte[] point) {
      if(this.peerKey.isRaw()) {
         this.peerKey.rawPoint = point;
         // secretLength is in bits; a 65-byte point gives 520.
         this.secretLength = point.length * 8;
      } else {
         this.peerKey.decode(point);
         // A decoded key with no keyData leaves secretLength at 0.
         this.secretLength = this.peerKey.keyData == null?0:this.peerKey.keyData.length * 8;
      }

   }

   public void setPeerKey(EcKey key) {
      if(this.peerKey == null) {
         this.peerKey = new EcKey();
      }

      // Copies into the existing peerKey object rather than keeping the caller's key.
      this.peerKey.copyFrom(key, false);
      this.secretLength = this.peerKey.getBitLength();
   }

   public void setCurveId(int curveId) {
      if(this.peerKey == null) {
         this.peerKey = new EcKey();
      }

      this.peerKey.curve = curveId;
   }

   public void setNamedCurve(int namedCurve, boolean sendNamedCurve) {
      this.setCurveId(fromEccCurveId(namedCurve));
      if(sendNamedCurve) {
         // The peer curve is always set; namedCurve is recorded only when it is to be sent.
         this.namedCurve = namedCurve;
      }

   }

   public int getNamedCurveId() {
      return toEccCurveId(this.peerKey.curve);
   }

   /**
    * Maps internal curve ids to the TLS ids; 3 and 5 both give 29, and 4 and 6 both give 30.
    */
   public static int toEccCurveId(int curve) {
      switch(curve) {
      case 0:
         return 23;
      case 1:
         return 24;
      case 2:
         return 25;
      case 3:
      case 5:
         return 29;
      case 4:
      case 6:
         return 30;
      default:
         throw new ServerException("Unknown ECC curve algorithm.");
      }
   }

   /**
    * 26, 27, 28 and any unlisted id throw. Going back, 29 gives 5 and 30 gives 6, so internal id 3
    * comes back as 5 after a round trip.
    */
   public static int fromEccCurveId(int eccCurveId) {
      switch(eccCurveId) {
      case 23:
         return 0;
      case 24:
         return 1;
      case 25:
         return 2;
      case 26:
      case 27:
      case 28:
      default:
         throw new ServerException("Unknown TLS ECC curve id.");
      case 29:
         return 5;
      case 30:
         return 6;
      }
   }
}
