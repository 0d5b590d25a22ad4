/*
 * Picks a tree-node icon from the type of the user object inside each DefaultMutableTreeNode,
 * after the default renderer has set up text and selection. Icons are loaded on first need and
 * kept in fields, so each image is read at most once per renderer. The view icon is shared by view
 * nodes and by table nodes whose type is not TABLE.
 */
package SolviVan;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Class to provide the correct icons for the various tree node items.
 */
class DatabaseTreeCellRenderer extends DefaultTreeCellRenderer {
    private ImageIcon catalogIcon;
    private ImageIcon schemaIcon;
    private ImageIcon tableIcon;
    private ImageIcon viewIcon;

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        // The superclass call comes first because it sets its own default icon, which the setIcon
        // calls below then replace; nodes of other kinds keep that default.
        super.getTreeCellRendererComponent(tree, value, sel, expanded,
                leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.getUserObject() instanceof CatalogNode) {
                if (catalogIcon == null) {
                    catalogIcon = ResourceUtil.loadIcon("/resources/catalog.png");
                }
                setIcon(catalogIcon);
            } else if (node.getUserObject() instanceof SchemaNode) {
                if (schemaIcon == null) {
                    schemaIcon = ResourceUtil.loadIcon("/resources/schema.png");
                }
                setIcon(schemaIcon);
            } else if (node.getUserObject() instanceof TableNode) {
                if (tableIcon == null) {
                    tableIcon = ResourceUtil.loadIcon("/resources/table.png");
                }
                // Both icons are loaded here because the choice between them depends on the node's
                // type string.
                if (viewIcon == null) {
                    viewIcon = ResourceUtil.loadIcon("/resources/view.png");
                }
                TableNode t = (TableNode) node.getUserObject();
                // Only a type of TABLE in any letter case gets the table icon; any other type,
                // such as VIEW, gets the view icon.
                if (t.getType().equalsIgnoreCase("TABLE")) {
                    setIcon(tableIcon);
                } else {
                    setIcon(viewIcon);
                }
            } else if (node.getUserObject() instanceof ViewNode) {
                if (viewIcon == null) {
                    viewIcon = ResourceUtil.loadIcon("/resources/view.png");
                }
                setIcon(viewIcon);
            }
        }
        return this;
    }
}
