package SolviVan;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class deals with rendering the rows.
 *
 */
class ShadedRowRenderer extends DefaultTableCellRenderer {
	private RowTableModel model;

	public ShadedRowRenderer(RowTableModel model) {
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The renderer is a single shared component reused for every cell, so each branch sets the
		// background explicitly.
		if (model.getRowAt(row) instanceof TableRows.ShadedRow) {
			// shaded rows are drawn in light gray and never shown as selected
			Color c = new Color(245, 245, 245);
			setBackground(c);
			// Cleared before calling super, so the selection colours are not painted over the
			// gray.
			isSelected = false;
		} else {
			// Resetting to the table's background keeps a shaded row's gray from carrying into the
			// next cell drawn.
			Color c = table.getBackground();
			setBackground(c);
		}
		return super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
	}
}
