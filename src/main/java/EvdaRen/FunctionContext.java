package EvdaRen;

/**
 * What a function node is built in. The aggregates here read nothing from it.
 */
public final class FunctionContext {
}
