package SolviVan;

import java.util.Hashtable;

/**
 * A table the provider learns of while it runs (such as a service-desk queue view,
 * QueueIssueCollector): its name, description, kind ("TABLE" or "VIEW") and its "other:*" options,
 * as a table of JiraTableSchemas has them. Built with TableDefinition.Builder and kept by
 * TableRegistry.
 */
public class TableDefinition {
    public final String name;
    private final String description;
    private final String kind;
    private final Hashtable<String, String> options;

    private TableDefinition(String name, String description, String kind, Hashtable<String, String> options) {
        this.name = name;
        this.description = description;
        this.kind = kind;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getKind() {
        return kind;
    }

    /** The option's value, or null. */
    public String getOption(String name) {
        return options.get(name);
    }

    public Hashtable<String, String> getOptions() {
        return options;
    }

    /**
     * Builds a TableDefinition; each setter returns the builder.
     */
    public static class Builder {
        private String name;
        private String description;
        private String kind = "TABLE";
        private final Hashtable<String, String> options = new Hashtable<String, String>();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setKind(String kind) {
            this.kind = kind;
            return this;
        }

        /** Sets an option; a null value removes it. */
        public Builder setOption(String name, String value) {
            if (value == null) {
                options.remove(name);
            } else {
                options.put(name, value);
            }
            return this;
        }

        public TableDefinition build() {
            return new TableDefinition(name, description, kind, new Hashtable<String, String>(options));
        }
    }
}
