package EvdaRen;

/**
 * The area an error comes from.
 */
public enum ErrorCategory {
    CORE
}
