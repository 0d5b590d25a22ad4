package SolviVan;

/**
 * The check of a filter value against the values its column allows ("other:filtervalues",
 * JiraUtil.checkFilterValues): every value of an IN list, or the single value.
 */
public final class FilterValues {
    private FilterValues() {
    }

    public static void validate(FilterValue column, FilterValue value) throws ApiException {
        JiraUtil.checkFilterValues(new ValueSet(column.getColumn(), column.getValue(), column.getValues()),
                new ValueSet(value == null ? null : value.getColumn(), value == null ? null : value.getValue(),
                        value == null ? null : value.getValues()));
    }
}
