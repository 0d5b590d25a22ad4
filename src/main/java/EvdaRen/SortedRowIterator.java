/*
 * A sort iterator that preserves order and keeps in sortCandidate the values of the best row seen
 * so far. The incoming row wins only when the candidate compares greater than it; on a tie, the
 * candidate stays.
 */
package EvdaRen;

public class SortedRowIterator extends SortedRowIteratorBase {
    public SortedRowIterator(SortContext sortContext, RowSource rowSource, SortSettings sortSettings) {
        super(sortContext, rowSource, sortSettings);
    }

    @Override
    protected SortRow selectBest(SortCandidate sortCandidate, SortRow sortRow) throws Exception {
        SortRow bestRow;
        // An empty candidate takes the first row without any comparison.
        if (sortCandidate.isEmpty()) {
            bestRow = sortRow;
        }
        else {
            bestRow = (sortCandidate.compare(sortRow, getSortOrder()) > 0) ? sortRow : sortCandidate;
        }

        // The candidate object is reused and returned, and only its values are overwritten. When
        // the candidate is already best, it copies its own values.
        sortCandidate.setValues(bestRow.getValues());
        return sortCandidate;
    }

    @Override
    public boolean preservesOrder() {
        return true;
    }
}
