/*
 * Row source that only passes its source on to BaseRowSource.
 */
package SolviVan;

public class WrappedExpression extends BaseRowSource
{

    public WrappedExpression(RowSource source)
    {
        super(source);
    }

}
