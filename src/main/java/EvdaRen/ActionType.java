package EvdaRen;

/**
 * What a statement does.
 */
public enum ActionType {
    SELECT, CALL
}
