package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole JQL query: an optional filter and an optional ORDER BY list.
 */
public class JqlQuery {
    private JqlClause where;
    private final List<String> orderBy = new ArrayList<String>();

    public JqlClause getWhere() {
        return where;
    }

    public void setWhere(JqlClause where) {
        this.where = where;
    }

    /**
     * Adds a sort field (a field name or cf[id]) in the given direction.
     */
    public void addOrderBy(String fieldName, boolean descending) {
        StringBuilder builder = new StringBuilder();
        FieldReference.of(fieldName).appendTo(builder);
        builder.append(descending ? " DESC" : " ASC");
        orderBy.add(builder.toString());
    }

    /**
     * Sets the ORDER BY read from JQL text, in place of any sort fields added before.
     */
    public void setOrderBy(OrderByClause orderByClause) {
        orderBy.clear();
        if (orderByClause != null) {
            for (SortField field : orderByClause.getSortFields()) {
                orderBy.add(field.toString());
            }
        }
    }

    public boolean hasOrderBy() {
        return !orderBy.isEmpty();
    }

    public boolean isEmpty() {
        return where == null && orderBy.isEmpty();
    }

    /**
     * The JQL text, for example: project = ABC AND summary ~ "a" ORDER BY created DESC.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (where != null) {
            where.appendTo(builder);
        }
        if (!orderBy.isEmpty()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append("ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(orderBy.get(i));
            }
        }
        return builder.toString();
    }
}
