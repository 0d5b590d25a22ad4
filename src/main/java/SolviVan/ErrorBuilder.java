package SolviVan;

import java.text.MessageFormat;

/**
 * Builds the errors that functions and the engine throw. Messages take {0}-style placeholders;
 * a single quote in a message is plain text.
 */
public class ErrorBuilder {
  /**
   * The error to throw for a message of a category (such as "Function"); the arguments, if any,
   * fill the message's placeholders.
   */
  public static QueryException build(String category, String message, Object[] args) {
    return new QueryException(args == null || args.length == 0 ? message : format(message, args));
  }

  /**
   * The text of a message.
   */
  public static String format(String message) {
    return message;
  }

  /**
   * The text of a message with its placeholders filled.
   */
  public static String format(String message, Object[] args) {
    return new MessageFormat(message.replace("'", "''")).format(args);
  }
}
