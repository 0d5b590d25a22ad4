/*
 * Abstract base for source nodes that hold Settings and a position; subclasses supply the text and
 * the first and last syntax nodes.
 */
package SolviVan;

abstract class SourceNode
{
	protected Settings source;
	protected int position;
	protected SourceNode(Settings source)
	{
		this.source = source;
	}
	protected void setPosition(int content)
	{
		position = content;
	}
	abstract public String getText();
	abstract public SyntaxNode getFirstNode();
	abstract public SyntaxNode getLastNode();
}
