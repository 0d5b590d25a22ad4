package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of preparing an INSERT's payload: it checks the fields the table's RuleSet requires
 * (ResourceRegistry's requiredFields, requiredOneOf, requiredFieldsBy) against the columns the
 * statement gives, as payload fields or as URL parameters, and raises 393219 for the first one
 * missing, so a rejected request is never sent.
 */
public class PayloadWriter {
    private final RuleSet.ResolveRule rules;
    private final boolean flag;

    /**
     * @param rules the table's field rules, or null when it has none.
     * @param flag the flag the rules are resolved with (whether the connection is Jira Cloud).
     */
    public PayloadWriter(RuleSet.ResolveRule rules, boolean flag) {
        this.rules = rules;
        this.flag = flag;
    }

    /**
     * Checks the payload fields and the URL parameters (by the column they came from, or by their
     * own name) against the required fields.
     */
    public void write(List<? extends ColumnEntry> fields, List<? extends QueryParam> parameters) throws DriverException {
        if (rules == null) {
            return;
        }
        FieldTracker tracker = new FieldTracker();
        rules.resolve(tracker, flag);

        List<String> given = new ArrayList<String>();
        if (fields != null) {
            for (ColumnEntry field : fields) {
                if (field.column != null) {
                    given.add(field.column.getName());
                }
            }
        }
        if (parameters != null) {
            for (QueryParam parameter : parameters) {
                given.add(parameter.getColumnName() != null ? parameter.getColumnName() : parameter.getName());
            }
        }
        tracker.check(given);
    }
}
