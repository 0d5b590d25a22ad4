package SolviVan;

/**
 * A constant with its kind and its text: ValueNode under the name NextMonthDateRange gives it.
 */
public class LiteralValue extends LiteralNode {
    public LiteralValue(DataType type, String text) {
        super(type, text);
    }
}
