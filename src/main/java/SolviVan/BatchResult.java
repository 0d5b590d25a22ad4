package SolviVan;

/**
 * What a batch did: the update count of each of its parameter sets.
 */
public class BatchResult {
    private final int[] counts;

    public BatchResult(int[] counts) {
        this.counts = counts == null ? new int[0] : counts;
    }

    public int[] getCounts() {
        return counts;
    }
}
