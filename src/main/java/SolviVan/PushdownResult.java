package SolviVan;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pushdown filter's answer for a statement: the level (None, Partial, Complete), the WHERE terms
 * the engine must still apply, the statement parts (ORDER BY, LIMIT, OFFSET) the provider may
 * apply, and how IN lists on restricted columns are sliced (SlicingMode per comparison).
 */
public class PushdownResult {
    private final PushdownLevel level;
    private final List<Term> pendingTerms = new ArrayList<Term>();
    private final EnumSet<QueryClause> pushedParts = EnumSet.noneOf(QueryClause.class);
    private final Map<RangeClause, Object> restrictions = new IdentityHashMap<RangeClause, Object>();

    public PushdownResult(PushdownLevel level) {
        this.level = level != null ? level : PushdownLevel.None;
    }

    public PushdownLevel getLevel() {
        return level;
    }

    public boolean isComplete() {
        return level == PushdownLevel.Complete;
    }

    /**
     * The WHERE terms the engine must apply to the provider's rows. With level None, the whole
     * WHERE; filtering by a term the provider applied as well is always safe.
     */
    public List<Term> getPendingTerms() {
        return pendingTerms;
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

    public void setRestriction(RangeClause clause, Object restriction) {
        if (restriction == null) {
            restrictions.remove(clause);
        } else {
            restrictions.put(clause, restriction);
        }
    }
}
