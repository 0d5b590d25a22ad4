package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite element that holds a list of child elements.
 */
public abstract class CompositeElement extends ExpressionElement {
  /**
   * Children of this composite value.
   */
  private List<ExpressionElement> children;

  protected CompositeElement() {
    // A composite carries no value of its own, so null is passed up.
    super(null);
    this.children = new ArrayList<ExpressionElement>();
  }

  /**
   * Adds given value as a child of this composite value.
   *
   */
  public void addChild(ExpressionElement element) {
    this.children.add(element);
  }

  /**
   * @return children of this composite value.
   */
  public List<ExpressionElement> getChildren() {
    // This is the live list, so changes made by the caller change this element's children.
    return this.children;
  }

  /**
   * Deliberate no-op.
   */
  @Override
  public void addReferences(ElementList<FieldReference> ignored) {
    // Nothing to add
  }

  /**
   * @return a new, empty list.
   */
  @Override
  public ElementList<FieldReference> getReferences() {
    // A fresh list is returned on every call. References held by children are not collected here.
    return new ElementList<FieldReference>();
  }

  /**
   * Passes the visitor on to each of the children of this element.
   */
  @Override
  public void accept(ElementVisitor visitor) throws Exception {
    // Children are visited in insertion order, and the composite itself is never handed to the
    // visitor. An exception from one child stops the remaining children.
    for (ExpressionElement currentChild : this.getChildren()) {
      currentChild.accept(visitor);
    }
  }
}
