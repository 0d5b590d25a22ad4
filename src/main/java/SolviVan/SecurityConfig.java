/*
 * Combines per-instance connection state with process-wide security settings. Each instance holds
 * a required synchronization object, a charset mode taken from the default locale, a flag word,
 * and first and second pending errors that checkErrors throws and clears under that lock. Static
 * fields hold the security, crypto, FIPS and weak-algorithm switches, the per-thread interrupt
 * flags, and shared byte and separator constants. The static initializer sets their defaults and
 * switches to native mode on a Dalvik VM. applyConfig reads or writes any of these by property
 * name, and getConfig hands it a parser built from a name.
 */
package SolviVan;

import java.io.File;
import java.lang.reflect.Method;
import java.security.Security;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadFactory;

public class SecurityConfig {
   private static boolean nativeMode = false;
   /**
    * Per-thread switch for the interrupt test in checkErrors; initialValue defers to defaultValue,
    * so each thread starts at FALSE.
    */
   public static ThreadLocal<Boolean> interruptDetectFlag = new ThreadLocal() {
      protected Boolean defaultValue() {
         return Boolean.FALSE;
      }

      @Override
      protected Object initialValue() {
         return this.defaultValue();
      }
   };
   /**
    * Per-thread marker that checkErrors turns into a "Thread interrupted." error while detection
    * is on, clearing the marker as it throws.
    */
   public static ThreadLocal<Boolean> interruptedFlag = new ThreadLocal() {
      protected Boolean defaultValue() {
         return Boolean.FALSE;
      }

      @Override
      protected Object initialValue() {
         return this.defaultValue();
      }
   };
   public static final byte[] EMPTY_BYTES = new byte[0];
   public static final char[] EMPTY_CHARS = new char[0];
   public static final Date EPOCH = new Date(0L);
   public boolean strict = false;
   protected CharsetModeHolder charsetMode;
   protected ServerException primaryError;
   protected ServerException secondaryError;
   protected String charsetName;
   protected String encodingName;
   protected boolean closed;
   protected Object syncLock;
   protected int flags;
   /**
    * CR, LF, CRLF and DOUBLE_CRLF are filled in the static initializer with the bytes 13 and 10.
    */
   public static final byte[] CR = new byte[1];
   public static final byte[] LF = new byte[1];
   public static final byte[] CRLF = new byte[2];
   public static final byte[] DOUBLE_CRLF = new byte[4];
   public static final String LINE_SEPARATOR;
   public static final byte[] LINE_SEPARATOR_BYTES;
   public static final String FILE_SEPARATOR;
   public static boolean usePlatformSecurity = true;
   public static int cryptoMode = 0;
   public static ThreadFactory threadFactory = null;
   /**
    * These FIPS and weak-algorithm switches get their defaults in the static initializer.
    */
   public static boolean useFipsCompliant;
   public static boolean allow3DesInFips;
   public static boolean allowPkcs1InFips;
   public static boolean allowSha1InFips;
   protected static boolean allowWeakAlgorithms;
   protected static boolean allowWeakKeyLengths;
   protected static int rngAlgorithm;

   public static boolean isNativeMode() {
      return nativeMode;
   }

   /**
    * Turning platform security on in native mode throws code 702 and leaves the setting unchanged;
    * turning it off always succeeds.
    */
   public static void setUsePlatformSecurity(boolean bval) {
      if (bval) {
         String msg = "The 'UsePlatformSecurityAPI' functionality is unavailable in current platform.";
         if (isNativeMode()) {
            throw new ServerException(702, msg);
         }
      }

      usePlatformSecurity = bval;
   }

