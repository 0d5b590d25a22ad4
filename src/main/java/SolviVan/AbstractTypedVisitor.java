/*
 * Base visitor that routes each node to one of two abstract handlers and runs the subclass setup
 * hook once, during construction.
 */
package SolviVan;

public abstract class AbstractTypedVisitor<R, P> implements Visitor <R,P> {
  /**
   * setup runs inside this superclass constructor, before any subclass field initializers have
   * run.
   */
  protected AbstractTypedVisitor (P arg) {
    init(arg);
  }

  private final R dispatchNode(AstNode<P> node, P arg) throws Exception {
    return visitNode(node, arg);
  }

  private final R dispatchTerminal(TerminalNode<P> node, P arg) throws Exception {
    return visitTerminal(node, arg);
  }

  protected abstract R visitNode(AstNode<P> node, P arg) throws Exception;
  protected abstract R visitTerminal(TerminalNode<P> node, P arg) throws Exception;
  protected abstract void setup(P arg);

  @Override
  public R accept(AstNode<P> node, P arg) throws Exception {
    // A node with null children counts as a terminal and is cast to TerminalNode, so any such node
    // must be one.
    if (node.getChildren() == null) {
      return dispatchTerminal((TerminalNode<P>) node, arg);
    } else if (node instanceof AstNode<?>) {
      return dispatchNode(node, arg);
    } else
      return null;
  }

  private void init(P arg) {
    setup(arg);
  }
}
