/*
 * A node that holds a value and a link to the previous object.
 */
package SolviVan;

public class ObjectPair extends AbstractObjectNode {

  public ObjectPair(Object value, Object previous) {
    super(value, previous, 0);
  }
}
