package SolviVan;

import java.util.EnumSet;

/**
 * A pushdown filter's answer for a statement: the level (None, Partial, Complete) and the
 * statement parts (ORDER BY, LIMIT, OFFSET) the provider may apply.
 */
public class PushdownResult {
    private final PushdownLevel level;
    private final EnumSet<QueryClause> pushedParts = EnumSet.noneOf(QueryClause.class);

    public PushdownResult(PushdownLevel level) {
        this.level = level != null ? level : PushdownLevel.None;
    }

    public boolean isComplete() {
        return level == PushdownLevel.Complete;
    }

    /**
     * True when the provider may apply that part of the statement (ORDER BY, LIMIT, OFFSET).
     */
    public boolean isPushed(QueryClause part) {
        return pushedParts.contains(part);
    }

    public void setPushed(QueryClause part, boolean pushed) {
        if (pushed) {
            pushedParts.add(part);
        } else {
            pushedParts.remove(part);
        }
    }
}
