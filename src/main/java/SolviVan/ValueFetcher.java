/*
 * Returns string values for a tree item, given a connection and three input strings.
 */
package SolviVan;

public interface ValueFetcher {
	abstract String[] fetchValues(Context connection, TreeItem treeItem, String firstValue, String secondValue, String thirdValue);
}
