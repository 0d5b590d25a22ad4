/*
 * Sort item that can link two other items. self and self2 return the linked first and second
 * items, or this node while that link is unset, and isComplete reports whether both are set.
 */
package SolviVan;

class LinkedTokenNode
        extends IssueSortItem
{
    private IssueSortItem first;
    private IssueSortItem second;

    public LinkedTokenNode(Join source, LobBuffer configMode)
    {
        super(source, configMode);
    }

    void setFirst(IssueSortItem iss)
    {
        this.first = iss;
    }

    void setSecond(IssueSortItem iss)
    {
        this.second = iss;
    }

    boolean isComplete()
    {
        return (second != null && first != null);
    }

    @Override
    public IssueSortItem self()
    {
        return (first == null) ? this : first;
    }

    @Override
    public IssueSortItem self2()
    {
        return (second == null) ? this : second;
    }
}
