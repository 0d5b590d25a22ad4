package SolviVan;

/**
 * The statement checks of JiraUtil under the name RequestBuilder uses.
 */
public final class RequestValidator {
    private RequestValidator() {
    }

    /**
     * Whether the table has columns that must be given in the criteria of an UPDATE or DELETE
     * (JiraUtil.getRequiredUdColumns finds none).
     */
    public static boolean getRequiredUdColumns(ParameterSource source) {
        return source != null && JiraUtil.getRequiredUdColumns(source).size() > 0;
    }
}
