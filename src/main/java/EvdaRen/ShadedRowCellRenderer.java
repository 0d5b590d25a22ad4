/*
 * Renders group rows with a light grey background and no selection highlight; other rows use the
 * table's background.
 */
package EvdaRen;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ShadedRowCellRenderer extends DefaultTableCellRenderer {
	private RowTableModel model;

	public ShadedRowCellRenderer(RowTableModel model) {
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		if (model.getRowItem(row) instanceof RowItem.Group) {
			int color = 245;
			setBackground(new Color(color, color, color));
			selected = false;
		} else {
			// The renderer is reused for every cell, so the background must be reset here, or the
			// grey would carry over into later rows.
			setBackground(table.getBackground());
		}

		return super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
	}
}
