package SolviVan;

import java.util.Hashtable;

/**
 * Values a statement keeps across its pages (page-size limits, consumed page tokens, issues whose
 * child rows still have pages to read). Each call of the operation for the next page sees what
 * the earlier ones put.
 */
public class ParameterMap extends Hashtable<String, Object> {
}
