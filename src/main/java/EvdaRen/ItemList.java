package EvdaRen;

import java.util.ArrayList;

/**
 * An ordered list of query items (arguments of a call, projections of a SELECT).
 */
public class ItemList<T> extends ArrayList<T> {
}
