package EvdaRen;

/**
 * The parsed SELECT whose result a result set describes.
 */
public class SelectQuery {
}
