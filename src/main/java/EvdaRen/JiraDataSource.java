/*
 * Adapts the base data source to a Jira-shaped schema: it registers four tables with the value 2,
 * adjusts select requests before delegating, and supplies the per-table relations that tie child
 * tables to their parents. handleRequest fills changelogDates with lower-bound date filters for
 * IssueChangelogs, and buildRelations turns them into one extra WHERE clause and then clears them,
 * so handleRequest must run first for that table. prepareTable sets tableName and
 * projectRoleActorsMode, allowCriterion may switch the mode off, and buildRelations reads it to
 * decide on a ProjectRoles filter. The inner visitor gathers top-level column references from
 * chosen clauses for wrapWithSubquery.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class JiraDataSource extends BaseDataSource {
  /**
   * Set by prepareTable and compared by allowCriterion.
   */
  private String tableName;
  /**
   * True only while the prepared table is ProjectRoleActors and no criterion has already tied it
   * to ProjectRoles.
   */
  private boolean projectRoleActorsMode;
  /**
   * Keyed by the field name as written in the query, each value is {operator, literal}; it is null
   * until the first IssueChangelogs select.
   */
  private Hashtable<String, String[]> changelogDates;

  public JiraDataSource(DialectOptions dialect, ConnectionInfo connectionInfo) {
    super(dialect, connectionInfo);
    registerTable(
        "IssuesUsers".toLowerCase(),
        2);
    registerTable(
        "ProjectsUsers".toLowerCase(),
        2);
    registerTable(
        "Watchers".toLowerCase(),
        2);
    registerTable(
        "IssueLinks".toLowerCase(),
        2);
  }

  @Override
  public void runRequest(OperationRequest request) throws JiraException {
    // Server info is fetched and needsRefresh set for every action type, but only SELECT reaches
    // super.runRequest.
    JiraTable.getServerInfo(this.properties, request.getDetails().getQuery());
    this.needsRefresh = true;

    if (request.getDetails().getActionType() == ActionType.SELECT) {
      super.runRequest(request);
      // The marker is set after the base run and only when the query has no WHERE at all.
      if (request.getDetails().getQuery().getWhere() == null) {
        properties.setProperty("_noCriteriaSpecified", "true");
      }
    }
  }

  
  @Override
  public RowSourceInterface handleRequest(FilterRequest filterRequest, ExecutionContext executionContext, int index) throws Exception {
    OperationRequest request = filterRequest.getRequest();
    
    if (request.getDetails().getActionType() == ActionType.SELECT) {
      if (Utils.sameName(request.getDetails().getTable().getName(), "IssueChangelogs")) {
        Operand where = request.getDetails().getTable().getWhere();
        // A fresh table per IssueChangelogs request keeps bounds from an earlier query from
        // leaking into this one.
        changelogDates = new Hashtable<>();
        collectDateCriteria(where); 
      } else if (Utils.sameName(request.getDetails().getTable().getName(), "Sprints") && request.getDetails().getTable().getJoin().isEnabled()) {
        // A joined Sprints select is rewritten so that id is carried through a pushed-down
        // subquery.
        wrapWithSubquery((SelectStatement)request.getDetails().getQuery(), "id");
      } else if (Utils.sameName(request.getDetails().getTable().getName(), "WorklogDeleted")) {
      }
    } else if (request.getDetails().getActionType() == ActionType.GETDELETED) {
      if (Utils.sameName(request.getDetails().getTargetTable().getName(), "Worklogs")) {
      }
    }
    // Every branch, including the rewritten ones, ends in the base handler.
    return super.handleRequest(filterRequest, executionContext, index);
  }
  
  // When the column is used neither in the criteria nor in the group by, the query is moved into a subquery.
  private void wrapWithSubquery(SelectStatement query, String column) throws Exception {
    CriteriaFieldCollector visitor = new CriteriaFieldCollector();
    visitor.visitCriteria(query);
    // visitGroupBy resets the visitor before walking, so the criteria result must be captured here
    // or it would be lost.
    boolean seen = visitor.isSeen(column);
    visitor.visitGroupBy(query);
    seen |= visitor.isSeen(column);
    
    if (!seen) {
      // This walk collects the distinct top-level columns from the projection, grouping, having,
      // ordering, offset and limit clauses, which the inner query must expose.
      visitor.visitTypeArray(query, new ClauseType[] {ClauseType.COLUMNS, ClauseType.GROUPBY, ClauseType.HAVING, ClauseType.ORDERBY, ClauseType.OFFSET, ClauseType.LIMIT});
      
   // construct subquery with the collected columns and the original criteria -> pushdown
      SelectStatement call = new SelectStatement(null);
      call.setItems(visitor.getCollected());
      call.setWhere(query.getWhere());
      call.setTableName(query.getTableName());
      // The key column is added explicitly because the checks above showed that neither the
      // criteria nor the grouping mentions it.
      call.getFields().add(new FieldRef(query.getTableName(), column));
    
    // SELECT collected columns FROM pushdown
      query.setWhere((Operand) null);
      // Example: SELECT Name FROM Sprints WHERE State = 's' becomes an outer select of Name over
      // an inner select of Name and Sprints.id that keeps the WHERE, named after the outer query.
      query.setClause(Clause.of(call).withTable(query.getName()).build());
    }
  }
  // Records lower bounds on IssueUpdatedDate and Created found in AND-ed criteria.
  public void collectDateCriteria(Criterion criterion) {
    // Expects changelogDates to exist already; handleRequest creates it before calling this.
    if (criterion == null) {
      return;
    }
    if (criterion instanceof BinaryOp) {
      BinaryOp binaryOp = (BinaryOp)criterion; 
      // Only AND nodes are descended, so a bound under an OR is never recorded because it would
      // not limit every row.
      if (binaryOp.getOperator() == BoolOperator.And) {
        collectDateCriteria(binaryOp.getLeft());
        collectDateCriteria(binaryOp.getRight());
      }
    } else if (criterion instanceof Comparison) {
      Comparison operator = (Comparison)criterion; 
      if (operator.getLeft() instanceof FieldRef && operator.getRight() instanceof TypedValue &&
          (operator.getOperator() == Operator.BIGGER || operator.getOperator() == Operator.BIGGER_EQUAL) &&
          (Utils.sameName(((FieldRef)operator.getLeft()).getName(), "IssueUpdatedDate") || Utils.sameName(((FieldRef)operator.getLeft()).getName(), "Created"))) {
        String op = operator.getOperator() == Operator.BIGGER ? ">" : ">=";
        String value = operator.getRight().getValue().asString((String)null);
        // Example: Created >= 'x' stores Created -> {">=", "x"}; a later match on the same field
        // replaces the earlier one.
        changelogDates.put(((FieldRef)operator.getLeft()).getName(), new String[] {op, value});
      }
    }
  }
  
  @Override
  public void prepareTable(QueryPlan plan, Clause table) throws JiraException {
    tableName = table.getTableName();
    this.projectRoleActorsMode = Utils.sameName("ProjectRoleActors", this.tableName);
    // Both fields are set before delegating so the overrides below see this table's values if the
    // base class calls them.
    super.prepareTable(plan, table);
  }
  
  @Override
  public boolean allowCriterion(Criterion criterion, Clause table) {
    if (projectRoleActorsMode && criterion instanceof LiteralRef) {
      Criterion left = ((LiteralRef)criterion).getLeft();
      Operator operator = ((LiteralRef)criterion).getOperator();
      Criterion right = ((LiteralRef)criterion).getRight();
      // Only a criterion of the form (list) IN (subquery) is examined; anything else leaves the
      // mode unchanged.
      if (left instanceof ListExpression && operator == Operator.IN && right instanceof SubqueryRef) {
        ListExpression listExpression = (ListExpression)left;
        SubqueryRef subquery = (SubqueryRef)right;
        ArrayList<String> leftValues = new ArrayList<>();
        for (Criterion item : listExpression.getItems()) {
          if (item instanceof FieldRef) {
            leftValues.add(Utils.normalize(((FieldRef)item).getName()));
          }
        }
        String rightValue = Utils.normalize(subquery.getSubquery().getName());
        if (Utils.sameName("ProjectRoleActors", tableName)) {
          // The mode turns off only when the list names both projectid and roleid and the subquery
          // is projectroles. Once off, the check at the top of the method keeps it off, so
          // buildRelations will not add its own ProjectRoles filter.
          projectRoleActorsMode = !leftValues.contains("projectid") || !leftValues.contains("roleid") || !rightValue.equals("projectroles");
        }
      }
    }
    
    return super.allowCriterion(criterion, table);
  }

  @Override
  public ArrayList<Relation> buildRelations(String parentTableName, String alias) {
    // useV3 chooses the relation shapes for GroupsUsers, IssuesUsers and ProjectsUsers below.
    boolean useV3 = new SearchOptions(properties).isEnabled();
    // A parent table matching no branch gets an empty list.
    ArrayList<Relation> list = new ArrayList<Relation>();
    if (Utils.containsName(new String[] {"ProjectVersions", "ProjectComponents", "ProjectRoles"}, parentTableName, true)) {
      if (Utils.sameName("ProjectRoles", parentTableName)) {
        // ProjectRoles links to Projects through one two-column relation, with each local column
        // mapped to its Projects column.
        Relation relation = new Relation(new String[] {"ProjectId", "ProjectKey"}, "Projects", new String[] {"Id", "Key"}, new String[] {"ProjectId", "ProjectKey"});
        relation.mapColumn("ProjectId", "Id");
        relation.mapColumn("ProjectKey", "Key");
        list.add(relation);
      } else {
        // Versions and components link to Projects by id and by key as two separate relations,
        // plus a relation back to their own table on Id.
        list.add(new Relation("ProjectId", "Projects", "Id"));
        list.add(new Relation("ProjectKey", "Projects", "Key"));
        
        if (Utils.sameName("ProjectVersions", parentTableName)) {
          list.add(new Relation("Id", "ProjectVersions", "Id"));
        } else if (Utils.sameName("ProjectComponents", parentTableName)) {
          list.add(new Relation("Id", "ProjectComponents", "Id"));
        }
      }
  
    } else if (Utils.sameName("RoleActors", parentTableName)) {
      list.add(new Relation("RoleId", "Roles", "Id"));
      
    } else if (Utils.sameName("ProjectRoleActors", parentTableName)) {
      ColumnCondition projectCriteria = this.findCriterion(alias, "ProjectId");
      ColumnCondition projectKeyCriteria = this.findCriterion(alias, "ProjectKey");
      // A ProjectId condition takes precedence, and a ProjectKey condition is used only when
      // ProjectId has none.
      projectCriteria = (projectCriteria != null) ? projectCriteria : projectKeyCriteria;
      ColumnCondition roleCriteria = this.findCriterion(alias, "RoleId");
      
      if (projectCriteria != null && projectCriteria.getOperator() == Operator.EQUAL) {
        // Example: ProjectId = 10 yields "WHERE ProjectId = '10'", matched against ProjectRoles on
        // RoleId.
        String relWhere = "WHERE " + projectCriteria.getColumn() + " = " + quoteLiteral(projectCriteria.getValue());
        list.add(new Relation("RoleId", "ProjectRoles", "RoleId", relWhere));
      } else if (roleCriteria != null && roleCriteria.getOperator() == Operator.EQUAL) {
        list.add(new Relation("ProjectId", "Projects", "Id"));
      } else {
        if (projectRoleActorsMode) {
          // With no equality on project or role, the relation has no parent table and only
          // restricts rows to pairs that exist in ProjectRoles.
          list.add(new Relation(null, null, null, "WHERE (ProjectId,RoleId) in (SELECT ProjectId, RoleId FROM ProjectRoles)"));
        }
      }
      
    } else if (Utils.containsName(new String[] {"BoardSprints", "BoardIssues", "BoardConfiguration"}, parentTableName)) {
      list.add(new Relation("BoardId", "Boards", "Id"));
    } else if (Utils.sameName("Sprints", parentTableName)) {
      list.add(new Relation("BoardId", "Boards", "Id"));
      list.add(new Relation("Id", "Sprints", "Id"));
    } else if (Utils.sameName("SprintIssues", parentTableName)) {
      list.add(new Relation("SprintId", "Sprints", "Id"));
      list.add(new Relation("SprintId", "SprintIssues", "SprintId"));
        
    } else if (Utils.sameName("Epics", parentTableName)) {
      list.add(new Relation("BoardId", "Boards", "Id"));
      list.add(new Relation("Id", "Epics", "Id"));
      list.add(new Relation("Key", "Epics", "Key"));
      
    } else if (Utils.sameName("SecurityLevels", parentTableName)) {
      list.add(new Relation("SecuritySchemeId", "SecuritySchemes", "Id"));
      list.add(new Relation("Id", "SecurityLevels", "Id"));
    } else if (Utils.sameName("IssueChangelogs", parentTableName) && changelogDates != null) {
      // A bound on IssueUpdatedDate alone is copied onto Created only for the one application
      // value tested here. Example: IssueUpdatedDate > 'x' gives "WHERE Created>'x'".
      if (changelogDates.containsKey("IssueUpdatedDate") && !changelogDates.containsKey("Created") && Utils.sameName(properties.getProperty("CDataApp"), "DataSync")) {
        list.add(new Relation("Created", "", "", "WHERE Created" + changelogDates.get("IssueUpdatedDate")[0] + quoteLiteral(changelogDates.get("IssueUpdatedDate")[1])));
      } else if (changelogDates.containsKey("Created") && !changelogDates.containsKey("IssueUpdatedDate")) {
        // A bound on Created alone is copied onto IssueUpdatedDate, qualified by the alias or by
        // IssueChangelogs when the alias is blank. Example: Created >= 'x' gives "WHERE
        // IssueChangelogs.IssueUpdatedDate>='x'". When both fields or neither carry a bound,
        // nothing is added.
        list.add(new Relation("IssueUpdatedDate", "", "", "WHERE " + (Utils.isBlank(alias) ? "IssueChangelogs" : alias) + ".IssueUpdatedDate" + changelogDates.get("Created")[0] + quoteLiteral(changelogDates.get("Created")[1])));
      }
      // Clearing makes the bounds apply once, so a later call for the same request adds no date
      // relation.
      changelogDates.clear();
    } else if (Utils.sameName(parentTableName, "GroupsUsers")) {
      Relation relation;
      if (useV3) {
        relation = new Relation(new String[] {"GroupId", "GroupName"}, "Groups", new String[] {"Id", "Name"}, new String[] {"GroupId", "GroupName"});
        relation.mapColumn("GroupId", "Id");
      } else {
        relation = new Relation("GroupName", "Groups", "Name", new String[] {"GroupName"});
      }
      // GroupName maps to Name in both shapes; only v3 also links GroupId to Id.
      relation.mapColumn("GroupName", "Name");
      list.add(relation);
    } else if (Utils.sameName(parentTableName, "IssuesUsers")) {
      if (!useV3) {
        list.add(new Relation("Name", "User"));
      }
      // IssueKey is linked to the Key column of Issues.
      Relation relation = new Relation("IssueKey", "Issues", "Key", new String[] {"IssueKey"});
      relation.mapColumn("IssueKey", "Key");
      list.add(relation);
    } else if (Utils.sameName(parentTableName, "ProjectsUsers")) {
      if (!useV3) {
        list.add(new Relation("Name", "User"));
      }
      Relation relation = new Relation("ProjectKey", "Projects", "Key", new String[] {"ProjectKey"});
      relation.mapColumn("ProjectKey", "Key");
      list.add(relation);
    } else if (Utils.sameName(parentTableName, "PermissionGrants")) {
      Relation relation = new Relation("PermissionSchemeId", "PermissionSchemes", "Id");
      relation.mapColumn("PermissionSchemeId", "Id");
      list.add(relation);
    } else if (Utils.sameName(parentTableName, "ProjectsPermissionScheme")) {
      Relation relation = new Relation(new String[] {"ProjectId", "ProjectKey"}, "Projects", new String[] {"Id", "Key"}, new String[] {"ProjectId", "ProjectKey"});
      relation.mapColumn("ProjectId", "Id");
      relation.mapColumn("ProjectKey", "Key");
      list.add(relation);
    } else if (Utils.sameName(parentTableName, "FiltersUsers")) {
      Relation relation = new Relation("FilterId", "Filters", "Id", new String[] {"FilterId"});
      relation.mapColumn("FilterId", "Id");
      list.add(relation);
    } else if (Utils.containsName(new String[] {"Watchers", "Votes", "IssueRemoteLinks"}, parentTableName)) {
      Comparison filter = null;
      if (Utils.sameName(parentTableName, "Watchers")) {
        // Watchers and Votes carry a filter so only issues with a nonzero count are read;
        // IssueRemoteLinks passes a null filter.
        filter = new Comparison(new FieldRef("WatchCount"), Operator.NOT_EQUAL, new TypedValue(ValueType.NUMBER, "0"));
      } else if (Utils.sameName(parentTableName, "Votes")) {
        filter = new Comparison(new FieldRef("votes"), Operator.NOT_EQUAL, new TypedValue(ValueType.NUMBER, "0"));
      }
      Relation relation = new Relation(new String[] {"IssueId", "IssueKey"}, "Issues", new String[] {"Id", "Key"}, new String[] {"IssueId", "IssueKey"}, filter);
      relation.mapColumn("IssueId", "Id");
      relation.mapColumn("IssueKey", "Key");
      list.add(relation);
    } else if (Utils.sameName("WorkflowProjects", parentTableName)) {
      list.add(new Relation("WorkflowId", "Workflows", "Id"));
    } else if (Utils.containsName(new String[] {"StatusWorkflows", "StatusProjects"}, parentTableName)) {
      list.add(new Relation("StatusId", "Statuses", "Id"));
    } else if (Utils.sameName("WorkflowSchemeProjects", parentTableName)) {
      list.add(new Relation("WorkflowSchemeId", "WorkflowSchemes", "Id"));
    }
    
    return list;
  }

  private static String quoteLiteral(Object value) {
    // Embedded quotes are doubled, so a'b becomes 'a''b'; a null value becomes 'null'.
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  private ColumnCondition findCriterion(String parentAlias, String columnName) {
    String normalizedColumnName = Utils.normalize(columnName);
    // The bare column key is tried before the alias-qualified one, so an unqualified condition
    // wins when both exist.
    if (criteriaMap.containsKey(normalizedColumnName)) {
      return criteriaMap.get(normalizedColumnName);
    }

    String id = buildKey(parentAlias, normalizedColumnName);
    if (criteriaMap.containsKey(id)) {
      return criteriaMap.get(id);
    }
    return null;
  }
  
  @Override
  public ColumnInfo[] getNativeColumns(String table, String tableServerName, String alias, String where) throws Exception {
    ColumnInfo[] ci = super.getNativeColumns(table, tableServerName, alias, where);
    // The setting defaults to false, which returns the base columns unchanged.
    if (Utils.parseBoolean(properties.getProperty("SupportNativeDataType"), false)) {
      return DataTypeMapper.mapDataTypes(ci);
    }
    return ci;
  }
  
  class CriteriaFieldCollector extends QueryVisitor {
    /**
     * Holds normalized names, so columns differing only in the way normalize treats them count as
     * one.
     */
    private final HashSet<String> seenColumns = new HashSet<String>();
    /**
     * Keeps the first reference of each column in walk order; this becomes the inner query's
     * select list.
     */
    private final ItemList<Projection> collectedColumns = new ItemList<Projection>();
    /**
     * A null or empty list means every clause type is accepted.
     */
    private List<ClauseType> requiredTypes;
    
    private CriteriaFieldCollector() {
    }
    
    public void visitTypes(SelectQuery query, List<ClauseType> types) throws Exception {
      // Each walk starts from empty state, so results describe only the most recent visit.
      reset();
      requiredTypes = types;
      super.walk(query);
    }
    
    public void visitTypeArray(SelectQuery query, ClauseType[] types) throws Exception {
      List<ClauseType> list = new ArrayList<ClauseType>();
      Utils.addTypes(list, types);
      visitTypes(query, list);
    }
    
    public void visitCriteria(SelectQuery query) throws Exception {
      visitTypeArray(query, new ClauseType[] {ClauseType.CRITERIA});
    }
    
    public void visitGroupBy(SelectQuery query) throws Exception {
      visitTypeArray(query, new ClauseType[] {ClauseType.GROUPBY});
    }
        
    public ItemList<Projection> getCollected() {
      return collectedColumns;
    }
    
    public boolean isSeen(String column) {
      return this.seenColumns.contains(Utils.normalize(column));
    }
    
    public void reset() {
      this.seenColumns.clear();
      this.collectedColumns.clear();
      requiredTypes = null;
    }
    
    @Override
    protected Projection visitItem(Projection projection) throws Exception {
      if (projection instanceof FieldRef) {
        // currentType and path come from the base walker; a path of depth one or less means the
        // reference is not nested.
        boolean isRequired = (requiredTypes == null || requiredTypes.size() == 0 || requiredTypes.contains(currentType));
        boolean isTopLevel = path.size() <= 1;
        FieldRef column =(FieldRef)projection;
        String normalizedName = Utils.normalize(column.getName());
        // A column is recorded once, from its first qualifying reference.
        if (!this.seenColumns.contains(normalizedName) && isRequired && isTopLevel) {
          this.seenColumns.add(normalizedName);
          this.collectedColumns.add(column);
        }
      } 
      // Delegating afterwards lets the walker go on into nested items.
      return super.visitItem(projection);
    }      
  }
}
