package SolviVan;

/**
 * Orders ColumnKey entries by catalog, schema, table and then column name. The KeySet base reaches
 * key parts and row keys through the Object overrides, which cast to ColumnKey; the set starts
 * with an empty array.
 */
public class KeyComparator extends KeySet {
   public KeyComparator() {
      super(new ColumnKey[0]);
   }

   public ColumnKey[] toArray() throws Exception {
      return this.items.toArray(new ColumnKey[this.items.size()]);
   }

   /**
    * A null key sorts before a non-null one. The first differing part decides: with equal catalog
    * and schema, different tables settle the order before column names are compared.
    */
   public int compareKeys(ColumnKey key1, ColumnKey key2) {
      if(key1 != null) {
         if(key2 != null) {
            int diff = this.compareParts(key1.getCatalogName(), key2.getCatalogName());
            if(diff != 0) {
               return diff;
            } else {
               diff = this.compareParts(key1.getSchemaName(), key2.getSchemaName());
               if(diff != 0) {
                  return diff;
               } else {
                  diff = this.compareParts(key1.getTableName(), key2.getTableName());
                  return diff != 0?diff:this.compareParts(key1.getColumnName(), key2.getColumnName());
               }
            }
         } else {
            return 1;
         }
      } else {
         return key2 != null?-1:0;
      }
   }

   protected String getKeyPart(ColumnKey key, String keyPartName) {
      // An unrecognized part name falls back to the table name.
      return Checks.equalsIgnoreCase("CatalogName", keyPartName)?key.getCatalogName():(Checks.equalsIgnoreCase("SchemaName", keyPartName)?key.getSchemaName():(Checks.equalsIgnoreCase("TableName", keyPartName)?key.getTableName():(Checks.equalsIgnoreCase("ColumnName", keyPartName)?key.getColumnName():key.getTableName())));
   }

   protected String getRowKey(ColumnKey key) {
      // Column keys have no row key; this always returns null.
      return null;
   }

   @Override
   protected String getKeyPart(Object row, String name) {
      return this.getKeyPart((ColumnKey)row, name);
   }

   @Override
   protected String getRowKey(Object row) {
      return this.getRowKey((ColumnKey)row);
   }

   @Override
   public int compare(Object key1, Object key2) {
      return this.compareKeys((ColumnKey)key1, (ColumnKey)key2);
   }
}
