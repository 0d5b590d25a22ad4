package SolviVan;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedianSelector {

	/**
	 * Lists shorter than this are sorted directly rather than split into blocks.
	 */
	private static int blockSize =9;
	
	private NodeComparator comparator;
	private Executor context;
	
	public MedianSelector(Executor context){
		this.comparator = new NodeComparator(context);
		this.context = context;
	}
	
	public class NodeComparator implements Comparator {
		private Executor context;
		public NodeComparator(Executor context){
			this.context=context;
		}	
		
		public int compareNodes(ValueNode n1, ValueNode n2){
			int r = n1.compareWith(n2, context);
			return r;
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareNodes((ValueNode) arg0, (ValueNode) arg1);
		}	
	}
	
	// Finds the median of the given elements by sorting them.
	private ValueNode median(List<ValueNode> a) throws Exception 
	{
		int n = a.size();
		Collections.sort(a, comparator);
		
		ValueNode r = a.get(n/2);
		
		if (n%2 == 1) {
			return r;
		}
		else { // if n is even, average
			return NodeArithmetic.divide(NodeArithmetic.add(a.get(n/2-1), r, this.context), 2L);
		} 
	}
	
	/**
	 * Supplies the pivot for selectKth: blocks of 9, the median of each block, then the median of
	 * those medians.
	 */
	private ValueNode medianOfMedians(List<ValueNode> a) throws Exception 
	{
		// 1. Base case
		if (a.size() < blockSize){
			return median(a);
		}
		
		// 2. divide the list into blocks of blockSize
		List<List<ValueNode>> C = groupIntoChunks(a, blockSize);
		
		// 3. median of each block
		List<ValueNode> M = new ArrayList<ValueNode>();
		for(List<ValueNode> c: C){
			ValueNode currentMedian = median(c);
			M.add(currentMedian);
		}
			
		// 4. median of the block medians
		ValueNode medianOfMedians = medianViaSelect(M);
			
		return medianOfMedians;
	}
	
	/**
	 * The last chunk holds whatever remains, e.g. 20 elements give chunks of 9, 9 and 2.
	 */
	private List<List<ValueNode>> groupIntoChunks(List<ValueNode> a, int chunkSize){
		List<List<ValueNode>> chunks = new ArrayList<List<ValueNode>>();
		
		for (int i = 0; i < a.size(); i+=chunkSize){
			List<ValueNode> chunk = new ArrayList<ValueNode>();
			for (int j = 0; j < chunkSize; j++){
				int chunkIndex=i+j;
				if (chunkIndex<a.size()){
					chunk.add(a.get(chunkIndex));
				}
			}
			chunks.add(chunk);
		}
		return chunks;
	}
	
	// Returns the kth smallest element of the given array/list A
	private ValueNode selectKth(List<ValueNode> a, int k) throws Exception {
		// 1. base case
		if(a.size() == 1){  
			return a.get(0);
		}

		// 2. pivot p = median of medians
		ValueNode p = medianOfMedians(a);
		
		// 3. partition A around the pivot elements
		List<ValueNode> l = new ArrayList<ValueNode>(); 	// < p
		List<ValueNode> g = new ArrayList<ValueNode>();	// > p
		List<ValueNode> e = new ArrayList<ValueNode>();	// == p
		
		for(ValueNode n: a){
			int c = n.compareWith(p, context);
			if(c < 0) {
				l.add(n);
			}
			else if (c > 0) {
				g.add(n);
			}
			else {
				e.add(n);
			}
		}
		
		// 4. recurse into the part holding the kth element
		if (k < l.size()){ //kth smallest of l
			return selectKth(l, k);
		}
		else if (k < (l.size()+e.size())){ //kth smallest of e
			return e.get(0);
		}
		else { // kth smallest of g
			// The index is shifted past the parts below the pivot, e.g. k = 7 with 3 smaller and 2
			// equal becomes k = 2 within g.
			int endOfE = (l.size()+e.size());
			return selectKth(g, k - endOfE);
		}
	}
	
	/**
	 * Adds a zero constant to n through NodeArithmetic: a BigDecimal zero for DECIMAL, a double
	 * zero for anything else.
	 */
	private ValueNode addTypedZero(ValueNode n, int dataType) throws Exception{
		Object o;
		if(dataType==Types.DECIMAL) {
			o = new BigDecimal(0);
		}
		else{
			o = (double) 0;
		}
		return NodeArithmetic.add(new ConstantNode(o) , n, this.context);
	}
	
	private ValueNode medianViaSelect(List<ValueNode> a) throws Exception{
		int n = a.size();
		
		//calculate the middle element
		ValueNode mid = selectKth(a, n/2);
		
		// if size is odd, we're done
		if (n%2 == 1){
			return mid;
		}
		
		// if size is even, get second middle and return avg(mid,mid2)
		else {
			ValueNode mid2 = selectKth(a, n/2 -1);
			return NodeArithmetic.divide(NodeArithmetic.add(mid2, mid, this.context), 2L);
		}
	}
	
	/**
	 * Picks the middle element by selection, not by sorting; an even count averages the two middle
	 * elements. Each intermediate value passes through addTypedZero with the requested type.
	 */
	public ValueNode percentile(List<ValueNode> a, int dataType) throws Exception{
		int n = a.size();
		
		ValueNode median = selectKth(a, n/2);
		median = this.addTypedZero(median, dataType);
		
		// if size is odd, we're done
		if (n%2 == 1){
			return median;
		}
		
		// if size is even, get second middle and return avg(mid,mid2)
		else {
			ValueNode median2 = selectKth(a, n/2 -1);
			median2 = this.addTypedZero(median2, dataType);
			
			ValueNode medianAverage = NodeArithmetic.divide(NodeArithmetic.add(median2, median, this.context), 2L);
			medianAverage = this.addTypedZero(medianAverage, dataType);
			return medianAverage;
		}
	}
	
}
