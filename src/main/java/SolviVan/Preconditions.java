package SolviVan;

/**
 * Checks of what a method requires of its arguments.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /** Throws IllegalArgumentException when the condition does not hold. */
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("A required argument is missing or invalid.");
        }
    }
}
