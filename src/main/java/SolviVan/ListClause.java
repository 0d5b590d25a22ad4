package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of an IN condition, as the provider sees "x IN (a, b)": a RangeClause with the IN
 * operator whose right side is this list.
 */
public class ListClause extends ValueList {
    private final List<Term> items;

    public ListClause(List<Term> items) {
        this.items = items != null ? items : new ArrayList<Term>();
    }

    public List<Term> getItems() {
        return items;
    }

    /** The items' values, in order. */
    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        List<Object> values = new ArrayList<Object>();
        for (Term item : items) {
            values.add(item.evaluate(state, row));
        }
        return values;
    }

    @Override
    public String getText() {
        StringBuilder text = new StringBuilder("(");
        for (int i = 0; i < items.size(); i++) {
            text.append(i > 0 ? ", " : "").append(items.get(i).getText());
        }
        return text.append(")").toString();
    }
}
