/*
 * Gives each instance a tree-node key from a class-wide counter and presents the instance as a
 * single segment, with a completion flag that markCompleted sets.
 */
package SolviVan;

abstract class SequencedResource extends TreeNode implements Segment {

    private static int nextId = 0;
    private boolean completed = false;

    public SequencedResource() {
        super(Integer.valueOf(nextId++), 4, false);
    }

    @Override
    public Segment getSegment(int index) {
        // Index 0 and below return this node; any positive index returns null.
        return (index > 0) ? null : this;
    }

    @Override
    public int getSegmentCount() {
        return 1;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public void markCompleted() {
        completed = true;
    }
}
