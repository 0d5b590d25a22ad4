/*
 * Holds copies of Join nodes. addNode reads the original node's observer, copies the node with the
 * given handle and this list, and sets the copy's depth. It then tells that observer about the
 * original and the copy before appending the copy. hasMultipleActiveNodes is true when more than
 * one entry is not hidden.
 */
package SolviVan;

import java.util.ArrayList;

/**
 * List of tree nodes
 */
public class NodeList {
    private ArrayList<Join> nodes = new ArrayList<Join>();

    /**
     * Adds a copy of the join to the list
     */
    public void addNode(final int handle, final int depth, final Join node) throws Exception
    {
        Preconditions.check(node != null);

        final JoinObserver observer = node.getObserver();
        final Join newNode = node.createCopy(handle, this);
        newNode.setDepth(depth);

        if(observer != null) {
            observer.onNodeAdded(node, newNode);
        }
        nodes.add(newNode);
    }

    public boolean hasMultipleActiveNodes() {
        int normalNodes = 0;
        for(final Join node : nodes) {
            if(!node.isHidden()) {
                normalNodes++;
            }
        }
        return normalNodes > 1;
    }

    public ArrayList<Join> getNodes() {
        return nodes;
    }
}
