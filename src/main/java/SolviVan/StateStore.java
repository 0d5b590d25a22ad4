package SolviVan;

import java.util.Hashtable;

/**
 * Values the provider keeps for a connection across its statements (one per connection).
 */
public class StateStore extends Hashtable<String, Object> {
}
