/*
 * Renders tree rows, giving rows whose model item is a TreeNodes.Section a fixed light gray
 * background and the tree's text color whether selected or not. Other rows use the tree's colors,
 * plus the table selection colors from UIManager.
 */
package SolviVan;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

class ShadedTreeCellRenderer extends DefaultTreeCellRenderer
{
    public TreeRowModel treeModel;

    ShadedTreeCellRenderer( TreeRowModel treeModel )
    {
        this.treeModel = treeModel;
    }

    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
        // set the background and foreground colors
        if( treeModel.getRowItem( row ) instanceof TreeNodes.Section )
        {
            // One renderer instance serves every row, so all four colors are reset on each call;
            // otherwise a section's gray would carry into the next row. They are set before the
            // super call, which applies them.
            setTextSelectionColor( tree.getForeground() );
            setTextNonSelectionColor( tree.getForeground() );
            setBackgroundSelectionColor( new Color( 245, 245, 245 ) );
            setBackgroundNonSelectionColor( new Color( 245, 245, 245 ) );
        }
        else
        {
            setTextNonSelectionColor( tree.getForeground() );
            setBackgroundNonSelectionColor( tree.getBackground() );
            setTextSelectionColor( UIManager.getColor( "Table.selectionForeground" ) );
            setBackgroundSelectionColor( UIManager.getColor( "Table.selectionBackground" ) );
        }

        return super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
    }
}
