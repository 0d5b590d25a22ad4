/*
 * Cell that renders its column as text. appendTo wraps this cell's column in a one-item list and
 * formats it with the shared CellFormatter. getCellSpec keeps the base spec's format and alignment
 * and the base value, but passes empty strings for the two text arguments.
 */
package EvdaRen;

public class TextRenderableCell extends BaseCell implements RenderableCell {
   public TextRenderableCell(ColumnDefinition column, CellContext context, Clause clause) {
      super(column, context, clause);
   }

   protected TextRenderableCell(TextRenderableCell other) throws Exception {
      super(other);
   }

   @Override
   protected CellCopy copy() throws Exception {
      // Copies go through the protected copy constructor so the base state is duplicated by
      // BaseCell.
      return new TextRenderableCell(this);
   }

   @Override
   public StringBuilder appendTo(StringBuilder buffer) throws Exception {
      CellFormatter formatter = CellFormatter.getInstance();
      ItemList items = new ItemList<>();
      items.add((ColumnDefinition)this.getColumn());
      return buffer.append(formatter.formatColumns(items));
   }

   @Override
   public boolean isRenderable() {
      return true;
   }

   @Override
   public CellSpec getCellSpec(int row, int columnIndex) {
      CellValue data = super.getCellSpec(row, columnIndex);
      return CellSpec.create(row, "", "", data.getFormat(), data.getAlignment(), data);
   }
}
