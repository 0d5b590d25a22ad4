/*
 * A QueryTable copy that also carries a list of result clauses, an enabled flag, a filter mode and
 * a set of ignored cache names. Every constructor goes through copyFrom, and clone builds a new
 * filter from this one, so copies take their state from whatever they are built from. Ignored
 * names are stored lowercased.
 */
package SolviVan;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Filter View class.
 */
class DataFilter extends QueryTable {

    private ItemList<Clause> results = new ItemList<Clause>();
    private boolean enabled;
    private FilterMode mode = FilterMode.None;
    private HashSet<String> ignoredNames;

    /**
     * A DataFilter parent passes on its enabled flag and mode; any other parent gives enabled true
     * and mode None.
     */
    public DataFilter(QueryTable parent) {
        this(parent, parent instanceof DataFilter ? ((DataFilter)parent).enabled : true,
            parent instanceof DataFilter ? ((DataFilter)parent).mode : FilterMode.None);
    }

    public DataFilter(QueryTable parent, boolean enabled, FilterMode mode) {
        super(parent.getSource());
        this.enabled = enabled;
        this.mode = mode;
        copyFrom(parent);
    }

    public ItemList<Clause> getResults() {
        return this.results;
    }

    @Override
    public Object clone() {
        return new DataFilter(this);
    }

    @Override
    protected void copyFrom(Table other) {
        super.copyFrom(other);
        if (other instanceof DataFilter) {
            this.results = (ItemList<Clause>)((DataFilter)other).results.clone();
            if (((DataFilter)other).ignoredNames != null) {
                // Ignored names are copied into a new set, so adding to one filter's set does not
                // change the other's.
                this.ignoredNames = new HashSet<String>();
                for (String name : ((DataFilter)other).ignoredNames) {
                    this.ignoredNames.add(name);
                }
            }
        } else {
            this.results = new ItemList<Clause>();
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isNoneMode() {
        return this.mode == FilterMode.None;
    }

    public boolean isFullMode() {
        return this.mode == FilterMode.Full;
    }

    public void addIgnoredName(DataCache cache) {
        // Names are stored lowercased, so isIgnored matches without regard to case; a cache with a
        // null name is never added and never reported as ignored.
        if (this.ignoredNames == null) {
            this.ignoredNames = new HashSet<String>();
        }
        final String name = cache.getName();
        if (name != null) {
            this.ignoredNames.add(name.toLowerCase());
        }
    }

    public boolean isIgnored(DataCache cache) {
        return this.ignoredNames != null && cache.getName() != null &&
            this.ignoredNames.contains(cache.getName().toLowerCase());
    }

    enum FilterMode
    {
        None, Full, Immediate
    }

}
