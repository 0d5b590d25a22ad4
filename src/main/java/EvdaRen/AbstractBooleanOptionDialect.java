/*
 * Implements ColumnReader with methods that return null or false, which subclasses override, and
 * supplies helpers that read boolean dialect options, caching the negative-scale option per
 * instance.
 */
package EvdaRen;

public abstract class AbstractBooleanOptionDialect
  implements ColumnReader
{
  private Boolean supportsNegativeScale = null;
  
  protected AbstractBooleanOptionDialect() {}
  
  @Override
  public Object getValue(ResultSetRow row, RowSourceInterface source)
    throws Exception
  {
    return null;
  }
  
  @Override
  public ValueHolder getValueHolder(ResultSetRow row)
    throws Exception
  {
    return null;
  }
  
  @Override
  public ColumnMetadata getColumnMetadata(ResultSetRow row)
    throws Exception
  {
    return null;
  }
  
  @Override
  public boolean isActive()
    throws Exception
  {
    return false;
  }
  
  // The option is read once and cached for later calls
  protected boolean supportsNegativePrecisionScale(DialectOptions options)
  {
    if (supportsNegativeScale == null) {
      // Whichever options object arrives on the first call decides the cached value, and later
      // calls ignore their argument.
      supportsNegativeScale = Boolean.valueOf( getBooleanOption(options, DialectOption.SupportsNegativePrecisionScale, false));
    }
    return supportsNegativeScale;
  }
  
  protected boolean getBooleanOption(DialectOptions options, DialectOption option, boolean defaultValue)
  {
    Object value = options.getOption(option);
    // A missing value or a non-Boolean value, such as the string "true", falls back to
    // defaultValue.
    if ((value instanceof Boolean)) {
      return ((Boolean)value).booleanValue();
    }
    return defaultValue;
  }
}
