/*
 * Rewrites a single-query SELECT into a self-join of column slices. A subclass first rewrites the
 * statement, then splits the query's columns into slices with matching aliases. Each slice becomes
 * a clone of the query that selects only its columns. The clones are chained by INNER JOINs on the
 * FROM tables' primary key columns, under an outer SELECT * filter that keeps the original filter
 * term. transform returns null when the statement is not exactly one SelectQuery, or when slicing
 * gives one slice, in which case a warning is logged. postProcess then adds each join's table to
 * the resulting filter.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

abstract class SlicingTransformer extends BaseTransformer
{
    public SlicingTransformer(ConnectionContext context, TransformOptions options, RowSource schemaProvider)
    {
        super(context, options);
        this._schemaProvider = schemaProvider;
    }

    /**
     * Returns an alias for the column within the new generated query
     */
    protected String aliasFor(int i)
    {
        // Appends the column index to a name generated from the "VST_" prefix.
        return AliasUtil.uniqueName("VST_") + i;
    }

    private void collectPrimaryKeys(DataCache table, ClauseList<Clause> cols) throws Exception
    {
        // Only base tables contribute key columns, and a base table with no key column aborts the
        // rewrite with an error naming it. Joined and nested tables are still walked.
        if (Strings.isBaseTable(table))
        {
            ColumnInfo[] cis = _schemaProvider.getMetadata().getColumns(table.getCatalog(), table.getSchema(), table.getTableName());
            boolean foundPrimaryKeys = false;
            for (ColumnInfo ci : cis)
            {
                if (ci.isKey())
                {
                    ValueClause c = new ValueClause(table, ci.getName());
                    cols.add(c);
                    foundPrimaryKeys = true;
                }
            }

            if (!foundPrimaryKeys)
            {
                throw Errors.wrap(new SqlError("Primary key not found in '" + table.getTableName() + "' in order to calculate a self-join query."));
            }
        }

        // Each table's own keys come first, then those of its join chain, then those of its nested
        // table.
        if (table.hasJoin())
            collectPrimaryKeys(table.getJoin().getTable(), cols);
        if (table.hasNested())
            collectPrimaryKeys(table.getNested(), cols);
    }

    private ClauseList<Clause> collectKeysFromTables(ClauseList<DataCache> tables, ClauseList<Clause> cols) throws Exception
    {
        for (DataCache table : tables)
            collectPrimaryKeys(table, cols);

        return cols;
    }

    private ClauseList<Clause> buildSelfJoinColumns(ClauseList<Clause> sourceBaseColumns, String aliasBase, ClauseList<Clause> selectColList, ClauseList<Clause> hierarchyKeys, boolean aliasAll)
    {
        // Each distinct source table maps to one target built with alias aliasBase, so columns
        // from the same table share a target.
        Hashtable<DataCache, DataCache> fsMapper = new Hashtable<DataCache, DataCache>();
        ClauseList<Clause> clonedBaseColumns = new ClauseList<Clause>();
        for (Clause c : sourceBaseColumns)
        {
            DataCache originalTable = c.getTable();
            DataCache targetTable = (DataCache) fsMapper.get(originalTable);
            if (targetTable == null)
            {
                targetTable = DataCache.aliased(aliasBase).build();
                fsMapper.put(originalTable, targetTable);
            }

            Clause selectClause = null;
            // find or add selectClause
            for (Clause c2 : selectColList)
            {
                if (c2 instanceof ValueClause)
                {
                    if (Strings.equalsIgnoreCase(c2.getName(), c.getName()))
                    {
                        DataCache parentSelect = c2.getTable();
                        DataCache parentBase = c.getTable();
                        if (parentSelect != null && parentBase != null)
                        {
                            if (Strings.equalsIgnoreCase(parentSelect.getAlias(), parentBase.getAlias()))
                            {
                                selectClause = c2;
                                break;
                            }
                        }
                        else if (parentSelect == null && parentBase == null)
                        {
                            selectClause = c2;
                            break;
                        }
                    }
                }
            }

            // A key column the slice lacks is added to it. When aliasAll is true, for the first
            // slice, it keeps its own name as alias. Otherwise it gets a unique "VSPK" alias and
            // is also recorded in hierarchyKeys.
            if (selectClause == null)
            {
                selectClause = new ValueClause(originalTable, c.getName(), (aliasAll ? c.getName() : AliasUtil.uniqueName("VSPK")));
                selectColList.add(selectClause);

                if (aliasAll == false)
                    hierarchyKeys.add(selectClause);
            }

            // The result holds one column per source key, in the same order as sourceBaseColumns,
            // so callers pair ON columns by index.
            Clause clonedColumn = new ValueClause(targetTable, selectClause.getAlias());
            clonedBaseColumns.add(clonedColumn);
        }

        return clonedBaseColumns;
    }

    protected abstract void rewriteSelect(SelectStatement select) throws Exception;
    protected abstract void sliceQuery(SelectQuery query, List<ClauseList<Clause>> slices, List<String> aliases) throws Exception;

    @Override
    protected QueryModel transform(ConnectionContext context) throws Exception
    {
        QueryNode queryModel = context.getState().getCurrent().getNode();

        if (queryModel instanceof SelectStatement)
        {
            SelectStatement ss = (SelectStatement) queryModel;

            List list = ss.getQueries();

            // Check if a regular query contains only one sub-query
            if (list != null && (list.size() == 1) && list.get(0) instanceof SelectQuery)
            {
                // rewriteSelect runs before the query is read, so the slicing sees the subclass's
                // changes.
                rewriteSelect(ss);

                SelectQuery query = (SelectQuery) list.get(0);

                boolean keepNestedQuery = _schemaProvider.getOptions().isKeepNestedQuery();
                // Unless nested queries are kept, the query's term source is resolved here and
                // later applied around each slice and to the outer filter.
                Term nestedQueryTerm = (keepNestedQuery == true ? null : context.resolveTerm(query.getTermSource()));

                Term term = query.getTerm();

                List<ClauseList<Clause>> valueSlices = new ArrayList<ClauseList<Clause>>();
                List<String> outerOrdinals = new ArrayList<String>();

                // sliceQuery fills two parallel lists: slice i is aliased by outerOrdinals.get(i).
                sliceQuery(query, valueSlices, outerOrdinals);

                if (valueSlices.size() == 1)
                {
                    MessageService.get(context).add(MessageFactory.create("Slicing is not required"), MessageLevel.WARNING);
                    return null;
                }

                // These primary key columns form the join keys between slices. A base table
                // without one throws here.
                ClauseList<Clause> selfJoinCols = collectKeysFromTables(query.getTables(), new ClauseList<Clause>());

                DataCache innerQueryTable = null;
                ClauseList<Clause> sourceColumns = null;
                // The outer query selects all columns from the original FROM, and its table is
                // replaced by the join chain later.
                SelectQuery r2_qry = new SelectQuery(query.getFrom());
                {
                    ClauseList<Clause> selectAll = new ClauseList<Clause>();
                    selectAll.add(new AllColumns());
                    r2_qry.setColumns(selectAll);
                }
                DataFilter r2 = new DataFilter(r2_qry, false, DataFilter.FilterMode.None);

                boolean firstTable = true;

                // Slices are processed from last to first, so the last slice becomes the base of
                // the join chain.
                for (int i = valueSlices.size() - 1; i >= 0; i--)
                {
                    ClauseList<Clause> keys = valueSlices.get(i);

                    boolean valid = false;
                    // A slice is kept only if some key differs from some primary key column. With
                    // ID as the sole primary key, a slice selecting only ID is skipped, and so is
                    // an empty slice.
                    for (int a = 0; a < selfJoinCols.size() && valid == false; a++)
                    {
                        Clause top = (Clause)selfJoinCols.get(a);

                        for (Clause key : keys)
                        {
                            if (Strings.equalsIgnoreCase(key.getQualifier(), top.getQualifier()) && Strings.equalsIgnoreCase(key.getName(), top.getName()))
                                continue;

                            valid = true;
                            break;
                        }
                    }

                    if (valid == false) {
                        continue;
                    }

                    String alias = (String) outerOrdinals.get(i);

                    // Each slice edits its own clone. When nested queries are not kept, its term
                    // is cleared and supplied through the NESTED_QUERY wrapper instead.
                    SelectQuery r = (SelectQuery) query.clone();
                    if (!keepNestedQuery)
                    {
                        r.setTerm((Term) null);
                    }

                    r = new DataFilter(r, false, DataFilter.FilterMode.None);

                    // keys is also passed as selectColList to buildSelfJoinColumns below, which
                    // appends any primary key column the slice lacks.
                    r.setColumns(keys);
                    if (nestedQueryTerm != null)
                    {
                        r = AliasUtil.wrapNested(r, "NESTED_QUERY", nestedQueryTerm);
                    }

                    if (!firstTable)
                    {
                        ClauseList<Clause> onConditionColumns = buildSelfJoinColumns(selfJoinCols, alias, keys, r2.getKeyColumns(), false);

                        Condition onCondition = null;
                        // The ON condition pairs this slice's column a with the previous slice's
                        // column a, and later equalities are ANDed in front. Two keys give (t2 =
                        // b2) AND (t1 = b1). With one key, the loop stops after t1 = b1.
                        for (int a = 0; a < sourceColumns.size(); a++)
                        {
                            Clause base = (Clause) sourceColumns.get(a);
                            Clause target = (Clause) onConditionColumns.get(a);

                            RangeClause relation = new RangeClause(target, ComparisonOperator.EQUAL, base);
                            if (a == 0)
                            {
                                onCondition = relation;

                                if (sourceColumns.size() == 1)
                                    break;
                            }
                            else
                            {
                                onCondition = new BinaryClause(relation, LogicalOperator.And, onCondition);
                            }
                        }

                        // The chain built so far becomes the left side of an INNER JOIN. The new
                        // table wraps this slice's query under the slice alias.
                        Join innerJoin = new Join(JoinType.INNER, innerQueryTable, onCondition);
                        innerQueryTable = DataCache.forTable(null, null, "NESTED_QUERY").alias(alias).join(innerJoin).parent((DataCache) null).query(r).hints((TableHints) null).resolver((ValueResolver) null).sample((SampleClause) null).build();
                        // The next slice joins against this slice's columns, not the first
                        // slice's.
                        sourceColumns = onConditionColumns;
                    }
                    else
                    {
                        // The first valid slice starts the chain. Its key columns keep their names
                        // as aliases and are not added to r2's key columns.
                        sourceColumns = buildSelfJoinColumns(selfJoinCols, alias, keys, r2.getKeyColumns(), true);
                        innerQueryTable = DataCache.forQuery(r).name(alias).build();
                        firstTable = false;
                    }
                }

                r2.setTable(innerQueryTable);

                // The resolved nested term is preferred over the original term. Either one is
                // cloned so the outer filter doesn't share it with the query.
                if (nestedQueryTerm != null)
                {
                    r2.setTerm((Term) nestedQueryTerm.clone());
                }
                else if (term != null)
                {
                    r2.setTerm((Term) term.clone());
                }

                return r2;
            }
        }

        return null;
    }

    @Override
    protected TransformedNode createNode(NodeDescriptor descriptor, ConnectionContext context, boolean stopExecutionFlag) throws Exception
    {
        // Always passes false for the stop flag, whatever the caller gave.
        return super.createNode(descriptor, context, false);
    }

    @Override
    protected void postProcess(ConnectionContext context, BufferSettings descriptor)
    {
        if (!descriptor.isSkipped())
        {
            if (context.getState() != null && context.getState().getCurrent() != null)
            {
                QueryModel queryModel = context.getState().getCurrent().getModel();
                if (queryModel instanceof DataFilter)
                {
                    DataFilter filter = (DataFilter) queryModel;
                    // When the step was not skipped, each joined table is also registered as a
                    // table of the filter.
                    for (Join join : filter.getJoins())
                    {
                        filter.addTable(join.getTable());
                    }
                }
            }
        }
    }

    private RowSource _schemaProvider;
}
