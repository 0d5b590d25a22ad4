/*
 * Two-column Swing table model over a property store: the row count comes from the row model,
 * while values and edits go to the store. Column 0 holds property items and column 1 their values,
 * but getValueAt only returns data for column 1. isCellEditable also reports the queried row to
 * the selection listener, saying whether it is a custom entry and giving its name.
 */
package EvdaRen;

import javax.swing.table.AbstractTableModel;

class PropertyTableModel extends AbstractTableModel {
   private PropertyStore propertyStore;
   private PropertyRowModel propertyRows;
   private SelectionListener selectedProperty;


   public PropertyTableModel(PropertyStore store, PropertyRowModel rows) {
      this.propertyStore = store;
      this.propertyRows = rows;
   }

   public void setSelectionListener(SelectionListener selectedProperty) {
      this.selectedProperty = selectedProperty;
   }

   @Override
   public int getRowCount() {
      return this.propertyRows.getRowCount();
   }

   @Override
   public int getColumnCount() {
      return 2;
   }

   @Override
   public String getColumnName(int column) {
      return column == 0?"Property Name":"Property Value";
   }

   @Override
   public Class getColumnClass(int column) {
      return column == 0?PropertyItem.class:PropertyValueCell.class;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      // Editability is decided by the item the store holds at this row index; rows with no item
      // are read-only.
      Object item = this.propertyStore.getItem(row);
      if(item == null) {
         return false;
      } else {
         boolean isProperty = false;
         String name = "";
         // Fixed items report their label and unknown item kinds report an empty name, both as
         // non-custom.
         if(item instanceof PropertyItem.Fixed) {
            isProperty = false;
            name = ((PropertyItem.Fixed)item).label;
         } else if(item instanceof PropertyItem.Custom) {
            isProperty = true;
            name = ((PropertyItem.Custom)item).name;
         }

         if(this.selectedProperty != null) {
            // The listener fires on every editability query, which a JTable makes for each edit
            // attempt on any column.
            this.selectedProperty.onPropertySelected(isProperty, name);
         }

         // custom entries edit their name, the others their value
         return isProperty?column == 0:column == 1;
      }
   }

   @Override
   public Object getValueAt(int row, int column) {
      return column == 1?this.propertyStore.getValue(row):null;
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      // Only column 1 edits are passed to the store.
      if(column == 1) {
         this.propertyStore.setValue(row, value);
      }

   }
}
