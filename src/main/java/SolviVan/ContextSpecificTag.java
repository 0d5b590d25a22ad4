package SolviVan;

/**
 * Node class which represents an AbstractObjectNode.
 */
public class ContextSpecificTag extends AbstractObjectNode
{
    public ContextSpecificTag(Object name, Object value)
    {
        super(name, value, 8);
        // Every instance gets tag class 0xC0 and type code 8, whatever its name or value.
        setTagClass(0xC0);
    }
}
