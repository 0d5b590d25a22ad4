/*
 * Keeps TermNodes as the keys of a TreeMap ordered by NodeComparator, with one shared marker
 * value, so the map works as a set. addNode inserts a node only when containsNode finds no key
 * that compares equal. As a TermNode, its content methods do nothing, compareTo always returns 0,
 * its type id is SET and its rank is -99.
 */
package SolviVan;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

/*
 * A sorted collection of nodes that is itself a node.
 */
class NodeTreeMap extends TreeMap<TermNode, Object> implements TermNode
{
	public static class NodeComparator implements Comparator
	{
		private EvaluationContext context;
		public NodeComparator(EvaluationContext context)
		{
			this.context = context;
		}
		/**
		 * Wildcards sort before every other node (-2147483647 versus Integer.MAX_VALUE), and two
		 * wildcards compare equal, so the map holds at most one wildcard.
		 */
		public int compareNodes(TermNode o1, TermNode o2)
		{
			if(o1.isWildcard())
				return o2.isWildcard() ? 0 : -2147483647;
			else
				return o2.isWildcard() ? Integer.MAX_VALUE : o1.compareTo(o2, this.context);
		}
		
		// Implementation of Comparator interface
		
		@Override
		public int compare(Object o1, Object o2)
		{
			return compareNodes((TermNode)o1, (TermNode)o2);
		}
	}
	private static Object PRESENT = new Object();
	private int type;
	private EvaluationContext context;
	
	public NodeTreeMap(int type, EvaluationContext context)
	{
		super(new NodeComparator(context));
		this.type = type;
		this.context = context;
	}
	
	public boolean containsNode(TermNode node)
	{
		if(type == 12 && !node.isWildcard())
		{
			// type 12 nodes are looked up through a node rebuilt from their content
			node = new WrappedNode(
				this.context.getNodeFactory(false).createNode(node.getContent())
			);
		}
		return containsKey(node);
	}

	public boolean addNode(TermNode node)
	{
		if(containsNode(node))
			return false;
		else
		{
			put(node, PRESENT);
			return true;
		}
	}

	@Override
	public Object getContent()
	{
		return null;
	}
	@Override
	public void setContent(Object content)
	{
	}
	@Override
	public void addContent(Object content)
	{
	}
	
	@Override
	public boolean isWildcard()
	{
		// True only for a map of exactly one entry that is a wildcard; an empty map gives false.
		boolean dynamic = size() == 1;
		Iterator it = keySet().iterator();
		if(it.hasNext())
		{
			TermNode node = (TermNode)it.next();
			return dynamic && node.isWildcard();
		}
		return false;
	}
	
	/**
	 * Because wildcards sort first, the first key is a wildcard exactly when the map holds one.
	 */
	public boolean isFirstWildcard()
	{
		Iterator it = keySet().iterator();
		if(it.hasNext())
			return ((TermNode)it.next()).isWildcard();
		return false;
	}
	
	@Override
	public int compareTo(TermNode node, EvaluationContext context)
	{
		// Every NodeTreeMap compares equal to any node it is compared with.
		return 0;
	}
	
	@Override
	public int getTypeId()
	{
		return NodeKinds.SET.kind.getId();
	}

	@Override
	public int getRank()
	{
		return -99;
	}
}
