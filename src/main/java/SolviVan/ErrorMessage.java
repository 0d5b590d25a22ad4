package SolviVan;

/**
 * An error's message and code, built before the error is raised.
 */
public class ErrorMessage {
  final String message;
  final int code;

  private ErrorMessage(String message, int code) {
    this.message = message;
    this.code = code;
  }

  public static Builder of(String message) {
    return new Builder(message);
  }

  public static class Builder {
    private final String message;
    private int code;

    Builder(String message) {
      this.message = message;
    }

    public Builder code(int code) {
      this.code = code;
      return this;
    }

    public ErrorMessage build() {
      return new ErrorMessage(message, code);
    }
  }
}
