/*
 * Integer element: an AsnElement whose tag is set to 2, the ASN.1 INTEGER tag.
 */
package SolviVan;

public class AsnInteger extends AsnElement
{
    public AsnInteger(Object value, Object name)
    {
        super(value, name);
        setTag(2);
    }
}
