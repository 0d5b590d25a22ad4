package SolviVan;

import java.util.Hashtable;

/**
 * An error of an SQL statement, before it is wrapped for the caller. The error builders
 * (SqlError.Builder and its names ApplicationException.Builder, ErrorInfo.Builder,
 * ErrorMessage.Builder) build it with a code, a type and properties; Errors.toException and its
 * names turn it into the exception to throw.
 */
public class SqlError extends Exception {
    private int code;
    private ErrorType type;
    private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

    public SqlError(String message) {
        super(message);
    }

    public SqlError(ErrorType type, String message) {
        super(message);
        this.type = type;
    }

    public SqlError(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The error as the builder describes it.
     */
    protected SqlError(Builder builder) {
        super(builder.messageText());
        this.code = builder.code;
        this.type = builder.type;
        this.properties.putAll(builder.properties);
    }

    public int getCode() {
        return code;
    }

    public ErrorType getType() {
        return type;
    }

    /**
     * A property the builder set (see ErrorKeys), or null.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public Hashtable<String, Object> getProperties() {
        return properties;
    }

    /**
     * Builds an error. Every setter has the names the callers use; build returns the error as
     * ErrorMessage, the last of the error's names, so it is all of them.
     */
    public static class Builder {
        private int code;
        private ErrorType type;
        private String text;
        private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

        public Builder() {
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder setCode(int code) {
            return code(code);
        }

        public Builder withCode(int code) {
            return code(code);
        }

        public Builder type(ErrorType type) {
            this.type = type;
            return this;
        }

        public Builder setType(ErrorType type) {
            return type(type);
        }

        public Builder withType(ErrorType type) {
            return type(type);
        }

        public Builder category(ErrorCategory category) {
            return type(category == null ? null : category.toType());
        }

        /**
         * The message text.
         */
        public Builder message(String text) {
            this.text = text;
            return this;
        }

        public Builder setText(String text) {
            return message(text);
        }

        /**
         * The message text, from a bundle (ErrorMessages.BUNDLE, ErrorCode.DEFAULT ...) or under a
         * message key (ErrorKeys.MESSAGE); the arguments fill the text's {0}-style placeholders. The
         * driver's texts read as themselves, so only the text counts.
         */
        public Builder message(String bundleOrKey, String text, Object... args) {
            return message(args == null || args.length == 0 ? text : ErrorBuilder.format(text, args));
        }

        public Builder setMessage(String bundle, String text, Object... args) {
            return message(bundle, text, args);
        }

        public Builder withMessage(String bundle, String text, Object... args) {
            return message(bundle, text, args);
        }

        /**
         * A property of the error (see ErrorKeys); the MESSAGE property gives the message when no
         * message text is set.
         */
        public Builder property(String name, Object value) {
            if (value == null) {
                properties.remove(name);
            } else {
                properties.put(name, value);
            }
            return this;
        }

        public Builder detail(String name, Object value) {
            return property(name, value);
        }

        public Builder put(String name, Object value) {
            return property(name, value);
        }

        String messageText() {
            if (text != null) {
                return text;
            }
            Object message = properties.get(ErrorKeys.MESSAGE);
            return message == null ? "" : message.toString();
        }

        public ErrorMessage build() {
            return new ErrorMessage(this);
        }
    }
}
