/*
 * Rewrites a query so that every given key column is available. If the criteria and group-by
 * references already cover all keys, or the group-by references alone for FiltersUsers, the query
 * is left alone. Otherwise it builds an inner query over the same source and table that selects
 * the needed columns plus the missing keys, and moves the WHERE clause into it. The outer table is
 * then replaced by a cached wrapper of that inner query under the original table name.
 * ColumnCollector walks the tree and records the first ValueClause of each normalized name in the
 * requested modes.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashSet;

public class QueryColumnsRewriter {

    public void rewrite(QueryBlock query, String[] keys) throws Exception {
        String entityName = query.getEntityName();
        ColumnCollector collector = new ColumnCollector();
        // For FiltersUsers only group-by references are collected, so its criteria columns never
        // count as covering a key.
        if (PlatformUtil.equalsIgnoreCase(entityName, "FiltersUsers")) {
            collector.collectTypesArray(query, new Mode[]{Mode.GROUPBY});
        } else {
            collector.collectTypesArray(query, new Mode[]{Mode.CRITERIA, Mode.GROUPBY});
        }
        // An empty keys array leaves this true, so nothing is rewritten.
        boolean allWhereSeen = true;
        for (final String key : keys) {
            if (!collector.isSeen(key)) {
                allWhereSeen = false;
                break;
            }
        }
        if (!allWhereSeen) {
            // This second pass resets the collector, so from here on isSeen and the collected
            // columns reflect only these modes, not the criteria.
            collector.collectTypesArray(query, new Mode[]{Mode.COLUMNS,
                Mode.GROUPBY,
                Mode.HAVING,
                Mode.ORDERBY,
                Mode.OFFSET,
                Mode.LIMIT});
            QueryBlock internalQuery = new QueryBlock(null);
            internalQuery.setSource(query.getSource());
            internalQuery.setTable(query.getTable());
            // If a grouped filter appears in any of these modes, the inner query reuses the outer
            // column list and adds a clause for every key, even keys already seen.
            if (collector.hasGroupedFilterFlag()) {
                internalQuery.setColumns(query.getColumns());
                for (final String key : keys) {
                    internalQuery.getClauses().add(new ValueClause(
                            query.getTable(), key));
                }
            } else {
                ClauseList<Clause> columns = collector.getCollectedColumns();
                internalQuery.setColumns(columns);
                for (final Clause clause : columns) {
                    internalQuery.getClauses().add(clause);
                }
                // Only keys not referenced in the second pass get an extra clause; for example,
                // with keys A and B and only B in ORDER BY, a clause is added for A alone.
                for (final String key : keys) {
                    if (!collector.isSeen(key)) {
                        internalQuery.getClauses().add(new ValueClause(
                                query.getTable(), key));
                    }
                }
            }
            // The outer WHERE is moved to the inner query and removed from the outer one. The cached
            // wrapper keeps the original table name, so column references still resolve.
            internalQuery.setWhere(query.getWhere());
            query.setWhere((WhereClause) null);
            query.setTable(DataCache.wrap(internalQuery)
                    .withName(query.getTable().getName()).build());
        }
    }

    /**
     * Visitor over a query tree that gathers value columns; each collect call starts from a reset
     * state, so results from separate passes never mix.
     */
    class ColumnCollector extends ExpressionRewriter {

        private final HashSet<String> seenKeys;
        private final ClauseList<Clause> collectedColumns;
        private ArrayList<Mode> requestedTypes;
        private boolean hasGroupedFilter = false;

        private ColumnCollector() {
            seenKeys = new HashSet<String>();
            collectedColumns = new ClauseList<Clause>();
        }

        public void collectTypes(QueryNode root, ArrayList<Mode> modes) throws Exception {
            this.reset();
            this.requestedTypes = modes;
            super.visit(root);
        }

        public void collectTypesArray(QueryNode root, Mode[] modes) throws Exception {
            ArrayList<Mode> modesList = new ArrayList<Mode>();
            PlatformUtil.addAll(modesList, modes);
            collectTypes(root, modesList);
        }

        public ClauseList<Clause> getCollectedColumns() {
            return collectedColumns;
        }

        public boolean isSeen(String key) {
            return seenKeys.contains(PlatformUtil.normalize(key));
        }

        public boolean hasGroupedFilterFlag() {
            return hasGroupedFilter;
        }

        public void reset() {
            seenKeys.clear();
            collectedColumns.clear();
            requestedTypes = null;
            hasGroupedFilter = false;
        }

        @Override
        protected Clause visitColumn(Clause node) throws Exception {
            if (node instanceof ValueClause) {
                // mode is the section the visitor is currently in; a null or empty mode list
                // accepts every section.
                boolean modeOK = requestedTypes == null || requestedTypes.size() == 0 || requestedTypes.contains(mode);
                // A column is recorded only while the inherited clauses list holds at most one
                // entry.
                boolean clausesOK = clauses.size() <= 1;
                ValueClause vc = (ValueClause) node;
                // The grouped-filter flag is raised even when the mode or clause checks reject the
                // column.
                if (vc instanceof GroupedFilterClause) {
                    hasGroupedFilter = true;
                }
                String normalized = PlatformUtil.normalize(vc.getName());
                if (!seenKeys.contains(normalized) && modeOK && clausesOK) {
                    seenKeys.add(normalized);
                    collectedColumns.add(vc);
                }
            }
            // Every node is passed on to the base rewriter, whether or not it was recorded.
            return super.visitColumn(node);
        }
    }
}
