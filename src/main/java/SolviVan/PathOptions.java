package SolviVan;

/**
 * What a request builder reads from its table's RuleSet (ResourceRegistry): the numbered options
 * (isEnabled, also called hasFeature) and the read paths for the request being built. The with*
 * calls tell the read-path resolver about the request; the flag of the rules is whether the
 * connection is Jira Cloud.
 */
public class PathOptions {
    private final RuleSet rules;
    private final boolean cloud;
    private final OperationType action;
    private boolean hasQuery;
    private boolean byId;
    private boolean issueScoped;
    private DataValue filter;

    public PathOptions(RuleSet rules, boolean cloud, OperationType action) {
        this.rules = rules;
        this.cloud = cloud;
        this.action = action;
    }

    /**
     * Whether option n of the table applies to this request (see RuleSet.option / optionWhen).
     * A table without a RuleSet has no options.
     */
    public boolean isEnabled(int n) {
        return rules != null && rules.isApplicable(n, new RuleSet.AppliesContext(action, cloud));
    }

    public boolean hasFeature(int n) {
        return isEnabled(n);
    }

    /**
     * Whether the request carries URL parameters (a query).
     */
    public PathOptions withParameters(boolean hasParameters) {
        this.hasQuery = hasParameters;
        return this;
    }

    /**
     * The flag the resolvers read as a read by id (IssueCustomFieldOptions on Server).
     */
    public PathOptions withCaseInsensitive(boolean flag) {
        this.byId = flag;
        return this;
    }

    /**
     * The server information (its major version), or null.
     */
    public PathOptions withVersion(DataValue serverInfo) {
        this.filter = serverInfo;
        return this;
    }

    /**
     * Whether an issue or project key scopes the request (the user tables read
     * user/viewissue/search then).
     */
    public PathOptions withKeyFilter(boolean keyFilter) {
        this.issueScoped = keyFilter;
        return this;
    }

    /**
     * The table's write path templates for this request's action (INSERT: the create paths,
     * UPDATE and DELETE: the item paths such as "issue/{id}", "issue/{key}"); error 393220 for a
     * table without write paths or an action its RuleSet refuses.
     */
    public String[] getUrlBase() throws DriverException {
        if (rules == null || rules.nameResolver == null) {
            throw RuleSet.newOperationError();
        }
        return rules.nameResolver.resolve(new RuleSet.ResolveContext(action, cloud));
    }

    /**
     * The check of the fields the table's RuleSet requires for a write (requiredFields,
     * requiredOneOf, requiredFieldsBy), with the flag of the rules.
     */
    public PayloadWriter getPayloadWriter() {
        return new PayloadWriter(rules == null ? null : rules.ruleResolver, cloud);
    }

    /**
     * The table's read paths for this request; error 393220 for a table the registry does not
     * know.
     */
    public PathSet[] getPathSets() throws DriverException {
        if (rules == null || rules.shareResolver == null) {
            throw RuleSet.newOperationError();
        }
        return rules.shareResolver.resolve(new RuleSet.FieldContext(cloud, hasQuery, filter, issueScoped, byId));
    }
}
