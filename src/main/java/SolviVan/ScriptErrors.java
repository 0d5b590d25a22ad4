package SolviVan;

/**
 * ErrorBuilder under the name some functions use.
 */
public class ScriptErrors extends ErrorBuilder {
    public static QueryException create(String category, String message, Object[] args) {
        return build(category, message, args);
    }
}
