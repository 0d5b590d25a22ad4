package SolviVan;

/**
 * Calculates the offset based on the number of rows.
 */
public class OffsetRowCounter
  extends OffsetCounterBase
{

  public OffsetRowCounter(Source source, ColumnInfo column, Executor context)
  {
    super(source, column, context);
  }
  
  @Override
  protected long computeOffset(RowContext ctx)
  {
    // Zero-based, so a row count of 1 gives offset 0 and a count of 0 gives -1.
    return ctx.getRowCount() - 1L;
  }
  
}
