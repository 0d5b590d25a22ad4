package SolviVan;

import java.util.Hashtable;

/**
 * Named values of a statement: the columns its criteria set to a constant with "=" ("ProjectId"
 * -> "10000"). Names are kept as written.
 */
public class PropertyMap extends Hashtable<String, String> {
}
