/*
 * Holds the operands of an IN or NOT IN list in the order they were added and writes them back as
 * JQL. isSameAs compares two lists operand by operand, and appendTo writes each operand with its
 * own appendTo. getValues hands out the live list, so adding to it changes this operand.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A parenthesised JQL value list, the operand of IN and NOT IN: (a, b, c).
 */
public class ValueListOperand extends JqlOperand {
    private final List<JqlOperand> values = new ArrayList<JqlOperand>();

    public void add(JqlOperand value) {
        values.add(value);
    }

    public List<JqlOperand> getValues() {
        return values;
    }

    public int size() {
        return values.size();
    }

    @Override
    public boolean isSameAs(JqlOperand anOperand) {
        if (!(anOperand instanceof ValueListOperand)) {
            return false;
        }
        List<JqlOperand> other = ((ValueListOperand) anOperand).getValues();
        // Order counts: (a, b) and (b, a) differ, because elements are compared pairwise by
        // position.
        if (other.size() != values.size()) {
            return false;
        }
        for (int i = 0; i < values.size(); i++) {
            if (!values.get(i).isSameAs(other.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void appendTo(StringBuilder jql) {
        jql.append('(');
        // An empty list is written as "()".
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                jql.append(", ");
            }
            values.get(i).appendTo(jql);
        }
        jql.append(')');
    }
}