   /**
    * Sets or clears only bit 0 of flags; -2 has every bit but bit 0, so the other bits, such as
    * the FIPS bit 30, survive.
    */
   public void setFlagBit(boolean bval) {
      if (bval) {
         this.flags |= 1;
      } else {
         this.flags &= -2;
      }

   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   /**
    * True when any flag bit is set, or when platform security is off outside native mode. In
    * native mode only the flags decide, so flags of 0 on Dalvik give false.
    */
   public boolean useInternalSecurity() {
      return this.flags != 0 || !usePlatformSecurity && !isNativeMode();
   }

   public String getCharsetName() {
      return this.charsetName;
   }

   /**
    * A null lock makes setSyncLock throw code 202, so no instance exists without one. The charset
    * mode holder is created before setCharsetMode because that method writes through it.
    */
   protected SecurityConfig(Object syncObj) {
      this.charsetName = "";
      this.encodingName = "";
      this.closed = false;
      this.syncLock = null;
      this.flags = 0;
      this.charsetMode = new CharsetModeHolder(false);
      this.setSyncLock(syncObj);
      this.setCharsetMode(this.detectCharsetMode());
   }

   public CharsetModeHolder getCharsetModeHolder() {
      return this.charsetMode;
   }

   /**
    * onClose receives true only on the first call. closed is set in finally, so a throwing onClose
    * still counts as closed and later calls pass false.
    */
   public void closeOnce() {
      try {
         this.onClose(!this.closed);
      } finally {
         this.closed = true;
      }

   }

   public void onClose(boolean closing) {
   }

   public Object getSyncLock() {
      return this.syncLock;
   }

   public void setSyncLock(Object syncObj) {
      if (syncObj == null) {
         throw new ServerException(202, "Synchronization object cannot be null.");
      } else {
         this.syncLock = syncObj;
      }
   }

   /**
    * Returns 1 only when the default locale equals ja_JP or plain ja; for example, ja_JP gives 1,
    * en_US gives 0, and ja_JP_JP also gives 0.
    */
   protected int detectCharsetMode() {
      Locale locale = Locale.getDefault();
      if (!locale.equals(Locale.JAPAN) && !locale.equals(Locale.JAPANESE)) {
         return 0;
      } else {
         return 1;
      }
   }

   public void setTrace(boolean on) throws ServerException {
   }

   public boolean isOpen() {
      return false;
   }

   public void setCharsetMode(int mode) {
      this.charsetMode.setMode(mode);
   }

   public int getCharsetMode() {
      return this.charsetMode.getMode();
   }

   /**
    * Reads and writes go through the charset mode holder, not the encodingName field.
    */
   public void setEncodingName(String encoding) {
      this.charsetMode.setEncoding(encoding);
   }

   public String getEncodingName() {
      return this.charsetMode.getEncoding();
   }

   /**
    * Keeps only the first error: later ones are dropped until checkErrors or a null argument
    * clears it. Exceptions of other types are wrapped in a ServerException.
    */
   public void setError(Exception e) {
      synchronized(this.syncLock) {
         if (e == null) {
            this.primaryError = null;
         } else if (this.primaryError == null) {
            this.primaryError = e instanceof ServerException ? (ServerException)e : new ServerException(e);
         }

      }
   }

   protected ServerException getPrimaryError() {
      return this.primaryError;
   }

   /**
    * Throws at most one error per call, in the order interrupt, primary, secondary. Each is
    * cleared as it is thrown, so it surfaces once, and a secondary error waits for a later call
    * while a primary one is pending.
    */
   protected void checkErrors() throws ServerException {
      synchronized(this.syncLock) {
         if (interruptDetectFlag.get() && interruptedFlag.get()) {
            interruptedFlag.set(Boolean.FALSE);
            throw new ServerException(301, "Thread interrupted.");
         }

         if (this.primaryError != null) {
            try {
               throw this.primaryError;
            } finally {
               this.primaryError = null;
            }
         }

         if (this.secondaryError != null) {
            try {
               throw this.secondaryError;
            } finally {
               this.secondaryError = null;
            }
         }
      }
   }

   /**
    * Each branch handles one property name. A read returns the current value as text; a write
    * applies the parser's value and then returns an empty string.
    */
   protected String applyConfig(AttributeParser parser) throws ServerException {
      if (parser.matches("UsePlatformSecurityAPI")) {
         if (parser.isGet()) {
            return "" + usePlatformSecurity;
         }

         setUsePlatformSecurity(parser.getBooleanValue());
      } else if (!parser.matches("UseInternalSecurityAPI") && !parser.matches("UseManagedSecurityAPI")) {
         if (parser.matches("UsePlatformCryptoAPI")) {
            if (parser.isGet()) {
               return cryptoMode == 1 ? "True" : "False";
            }

            // cryptoMode is 1 for the platform crypto API and 2 for the internal one. Setting
            // either property false resets it to 0 even when the other API was selected, so 2
            // becomes 0 after UsePlatformCryptoAPI is set false.
            cryptoMode = parser.getBooleanValue() ? 1 : 0;
         } else if (parser.matches("UseInternalCryptoAPI")) {
            if (parser.isGet()) {
               return cryptoMode == 2 ? "True" : "False";
            }

            cryptoMode = parser.getBooleanValue() ? 2 : 0;
         } else if (parser.matches("Allow3DESInFIPS")) {
            if (parser.isGet()) {
               return "" + allow3DesInFips;
            }

            allow3DesInFips = parser.getBooleanValue();
         } else if (parser.matches("AllowPKCS1InFIPS")) {
            if (parser.isGet()) {
               return "" + allowPkcs1InFips;
            }

            allowPkcs1InFips = parser.getBooleanValue();
         } else if (parser.matches("AllowSHA1InFIPS")) {
            if (parser.isGet()) {
               return "" + allowSha1InFips;
            }

            allowSha1InFips = parser.getBooleanValue();
         } else if (parser.matches("UseFIPSCompliantAPI")) {
            if (parser.isGet()) {
               return "" + useFipsCompliant;
            }

            // Enabling FIPS needs the BCFIPS provider to be registered and the registrar, reached
            // by reflection, to report approved-only mode.
            if (parser.getBooleanValue()) {
               if (Security.getProvider("BCFIPS") == null) {
                  throw new ServerException("The required FIPS security provider 'BCFIPS' could not be found.");
               }

               try {
                  Class registryClass = Class.forName("org.bouncycastle.crypto.CryptoServicesRegistrar");
                  Method approvedOnlyMethod = registryClass.getDeclaredMethod("isInApprovedOnlyMode");
                  Boolean approvedOnly = (Boolean)approvedOnlyMethod.invoke(registryClass);
                  if (!approvedOnly) {
                     throw new ServerException("The FIPS security provider 'BCFIPS' is not configured to operate in FIPS only mode. The Java system property 'org.bouncycastle.fips.approved_only' must be set to 'true' to enforce FIPS approved only mode.");
                  }
               } catch (Exception e) {
                  throw new ServerException(702, "Verification of FIPS only mode for the 'BCFIPS' security provider failed: " + e.getMessage());
               }

               // Bit 30 of this instance's flags marks FIPS mode and makes useInternalSecurity
               // true; the static switch and CryptoProviders are updated afterwards.
               this.flags |= 1073741824;
            } else {
               // -1073741825 has every bit but bit 30, so only the FIPS bit is cleared.
               this.flags &= -1073741825;
            }

            useFipsCompliant = parser.getBooleanValue();
            CryptoProviders.setFipsMode(useFipsCompliant);
         } else if (parser.matches("CryptoProvider")) {
            if (parser.isGet()) {
               return CryptoProviders.getProvider().getName();
            }

            CryptoProviders.setProvider(parser.getObjectValue());
         } else if (!parser.matches("charset") && !parser.matches("encoding")) {
            if (parser.matches("charsetmode")) {
               if (parser.isGet()) {
                  return "" + this.getCharsetMode();
               }

               this.setCharsetMode(parser.getIntValue());
            } else if (parser.matches("AllowWeakAlgorithms")) {
               if (parser.isGet()) {
                  return "" + allowWeakAlgorithms;
               }

               allowWeakAlgorithms = parser.getBooleanValue();
            } else if (parser.matches("AllowWeakKeyLengths")) {
               if (parser.isGet()) {
                  return "" + allowWeakKeyLengths;
               }

               allowWeakKeyLengths = parser.getBooleanValue();
            } else if (parser.matches("RNGAlgorithm")) {
               if (parser.isGet()) {
                  return "" + rngAlgorithm;
               }

               rngAlgorithm = parser.getIntValue();
            } else if (parser.matches("DetectThreadInterrupt")) {
               if (parser.isGet()) {
                  return "" + interruptDetectFlag.get();
               }

               // Changing detection also clears this thread's interrupted marker, so an earlier
               // interrupt is not reported afterwards.
               interruptDetectFlag.set(parser.getBooleanValue());
               interruptedFlag.set(false);
            } else {
               // JAVAThreadInterrupted can only be read; writing it throws code 202, as any
               // unknown name does.
               if (!parser.matches("JAVAThreadInterrupted") || !parser.isGet()) {
                  throw new ServerException(202, "Unknown config property name \"" + parser.getName() + "\".");
               }

               return "" + interruptedFlag.get();
            }
         } else {
            if (parser.isGet()) {
               return this.getEncodingName();
            }

            this.setEncodingName(parser.getStringValue());
         }
      } else {
         if (parser.isGet()) {
            return "" + !usePlatformSecurity;
         }

         setUsePlatformSecurity(!parser.getBooleanValue());
      }

      return "";
   }

   /**
    * Returns whatever applyConfig yields for a parser built from the name alone.
    */
   public String getConfig(String name) throws ServerException {
      AttributeParser parser = new AttributeParser(name);
      return this.applyConfig(parser);
   }

   /**
    * A null error reports code 0 with "OK"; otherwise the error's code and message go to the
    * onStatus hook.
    */
   public void reportResult(ServerException error) {
      if (error != null) {
         this.onStatus(error.getCode(), error.getMessage());
      } else {
         this.onStatus(0, "OK");
      }

   }

   public void onStatus(int code, String message) {
   }

   public int lengthOf(String str) {
      return str.length();
   }

   public int compareStrings(String s1, String s2) {
      return s1.compareTo(s2);
   }

   /**
    * Lower-cases with the default locale before comparing, so results can vary with the locale.
    */
   public int compareIgnoreCase(String s1, String s2) {
      return this.compareStrings(s1.toLowerCase(), s2.toLowerCase());
   }

   /**
    * Compares at most len leading characters of each string; "abcdef" and "abcxyz" with len 3
    * compare as equal (0).
    */
   public int compareNChars(String s1, String s2, int len) {
      int amount1 = Math.min(s1.length(), len);
      int amount2 = Math.min(s2.length(), len);
      String newStr1 = StringUtils.substring(s1, 0, amount1);
      String newStr2 = StringUtils.substring(s2, 0, amount2);
      return this.compareStrings(newStr1, newStr2);
   }

   /**
    * Parses an optional sign and the digits that follow it, ignoring the rest: "+12ab" gives 12
    * and "-7x" gives -7. Null, empty, a lone sign, no digits, or a value outside the int range all
    * give 0.
    */
   public int parseLeadingInt(String str) {
      if (str != null && str.length() != 0) {
         int endPos = 0;
         int result = 0;
         int startPos = 0;
         if ('-' == str.charAt(0)) {
            startPos++;
         } else if ('+' == str.charAt(0)) {
            startPos++;
         }

         // The empty loop only moves endPos past the digits after the sign.
         for(endPos = startPos; endPos < str.length() && str.charAt(endPos) >= '0' && str.charAt(endPos) <= '9'; ++endPos) {
         }

         try {
            // keep the minus sign in the parsed text
            if ('-' == str.charAt(0)) {
               --startPos;
            }

            result = Integer.parseInt(StringUtils.substring(str, startPos, endPos));
            return result;
         } catch (Exception e) {
            return 0;
         }
      } else {
         return 0;
      }
   }

   /**
    * Uses the configured factory when one is set and it returns a thread; otherwise a plain new
    * Thread is created.
    */
   public static Thread newThread(Runnable r) {
      Thread thread = null;
      if (threadFactory != null) {
         thread = threadFactory.newThread(r);
      }

      if (thread == null) {
         thread = new Thread(r);
      }

      return thread;
   }

   static {
      CR[0] = 13;
      LF[0] = 10;
      CRLF[0] = 13;
      CRLF[1] = 10;
      DOUBLE_CRLF[0] = 13;
      DOUBLE_CRLF[1] = 10;
      DOUBLE_CRLF[2] = 13;
      DOUBLE_CRLF[3] = 10;
      // Falls back to CRLF when the line.separator property is missing.
      LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");
      LINE_SEPARATOR_BYTES = StringUtils.toBytes(LINE_SEPARATOR);
      FILE_SEPARATOR = File.separator;
      String vmName = System.getProperty("java.vm.name");
      // A Dalvik VM turns on native mode and turns platform security off, and
      // setUsePlatformSecurity then refuses to turn it back on.
      if (vmName != null && vmName.equalsIgnoreCase("Dalvik")) {
         nativeMode = true;
         usePlatformSecurity = false;
      }

      useFipsCompliant = false;
      allow3DesInFips = false;
      allowPkcs1InFips = true;
      allowSha1InFips = true;
      allowWeakAlgorithms = true;
      allowWeakKeyLengths = true;
      rngAlgorithm = 1;
   }
}
