/*
 * A PairValue whose type is set to 3 as soon as it is built.
 */
package SolviVan;

public class TypedPairValue extends PairValue
{
    public TypedPairValue(Object key, Object value)
    {
        super(key, value);
        setType(3);
    }
}
