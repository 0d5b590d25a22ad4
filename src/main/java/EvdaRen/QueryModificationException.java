/*
 * Exception that reports why a query could not be modified, carrying a ModificationKind and an
 * untyped payload for the handler to inspect.
 */
package EvdaRen;

public class QueryModificationException
  extends Exception
{
  private QueryModificationException.ModificationKind kind;
  private Object payload;
  
  public static enum ModificationKind
  {
    JOIN_INVERSION,  JOIN_SUBQUERY_FILTER_EXECUTION,  MERGE_JOIN_IMPOSSIBLE,  CUSTOM_MODIFICATION;
  }
  
  public QueryModificationException(QueryModificationException.ModificationKind kind, Object payload)
  {
    this.kind = kind;
    this.payload = payload;
  }
  

  public QueryModificationException.ModificationKind getKind()
  {
    return kind;
  }
  
  public Object getPayload()
  {
    return payload;
  }
  
  @Override
  public String toString()
  {
    // No message is passed to Exception, so getMessage returns null and this string is the
    // readable form.
    return "Internal query modification error: " + kind;
  }
}
