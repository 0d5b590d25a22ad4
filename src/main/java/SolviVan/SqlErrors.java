package SolviVan;

/**
 * ErrorBuilder (the provider's error builders) under the name some callers use, with errors of a
 * type.
 */
public class SqlErrors extends ErrorBuilder {
  public static ProviderException create(ErrorType type, String message, Object... args) {
    return create(0, type, message, args);
  }

  public static ProviderException createFormatted(ErrorType type, String message, Object... args) {
    return create(0, type, message, args);
  }
}
