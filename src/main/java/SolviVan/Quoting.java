/*
 * Decides whether identifier text needs quoting and produces quoted or escaped forms of it.
 * needsQuoting leaves plain numbers bare and requires quotes for empty text, keywords, whitespace
 * and special characters. quote applies that test with double quotes, quoteWith always wraps and
 * escapes, and quoteWithStyle chooses between these by style.
 */
package SolviVan;

public final class Quoting {
   /**
    * '.' is listed here, yet numeric text such as 1.5 stays unquoted because needsQuoting tests
    * numbers first.
    */
   private static final char[] SPECIAL_CHARS = new char[]{
      '(', ')', '[', ']', ',', ';', '"', '\'', '=', '!', '<', '>', '~', '{', '}', '^', '\\', '/', '|', '&', '#', '$', '%', '@', ':', '?', '*', '+', '.'
   };

   public static boolean isSpecialChar(char ch) {
      return Checks.containsChar(SPECIAL_CHARS, ch);
   }

   public static boolean needsQuoting(String text) {
      if (Checks.isNullOrEmpty(text)) {
         return true;
      } else if (isNumeric(text)) {
         return false;
      } else if (Keywords.isKeyword(text)) {
         return true;
      } else {
         for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            if (Whitespace.isWhitespace(ch) || isSpecialChar(ch)) {
               return true;
            }
         }

         return false;
      }
   }

   // digits with at most one dot and an optional leading sign
   private static boolean isNumeric(String text) {
      boolean hasDigit = false;
      boolean hasDot = false;

      for (int index = 0; index < text.length(); index++) {
         char ch = text.charAt(index);
         if (ch >= '0' && ch <= '9') {
            hasDigit = true;
         } else if (ch == '.' && !hasDot) {
            hasDot = true;
         } else if (ch != '-' && ch != '+' || index != 0) {
            return false;
         }
      }

      // A sign or dot alone has no digit, so "-" and "." are not numeric.
      return hasDigit;
   }

   public static String quote(String text) {
      return !needsQuoting(text) ? text : quoteWith(text, '"');
   }

   public static String quoteWith(String text, char quoteChar) {
      StringBuilder builder = new StringBuilder();
      builder.append(quoteChar);
      builder.append(escape(text, quoteChar));
      builder.append(quoteChar);
      return builder.toString();
   }

   /**
    * Prefixes backslash and the quote character with a backslash and writes newline, return and
    * tab as \n, \r and \t; for example a"b with '"' becomes a\"b.
    */
   public static String escape(String text, char quoteChar) {
      if (Checks.isNullOrEmpty(text)) {
         return "";
      } else {
         StringBuilder builder = new StringBuilder();

         for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            if (ch == '\\' || ch == quoteChar) {
               builder.append('\\');
               builder.append(ch);
            } else if (ch == '\n') {
               builder.append("\\n");
            } else if (ch == '\r') {
               builder.append("\\r");
            } else if (ch == '\t') {
               builder.append("\\t");
            } else {
               builder.append(ch);
            }
         }

         return builder.toString();
      }
   }

   public static String quoteWithStyle(String text, QuoteStyle style, boolean raw) {
      // Raw text is wrapped without escaping, and a null text becomes an empty string.
      if (raw) {
         String value = Checks.orDefault(text, "");
         return style == QuoteStyle.NONE ? value : wrapWith(value, quoteCharOf(style));
      } else {
         return style == QuoteStyle.NONE ? quote(text) : quoteWith(text, quoteCharOf(style));
      }
   }

   public static QuoteStyle quoteStyleOf(char ch) {
      if (ch == '\'') {
         return QuoteStyle.SINGLE_QUOTED;
      } else {
         return ch == '"' ? QuoteStyle.DOUBLE_QUOTED : QuoteStyle.NONE;
      }
   }

   private static char quoteCharOf(QuoteStyle style) {
      // Any style other than SINGLE_QUOTED, NONE included, gives a double quote.
      return style == QuoteStyle.SINGLE_QUOTED ? '\'' : '"';
   }

   private static String wrapWith(String text, char quoteChar) {
      StringBuilder builder = new StringBuilder();
      builder.append(quoteChar);
      builder.append(text);
      builder.append(quoteChar);
      return builder.toString();
   }
}
