package SolviVan;

/**
 * One REST path template of a table's RuleSet, such as "project/{id}?expand=lead", with the row
 * path its response repeats on when that template is used ("/json" for a root array). A template
 * without a row path keeps the row path the table configures.
 */
public final class PathSet {
    private final String template;
    private String path;

    private PathSet(String template) {
        this.template = template;
    }

    /**
     * One PathSet for each template, in the order given.
     */
    public static PathSet[] paths(String... templates) {
        PathSet[] sets = new PathSet[templates.length];
        for (int i = 0; i < templates.length; i++) {
            sets[i] = new PathSet(templates[i]);
        }
        return sets;
    }

    public static PathSet path(String template) {
        return new PathSet(template);
    }

    /**
     * Sets the row path of this template and returns this PathSet.
     */
    public PathSet withSuffix(String suffix) {
        this.path = suffix;
        return this;
    }

    /**
     * The templates of the sets, in order; a null array gives an empty one.
     */
    public static String[] toPaths(PathSet[] sets) {
        if (sets == null) {
            return new String[0];
        }
        String[] templates = new String[sets.length];
        for (int i = 0; i < sets.length; i++) {
            templates[i] = sets[i].template;
        }
        return templates;
    }

    /**
     * The row path set by withSuffix, or null.
     */
    public String getPath() {
        return path;
    }
}
