/*
 * Time-span slicing rule that collects token nodes whose names match its start key or end key and
 * links start matches to end matches. It also keeps a set of terms already seen, along with the
 * span length and the criteria. Only SlicingType.TimeSpan passes checkType.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TimeSpanSlicingMode extends SlicingMode {
    private long timeSpan;
    private String startKey;
    private String endKey;
    private List<LinkedTokenNode> startMatches = new ArrayList<LinkedTokenNode>();
    private List<LinkedTokenNode> endMatches = new ArrayList<LinkedTokenNode>();
    private DataCache criteria;
    private DateTime startDate;
    private DateTime endDate;
    private HashSet<Term> seenItems = new HashSet<Term>();

    public TimeSpanSlicingMode(long timeSpan, String startKey, String endKey) {
        super(SlicingType.TimeSpan);
        this.timeSpan = timeSpan;
        this.startKey = startKey;
        this.endKey = endKey;
    }

    @Override
    protected void checkType(SlicingType type) {
        if (type != SlicingType.TimeSpan)
            throw new RuntimeException("Slicing type should be Restriction.TimeSpan.");
    }

    /**
     * A node is kept only if its token name equals the key for its side. Every call then relinks
     * all pairs, and later pairs overwrite earlier ones: with starts A, B and ends X, Y, both A
     * and B end with Y as second, and both X and Y end with B as first. Once both lists are
     * non-empty, each start node is its own first and each end node its own second.
     */
    void addMatch(LinkedTokenNode node, boolean isStart) {
        if (isStart && Strings.equal(getStartKey(), node.getToken().getName())) {
            startMatches.add(node);
        }
        if (!isStart && Strings.equal(getEndKey(), node.getToken().getName())) {
            endMatches.add(node);
        }

        for (LinkedTokenNode node2 : startMatches) {
            for (LinkedTokenNode match2 : endMatches) {
                node2.setFirst(node2);
                node2.setSecond(match2);
                match2.setFirst(node2);
                match2.setSecond(match2);
            }
        }
    }

    void setCriteria(DataCache criteria) {
        this.criteria = criteria;
    }

    DataCache getCriteria() {
        return criteria;
    }

    boolean hasStartMatches() {
        return !startMatches.isEmpty();
    }

    boolean hasEndMatches() {
        return !endMatches.isEmpty();
    }

    DateTime getStartDate() {
        return startDate;
    }

    DateTime getEndDate() {
        return endDate;
    }

    void addItem(Term term) {
        seenItems.add(term);
    }

    boolean containsItem(Term term) {
        return seenItems.contains(term);
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public String getStartKey() {
        return startKey;
    }

    public String getEndKey() {
        return endKey;
    }

    @Override
    public String toString() {
        // Shows the span with an "s" suffix next to the start and end keys.
        return "<SlicingMode:" + SlicingType.TimeSpan + "(" + timeSpan + " s, " + startKey + "/" + endKey + ")>";
    }
}
