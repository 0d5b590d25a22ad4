/*
 * Passes a RowSource to RowSourceAdapter without adding behaviour.
 */
package SolviVan;

public class TableRowSource extends RowSourceAdapter {

	public TableRowSource(RowSource rs) {
		super(rs);
	}
	
}
