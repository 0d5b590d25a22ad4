/*
 * Typed accessor that casts the stored item at index to DsaParams.
 */
package SolviVan;

class DsaParamsList extends ObjectCollection {

    public DsaParams getDsaAt(final int index)
    {
        return (DsaParams)items.get(index);
    }

}
