/*
 * Holds an immutable reference of up to three parts and renders it as a bracket-quoted qualified
 * name. The builder only carries the three parts into the constructor, so building gives the same
 * object as calling the constructor directly. Any part may be null, and null or empty parts are
 * left out of the qualified name.
 */
package EvdaRen;

/**
 * A reference to a table or procedure: its container (catalog), database (schema) and name.
 */
public class Clause {
    private final String container;
    private final String database;
    private final String name;

    public Clause(String container, String database, String name) {
        this.container = container;
        this.database = database;
        this.name = name;
    }

    public static Builder builder(String container, String database, String name) {
        return new Builder(container, database, name);
    }

    public String getContainer() {
        return container;
    }

    public String getDatabase() {
        return database;
    }

    public String getName() {
        return name;
    }

    /**
     * The parts that are set, each in brackets, joined by dots: [catalog].[schema].[name].
     */
    public String getQualifiedName() {
        StringBuilder sb = new StringBuilder();
        // Walks the parts outermost first. A null or empty part is skipped without adding a dot,
        // so a Clause with only a name gives "[name]" and one with no parts gives an empty string.
        for (String part : new String[] {container, database, name}) {
            if (!Utils.isNullOrEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('.');
                }
                // A closing bracket inside a part is doubled so the quoting stays unambiguous: the
                // part a]b becomes [a]]b].
                sb.append('[').append(part.replace("]", "]]")).append(']');
            }
        }
        return sb.toString();
    }

    /**
     * Builds a Clause from its parts.
     */
    public static class Builder {
        private final String container;
        private final String database;
        private final String name;

        Builder(String container, String database, String name) {
            this.container = container;
            this.database = database;
            this.name = name;
        }

        public Clause build() {
            return new Clause(container, database, name);
        }
    }
}
