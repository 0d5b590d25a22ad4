/*
 * Adapts a generic data-source layer to Jira tables. It resolves catalog and schema names for
 * column lookups, rewrites wildcard SELECTs on a few tables, and applies constraints to results
 * before base post-processing. It also tells the base class which parent tables each child table
 * can be joined to. The two phases share state through changelogDates: execute stores date bounds
 * from an IssueChangelogs query, and getJoinDefinitions turns them into a WHERE filter on the
 * companion date column and then clears them. A schema-version flag switches several join shapes
 * depending on whether SchemaVersion reports the renamed schema.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Defines filters when joining tables and identifies some special tables,
 * such as 'IssueChangelogs'.
 */
public class JiraDataSourceAdapter extends BaseDataSourceAdapter {

    /**
     * Date bounds from the last IssueChangelogs SELECT, keyed by Created or IssueUpdatedDate; each
     * value is read as a String array holding an operator and a value. It is null until execute
     * sees that table, and getJoinDefinitions empties it after use.
     */
    private Hashtable changelogDates;

    public JiraDataSourceAdapter(Connector connector, Session session) {
        super(connector, session);
    }

    /**
     * Wraps the value in single quotes and doubles any embedded quotes, so O'Neil becomes
     * 'O''Neil'. String.valueOf turns null into the text null, so a null value yields 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Looks up a filter first under the normalized column name, then under that name qualified by
     * the alias, so an unqualified entry wins over an alias-qualified one. Returns null when
     * neither key is present.
     */
    private Criterion findCriterion(String alias, String key) {
        String key1 = Checks.normalizeName(key);
        if (criteria.contains(key1)) {
            return criteria.get(key1);
        }
        String key2 = this.qualifyColumn(alias, key1);
        if (criteria.contains(key2)) {
            return criteria.get(key2);
        }
        return null;
    }

    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table, String alias)
            throws Exception {
        // Catalog and schema are resolved against the configuration before the base lookup.
        // Columns are remapped to native types only when SupportNativeDataType parses as true,
        // with false passed as the fallback.
        ColumnInfo[] cols = super.getColumns(NameResolver.resolveCatalog(catalog, config), NameResolver.resolveSchema(schema, config), table, alias);
        if (Checks.toBoolean(config.getProperty("SupportNativeDataType"), false)) {
            cols = DataTypeMapper.mapColumnTypes(cols);
        }
        return cols;
    }

    @Override
    public void prepare(SQLExpression q) throws QueryException {
        // Every statement type is flagged as prepared, but only SELECTs go through base
        // preparation. A SELECT whose body has no criteria records _noCriteriaSpecified=true in
        // the shared configuration.
        prepared = true;
        if (q.getStatement().getType() == StatementType.SELECT) {
            super.prepare(q);
            if (q.getStatement().getBody().getCriteria() == null) {
                config.setProperty("_noCriteriaSpecified", "true");
            }
        }
    }

    @Override
    public QueryResult execute(Query aQuery,
                                      ExecutionContext pcontext, int queryType) throws Exception {
        // Adjusts SELECT statements per target table, then hands every statement, changed or not,
        // to the base execute; other statement types pass straight through.
        SQLExpression stmt = aQuery.getExpression();
        if (stmt.getStatement().getType() == StatementType.SELECT) {
            String tableName = stmt.getStatement().getTarget().getTableName();
            if (Checks.matches(tableName, "IssueChangelogs")) {
                // Stores the date bounds so that a later getJoinDefinitions call for
                // IssueChangelogs can move them onto the companion date column.
                changelogDates = ChangelogCriteria.extractDateBounds(stmt.getStatement().getTarget().getCriteria());
            } else if (Checks.matches(tableName, "Sprints")) {
                if (stmt.getStatement().getTarget().getColumnSet().isWildcard()) {
                    // Only a SELECT * is rewritten: the body is cast to SelectNode and the
                    // rewriter is given Id as the column list.
                    SelectNode selectNode = (SelectNode) stmt.getStatement().getBody();
                    QueryColumnsRewriter rewriter = new QueryColumnsRewriter();
                    rewriter.rewrite(selectNode, new String[]{"Id"});
                }
            } else if (Checks.matches(tableName, "FiltersUsers")) {
                if (stmt.getStatement().getTarget().getColumnSet().isWildcard()) {
                    SelectNode selectNode = (SelectNode) stmt.getStatement().getBody();
                    QueryColumnsRewriter rewriter = new QueryColumnsRewriter();
                    // FiltersUsers wildcards are given FilterId and AccountId as the column list
                    // instead.
                    rewriter.rewrite(selectNode, new String[]{"FilterId", "AccountId"});
                }
            } else if (Checks.matches(tableName, "IssueRemoteLinks")) {
                if (stmt.getStatement().getTarget().getColumnSet().isWildcard()) {
                    // IssueRemoteLinks wildcards use a dedicated rewriter that works on the target
                    // rather than on the SELECT body.
                    RemoteLinksRewriter rewriter = new RemoteLinksRewriter();
                    rewriter.rewrite(stmt.getStatement().getTarget());
                }
            }
        }
        return super.execute(aQuery, pcontext, queryType);
    }

    @Override
    public void postProcess(QueryModel qModel, DataCache resultSet) throws QueryException {
        // Constraints are applied to the cached result set before the base post-processing runs,
        // using a new ConstraintHandler built from the current config on each call.
        this.applyConstraints(qModel, resultSet);
        super.postProcess(qModel, resultSet);
    }

    private void applyConstraints(QueryModel qModel, DataCache resultSet) throws QueryException {
        ConstraintHandler constraintHandler = new ConstraintHandler(this.config);
        constraintHandler.apply(qModel, resultSet);
    }

    @Override
    public ArrayList<JoinDefinition> getJoinDefinitions(String catalog, String schema,
                                         String tableName, String alias) throws QueryException {
        // Read once per call. It chooses the join shape in the GroupsUsers, IssuesUsers,
        // ProjectsUsers, MyPermissions, ProjectsIssueTypes and IssueCustomFieldOptions branches.
        boolean rsRenamed = new SchemaVersion(this.config).isRenamed();
        ArrayList<JoinDefinition> joins = new ArrayList<JoinDefinition>();
        // Lookup joins, collected only by the IssuesUsers and ProjectsUsers branches; when any are
        // present they are returned instead of the ordinary joins.
        ArrayList<JoinDefinition> names = new ArrayList<JoinDefinition>();

        // Each branch below matches one table name or a small group of names and adds its parent
        // joins. A table that matches no branch gets an empty list.
        if (Checks.contains(new String[]{"ProjectVersions", "ProjectComponents", "ProjectRoles", "AssignableUsers"}, tableName)) {
            // Join to Projects table using the project id
            if (Checks.contains(new String[]{"ProjectRoles", "AssignableUsers"}, tableName)) {
                // Composite join: the child's ProjectId and ProjectKey pair with Projects.Id and
                // Projects.Key, and mapColumn records the same child-to-parent name pairs.
                JoinDefinition jd
                        = new JoinDefinition(new String[]{"ProjectId", "ProjectKey"}, "Projects", new String[]{"Id", "Key"},
                        new String[]{"ProjectId", "ProjectKey"});
                jd.mapColumn("ProjectId", "Id");
                jd.mapColumn("ProjectKey", "Key");
                joins.add(jd);
            } else {
                // ProjectVersions and ProjectComponents get two separate single-column joins to
                // Projects, one on the id and one on the key, plus a join to their own table on
                // Id.
                joins.add(new JoinDefinition("ProjectId", "Projects", "Id"));
                joins.add(new JoinDefinition("ProjectKey", "Projects", "Key"));

                // See if we can join to the self table.
                if (Checks.matches("ProjectVersions", tableName)) {
                    joins.add(new JoinDefinition("Id", "ProjectVersions", "Id"));
                } else if (Checks.matches("ProjectComponents", tableName)) {
                    joins.add(new JoinDefinition("Id", "ProjectComponents", "Id"));
                }
            }
        } else if (Checks.matches("ProjectRoleActors", tableName)) {
            // An equality filter on RoleId selects the direct Projects join. Any other operator,
            // or no RoleId filter at all, falls back to joining ProjectRoles on all three shared
            // columns.
            Criterion roleIdAlias = findCriterion(alias, "RoleId");
            if (roleIdAlias != null && roleIdAlias.getOperator() == Operator.EQUAL) {
                JoinDefinition jd
                        = new JoinDefinition(new String[]{"ProjectId", "ProjectKey"}, "Projects", new String[]{"Id", "Key"},
                        new String[]{"ProjectId", "ProjectKey"});
                jd.mapColumn("ProjectId", "Id");
                jd.mapColumn("ProjectKey", "Key");
                joins.add(jd);
            } else {
                String[] cols = {"ProjectId", "ProjectKey", "RoleId"};
                joins.add(new JoinDefinition(cols, "ProjectRoles", cols, cols));
            }
        } else if (Checks.contains(new String[]{"BoardSprints", "BoardIssues", "BoardConfiguration"}, tableName)) {
            joins.add(new JoinDefinition("BoardId", "Boards", "Id"));
        } else if (Checks.matches("Sprints", tableName)) {
            joins.add(new JoinDefinition("BoardId", "Boards", "Id"));
            joins.add(new JoinDefinition("Id", "Sprints", "Id"));
        } else if (Checks.matches("SprintIssues", tableName)) {
            joins.add(new JoinDefinition("SprintId", "Sprints", "Id"));
            joins.add(new JoinDefinition("SprintId", "SprintIssues", "SprintId"));
        } else if (Checks.matches("Epics", tableName)) {
            joins.add(new JoinDefinition("BoardId", "Boards", "Id"));
        } else if (Checks.matches("SecurityLevels", tableName)) {
            joins.add(new JoinDefinition("SecuritySchemeId", "SecuritySchemes", "Id"));
        } else if (Checks.matches("IssueChangelogs", tableName)) {
            // Nothing is added when execute stored no bounds. When both Created and
            // IssueUpdatedDate are bounded, or neither is, no filter join is added, but the map is
            // still cleared.
            if (changelogDates != null) {
                if (changelogDates.containsKey("IssueUpdatedDate")
                        && !changelogDates.containsKey("Created")
                        && Checks.matches(config.getProperty("CDataApp"), "DataSync")) {
                    String[] values = (String[]) changelogDates.get("IssueUpdatedDate");
                    // The IssueUpdatedDate bound is moved onto Created as a filter-only join with
                    // an empty parent table and column, and only when CDataApp matches DataSync.
                    // With values {">", "v"} the clause is WHERE Created>'v'.
                    joins.add(new JoinDefinition("Created", "", "",
                            "WHERE Created" + values[0] + quoteLiteral(values[1])));
                } else if (changelogDates.containsKey("Created")
                        && !changelogDates.containsKey("IssueUpdatedDate")) {
                    String[] values = (String[]) changelogDates.get("Created");
                    // The reverse move qualifies IssueUpdatedDate with the alias, or with the
                    // table name when no alias is given. For example, alias c with values {"<",
                    // "v"} gives WHERE c.IssueUpdatedDate<'v'.
                    String criteria = alias;
                    if (Checks.isEmpty(criteria))
                        criteria = "IssueChangelogs";

                    joins.add(new JoinDefinition("IssueUpdatedDate", "", "",
                            "WHERE " + criteria + ".IssueUpdatedDate" + values[0] + quoteLiteral(values[1])));
                }
                // Clearing the map makes each stored bound apply to a single join lookup only.
                changelogDates.clear();
            }
        } else if (Checks.matches(tableName, "GroupsUsers")) {
            // Under the renamed schema, GroupsUsers joins Groups on both id and name; otherwise
            // only GroupName maps to Groups.Name.
            if (rsRenamed) {
                JoinDefinition jd
                        = new JoinDefinition(new String[]{"GroupId", "GroupName"}, "Groups", new String[]{"Id", "Name"},
                        new String[]{"GroupId", "GroupName"});
                jd.mapColumn("GroupId", "Id");
                jd.mapColumn("GroupName", "Name");
                joins.add(jd);
            } else {
                JoinDefinition jd
                        = new JoinDefinition("GroupName", "Groups", "Name", new String[]{"GroupName"});
                jd.mapColumn("GroupName", "Name");
                joins.add(jd);
            }
        } else if (Checks.matches(tableName, "IssuesUsers")) {
            if (!rsRenamed) {
                // Under the older schema an extra Name lookup against User comes first, so names
                // ends with two entries instead of one.
                names.add(new JoinDefinition("Name", "User"));
            }
            JoinDefinition jd = new JoinDefinition("IssueKey", "Issues", "Key", new String[]{"IssueKey"});
            jd.mapColumn("IssueKey", "Key");
            names.add(jd);
        } else if (Checks.matches(tableName, "ProjectsUsers")) {
            if (!rsRenamed) {
                names.add(new JoinDefinition("Name", "User"));
            }
            JoinDefinition jd = new JoinDefinition("ProjectKey", "Projects", "Key", new String[]{"ProjectKey"});
            jd.mapColumn("ProjectKey", "Key");
            names.add(jd);
        } else if (Checks.matches(tableName, "ProjectsPermissionScheme")) {
            JoinDefinition jd
                    = new JoinDefinition(new String[]{"ProjectId", "ProjectKey"}, "Projects", new String[]{"Id", "Key"},
                    new String[]{"ProjectId", "ProjectKey"});
            jd.mapColumn("ProjectId", "Id");
            jd.mapColumn("ProjectKey", "Key");
            joins.add(jd);
        } else if (Checks.matches(tableName, "FiltersUsers")) {
            JoinDefinition jd
                    = new JoinDefinition("FilterId", "Filters", "Id", new String[]{"FilterId"});
            jd.mapColumn("FilterId", "Id");
            joins.add(jd);
        } else if (Checks.contains(new String[]{"Watchers", "Votes", "IssueRemoteLinks"}, tableName)) {
            // Watchers and Votes carry a not-equal-zero filter on a count column (WatchCount and
            // votes respectively). IssueRemoteLinks passes a null filter to the same Issues join.
            Comparison filter = null;
            if (Checks.matches(tableName, "Watchers")) {
                ColumnRef colRef = new ColumnRef("WatchCount");
                Literal constant
                        = new Literal(LiteralType.NUMBER, "0");
                filter = new Comparison(colRef, Operator.NOT_EQUAL, constant);
            } else if (Checks.matches(tableName, "Votes")) {
                ColumnRef colRef = new ColumnRef("votes");
                Literal constant
                        = new Literal(LiteralType.NUMBER, "0");
                filter = new Comparison(colRef, Operator.NOT_EQUAL, constant);
            }
            JoinDefinition jd
                    = new JoinDefinition(new String[]{"IssueId", "IssueKey"}, "Issues", new String[]{"Id", "Key"},
                    new String[]{"IssueId", "IssueKey"}, filter);
            jd.mapColumn("IssueId", "Id");
            jd.mapColumn("IssueKey", "Key");
            joins.add(jd);
        } else if (Checks.matches("WorkflowProjects", tableName)) {
            joins.add(new JoinDefinition("WorkflowId", "Workflows", "Id"));
        } else if (Checks.matches("ProjectWorkflows", tableName)) {
            joins.add(new JoinDefinition("ProjectId", "Projects", "Id"));
        } else if (Checks.matches("HistoricalWorkflows", tableName)) {
            joins.add(new JoinDefinition("WorkflowId", "Workflows", "Id"));
        } else if (Checks.matches("WorkflowProjectsIssueTypes", tableName)) {
            joins.add(new JoinDefinition(new String[]{"WorkflowId", "ProjectId"},
                    "WorkflowProjects", new String[]{"WorkflowId", "ProjectId"}, new String[]{"WorkflowId", "ProjectId"}));
        } else if (Checks.contains(new String[]{"StatusWorkflows", "StatusProjects"}, tableName)) {
            joins.add(new JoinDefinition("StatusId", "Statuses", "Id"));
        } else if (Checks.matches("WorkflowSchemeProjects", tableName)) {
            joins.add(new JoinDefinition("WorkflowSchemeId", "WorkflowSchemes", "Id"));
        } else if (Checks.matches("MyPermissions", tableName)) {
            // MyPermissions gets its join only under the renamed schema, and ProjectsIssueTypes
            // only under the older one; in the other case each gets no joins.
            if (rsRenamed)
                joins.add(new JoinDefinition("Key", "Permissions", "Key"));
        } else if (Checks.matches("ProjectsIssueTypes", tableName)) {
            if (!rsRenamed)
                joins.add(new JoinDefinition("ProjectId", "Projects", "Id"));
        } else if (Checks.matches("ProjectIssueTypeScreenSchemes", tableName)) {
            joins.add(new JoinDefinition("ProjectId", "Projects", "Id"));
        } else if (Checks.matches("ScreenTabs", tableName)) {
            joins.add(new JoinDefinition("ScreenId", "ScreenSchemes", "ScreenId"));
        } else if (Checks.matches("ScreenTabFields", tableName)) {
            JoinDefinition jd
                    = new JoinDefinition(new String[]{"ScreenId", "TabId"}, "ScreenTabs", new String[]{"ScreenId", "id"},
                    new String[]{"ScreenId", "TabId"});
            jd.mapColumn("ScreenId", "ScreenId");
            jd.mapColumn("TabId", "Id");
            joins.add(jd);
        } else if (Checks.matches("CustomFieldContext", tableName)) {
            joins.add(new JoinDefinition("CustomFieldId", "IssueCustomFields", "Id"));
        } else if (Checks.matches("IssueCustomFieldOptions", tableName)) {
            // Without the renamed schema this table gets no joins.
            if (rsRenamed) {
                JoinDefinition jd
                        = new JoinDefinition(new String[]{"CustomFieldId", "Context"}, "CustomFieldContext", new String[]{"CustomFieldId", "Id"},
                        new String[]{"CustomFieldId", "Context"});
                jd.mapColumn("CustomFieldId", "CustomFieldId");
                jd.mapColumn("Context", "Id");
                joins.add(jd);
            }
        } else if (Checks.matches("ServiceDeskOrganizations", tableName)) {
            joins.add(new JoinDefinition("ServiceDeskId", "ServiceDesks", "Id"));
        } else if (Checks.matches("OrganizationUsers", tableName)) {
            joins.add(new JoinDefinition("OrganizationId", "Organizations", "Id"));
        } else if (Checks.matches("RequestTypes", tableName) || Checks.matches("RequestTypeGroups", tableName)) {
            joins.add(new JoinDefinition("ServiceDeskId", "ServiceDesks", "Id"));
        } else if (Checks.matches("RequestTypeFields", tableName)) {
            JoinDefinition jd
                    = new JoinDefinition(new String[]{"ServiceDeskId", "RequestTypeId"}, "RequestTypes", new String[]{"ServiceDeskId", "Id"},
                    new String[]{"ServiceDeskId", "RequestTypeId"});
            jd.mapColumn("ServiceDeskId", "ServiceDeskId");
            jd.mapColumn("RequestTypeId", "Id");
            joins.add(jd);
        }

        // The lookup count is registered for the table before names is returned; for example,
        // IssuesUsers under the older schema gives a count of 2. When names is empty, the ordinary
        // joins list is returned as is.
        if (names.size() > 0) {
            this.setLookupCount(tableName, names.size());
            return names;
        }
        return joins;
    }
}
