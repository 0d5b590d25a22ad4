package SolviVan;

/**
 * This class is responsible for rewriting an expression into true if the 
 * clause expression tests a mandatory column for null.
 */
public class NullColumnRewriter
  extends ExpressionRewriter
{

  private ColumnSource columnSource;

  /**
   * Creates a new NullColumnRewriter with the given {@link ColumnSource}
   * 
   * @param cache 
   *          the cache to use for accessing column descriptors
   */
  public NullColumnRewriter(ColumnSource cache)
  {
    this.columnSource = cache;
  }
  
  /**
   * Only an IS NOT NULL clause on a column reference becomes TRUE. Any other
   * RangeClause is returned unchanged without visiting its children. Non-range expressions go to
   * the base rewriter.
   */
  @Override
  protected Term rewrite(Term e) throws Exception
  {
    if (!(e instanceof RangeClause))
    {
      return super.rewrite(e);
    }
    RangeClause rc = (RangeClause) e;
    if (rc.getOperator() == Operator.IS_NOT // IS NOT NULL
      && rc.getLeft() instanceof ValueClause && matchesCatalogColumn((ValueClause) rc.getLeft()))
    {
      return RangeClause.TRUE;
    }
    return e;
  }
  
  /**
   * The column's own table is checked first. The default table is consulted only when it differs,
   * comparing catalog, schema and name case-insensitively.
   */
  private boolean matchesCatalogColumn(ValueClause clause)
  {
    String columnName = clause.getColumnName();
    DataCache dt = clause.getTable();
    if (isMandatoryColumn(dt, columnName))
    {
      return true;
    }    
    DataCache defaultTable = context.getDefaultTable();
    if (defaultTable == null)
    {
      return false;
    }
    if (dt != null 
      && PlatformUtil.equalsIgnoreCase(defaultTable.getCatalog(), dt.getCatalog())
      && PlatformUtil.equalsIgnoreCase(defaultTable.getSchema(), dt.getSchema())
      && PlatformUtil.equalsIgnoreCase(defaultTable.getTable(), dt.getTable()))
    {
      return false;
    }    
    return isMandatoryColumn(defaultTable, columnName);
  }
  
  private boolean isMandatoryColumn(DataCache dt, String columnName)
  {
    // A lookup error, an empty column list or an unknown column gives false.
    if (dt != null && dt.isValid())
    {
      ColumnInfo[] columns = null;
      try
      {
        columns = columnSource.getColumns(dt.getCatalog(), dt.getSchema(), dt.getTable());
      }
      catch (Exception e)
      {
      }      
      if (columns != null && columns.length > 0)
      {
        for (int idx = 0; idx < columns.length; idx++)
        {
          if (PlatformUtil.equalsIgnoreCase(columnName, columns[idx].getName()))
          {
            // Read-only columns count as not mandatory even when required.
            if (!columns[idx].isRequired() || columns[idx].isReadOnly())
            {
              return false;
            }
            return true;
          }
        }
        return false;
      }      
    }
    return false;
  }
  
}
