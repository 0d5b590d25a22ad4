package SolviVan;

/**
 * A constant with its kind and its text: ValueNode under the name the date literals give it.
 */
public class LiteralNode extends ValueNode {
    public LiteralNode(DataType type, String text) {
        super(type, text);
    }
}
