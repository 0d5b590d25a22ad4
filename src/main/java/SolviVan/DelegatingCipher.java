/*
 * Wraps a CryptoApiCipher built from the same two constructor arguments as the CipherBase
 * superclass, and splits attribute processing between the two. The four setters pass straight
 * through to the delegate. process picks the delegate, the base class or both, depending on the
 * parser's configured flag and on which API-selection or PSS/OAEP attributes are present.
 */
package SolviVan;

public class DelegatingCipher extends CipherBase {

   CryptoApiCipher cipherDelegate;

   public DelegatingCipher(Object first, Object second) {
      super(first, second);
      cipherDelegate = new CryptoApiCipher(first, second);
   }

   public void setEncryptionEnabled(boolean useEncryption) {
      cipherDelegate.setEncryptionEnabled(useEncryption);
   }

   public void setProvider(String provider) {
      cipherDelegate.setProvider(provider);
   }

   public void setAlgorithm(String algorithm) {
      cipherDelegate.setAlgorithm(algorithm);
   }

   public void setOaepEnabled(boolean useOAEP) {
      cipherDelegate.setOaepEnabled(useOAEP);
   }

   @Override
   protected String process(AttributeParser ap) throws ServerException {

      // An unconfigured parser that names either API lets the delegate take the attributes first,
      // and then the base class processes the same parser; the base result is returned.
      if (!ap.isConfigured() &&
         (ap.hasAttribute("UseCryptoAPI")
            || ap.hasAttribute("UseInternalSecurityAPI"))) {
         cipherDelegate.processAttributes(ap);
         return super.process(ap);
      }

      // In every other case, any API, PSS or OAEP attribute routes processing only to the
      // delegate, and the base class never sees it.
      if (ap.hasAttribute("UseCryptoAPI")
         || ap.hasAttribute("UseInternalSecurityAPI")
         || ap.hasAttribute("UsePSS") || ap.hasAttribute("UseOAEP")
         || ap.hasAttribute("RequirePSS") || ap.hasAttribute("RequireOAEP")
         || ap.hasAttribute("OAEPRSAHashAlgorithm")
         || ap.hasAttribute("OAEPMGF1HashAlgorithm")
         || ap.hasAttribute("OAEPParams")) {
         return cipherDelegate.processAttributes(ap);
      } else {
         return super.process(ap);
      }
   }

}
