package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The ORDER BY part of a JQL query read from text: its sort fields in order.
 */
public class OrderByClause {
    private final List<SortField> sortFields = new ArrayList<SortField>();

    public void addSortField(SortField field) {
        sortFields.add(field);
    }

    public List<SortField> getSortFields() {
        return sortFields;
    }
}
