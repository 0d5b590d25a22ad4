/*
 * Declares one method that maps a Criterion to a ColumnReader and may throw.
 */
package EvdaRen;

public abstract interface ValueResolver
{
  public abstract ColumnReader resolve(Criterion criterion)
    throws Exception;
}
