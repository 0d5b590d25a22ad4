package SolviVan;

/**
 * Where in the statement a clause a request builder could not send to the server belongs.
 */
public enum ClausePosition {
    Where
}
