package SolviVan;

/**
 * PushdownResult under the name the pushdown filters create it by.
 */
public class PushdownResponse extends PushdownResult {
    public PushdownResponse(PushdownLevel level) {
        super(level);
    }
}
