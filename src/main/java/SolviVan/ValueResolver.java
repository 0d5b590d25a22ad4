/*
 * Column reader whose readValue hands every node to the inherited readDefault handling.
 */
package SolviVan;

public class ValueResolver extends ColumnReader {
   public ValueResolver(ReadContext readContext, ColumnInfo column, Executor executor) {
      super(readContext, column, executor);
   }

   @Override
   protected Object readValue(DataNode node) {
      return this.readDefault(node);
   }
}
