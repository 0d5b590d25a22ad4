/*
 * Holds one record's values, taken from a keyed map by column name, and exposes them through a
 * cursor that yields exactly one row. The constructor builds one lookup key per column. loadRow
 * fills the current values and rewinds, after which next() succeeds once.
 */
package SolviVan;

import java.util.List;

// Single-row cursor over the values of one loaded record.
class ResultBatch implements RowCursor {
   private int recNo = -1;
   private ColumnInfo[] columnInfo;
   private DataValue[] curValues;
   private IndexKey[] names;
   private boolean loadingMode;

   /**
    * Builds a key holding just the given value; each column name becomes one such key for looking
    * up entries in the row's KeyedValueMap.
    */
   public static IndexKey newKey(DataValue value) {
      IndexKey key = KeyFactory.create(true, "", null, new int[]{1}, new int[]{1});
      key.add(value);
      return key;
   }

   public ResultBatch(ColumnInfo[] columnInfo, List<String> columnNames, boolean loadingMode) {
      this.columnInfo = columnInfo;
      this.curValues = new DataValue[this.columnInfo.length];
      this.names = new IndexKey[this.columnInfo.length];

      for(int i = 0; i < this.columnInfo.length; ++i) {
         // columnNames must have at least as many entries as columnInfo, or get(i) throws
         // IndexOutOfBoundsException. Extra names are ignored.
         this.names[i] = newKey(new StringValue(columnNames.get(i), 12, false));
      }

      this.loadingMode = loadingMode;
   }

   public void loadRow(DataValue row) {
      // The row must wrap a KeyedValueMap or the cast throws ClassCastException. Only the first
      // value stored under a name is used.
      KeyedValueMap values = (KeyedValueMap)row.getObject();

      for(int i = 0; i < this.columnInfo.length; ++i) {
         if (values.containsKey(this.names[i])) {
            this.curValues[i] = values.getValues(this.names[i]).get(0);
         } else {
            // Absent columns become NullValues.DEFAULT in loading mode and NullValues.NULL
            // otherwise.
            this.curValues[i] = this.loadingMode ? NullValues.DEFAULT : NullValues.NULL;
         }
      }

      // Rewinding lets each loaded row be read by exactly one next() call.
      this.recNo = -1;
   }

   @Override
   public boolean previous() throws Exception {
      return false;
   }

   @Override
   public boolean next() throws Exception {
      // From -1, the first call moves to 0 and returns true. Later calls return false until
      // loadRow or moveTo(-1) resets the position.
      if (this.recNo + 1 > 0) {
         return false;
      } else {
         ++this.recNo;
         return true;
      }
   }

   @Override
   public boolean moveTo(int row) throws Exception {
      if (row == -1) {
         this.recNo = -1;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void close() throws Exception {
   }

   @Override
   public ColumnInfo[] getColumns() throws Exception {
      return this.columnInfo;
   }

   @Override
   public Object getValue(int column) throws Exception {
      // An out-of-range column returns null instead of throwing. The two-argument overload ignores
      // its row argument.
      return column >= 0 && column < this.columnInfo.length ? this.curValues[column] : null;
   }

   @Override
   public Object getValue(int column, int row) throws Exception {
      return this.getValue(column);
   }

   @Override
   public int getColumnCount() {
      return this.columnInfo.length;
   }

   @Override
   public int getRowNumber() throws Exception {
      return 0;
   }

   @Override
   public void setListener(CursorListener listener) {
   }
}
