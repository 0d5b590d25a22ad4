/*
 * DER-encodes a set of PKCS#12 attributes under tag 49. Every child must be a Pkcs12Attribute,
 * otherwise ServerException 222 is thrown. Children are encoded into a temporary buffer and
 * wrapped once so the set's length is known before writing. Decoding creates Pkcs12Attribute
 * children.
 */
package SolviVan;

class Pkcs12AttrSet extends RepeatingNode
{
    public Pkcs12AttrSet()
    {
        m_tag = 49;
    }

    @Override
    public void encode(DerOutput out) throws ServerException
    {
        DerOutput temp = new DerOutput();
        for (int i = 0; i < m_children.size(); i++)
        {
            // Check that child is a Pkcs12Attribute object
            if (!(m_children.get(i) instanceof Pkcs12Attribute))
            {
                throw new ServerException(222, "Type validation error in PKCS12AttrSet.");
            }
            ((Pkcs12Attribute) m_children.get(i)).encode(temp);
        }
        temp.wrap(m_tag);
        out.write(temp.toByteArray());
    }

    @Override
    protected AsnDecoder createChild()
    {
        return new Pkcs12Attribute();
    }
}
