package SolviVan;

/**
 * The string and collection helpers (CoreUtil, PlatformUtil, Checks) under the name the UPDATE
 * operation uses.
 */
public class StringUtil extends Checks {
}
