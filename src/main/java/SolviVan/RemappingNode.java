/*
 * Rewrites an expression by replacing exactly one node: the node that is the same object (==) as
 * from becomes to, and every other node is passed to the base rewriter.
 */
package SolviVan;

public class RemappingNode extends ExpressionRewriter {
	private final Node from;
	private final Node to;
	
	public RemappingNode(Node node1, Node node2) {
		from = node1;
		to = node2;
	}
	
	@Override
	protected Node remap(Node node) throws Exception {
		if (node == from) {
			return to;
		}
		return super.remap(node);
	}
}
