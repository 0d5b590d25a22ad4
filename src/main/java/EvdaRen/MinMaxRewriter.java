package EvdaRen;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites a query with one MIN or MAX column and no filter, grouping or ordering into an outer
 * aggregate over an inner query. The inner query is sorted on that column and limited to one row.
 */
class MinMaxRewriter extends PlanRewriter
  {
    private static String minName                           = "MIN";
    private static String maxName                           = "MAX";
    private List<FunctionExpression>      candidates = new ArrayList<FunctionExpression>();
    
    public MinMaxRewriter(PlanState sourceState, RewriteContext context)
      {
        super(sourceState, context);
      }
    
    /**
     * Returns true for a MIN or MAX call with exactly one column-reference parameter, even when it
     * is skipped. Only calls that are not skipped are added to candidates. Returns false for
     * anything else, including an unresolved function.
     */
    private boolean collectCandidate(Expression expr) throws Exception
      {
        FunctionDefinition column = resolveFunction(expr);
        if (column == null)
          return false;
        
        if (NameUtils.areEqual(column.getName(), minName) == true || NameUtils.areEqual(column.getName(), maxName) == true) // If the function is not min or max, we cannot apply this optimization
          {
            NodeList params = ((FunctionExpression)expr).getParameters();
            if (params != null && params.size() == 1 && (params.get(0) instanceof ColumnReference))
              {
                if (isSkipped(column) == false)
                    candidates.add((FunctionExpression)expr);
                
                return true;
              }
          }
        
        return false;
      }
    
    
    /**
     * Generates a new query plan which minimizes rows processed
     * @return new plan
     */
    @Override
    protected QueryStatement rewrite(PlanState targetState) throws Exception
      {
        QueryStatement targetPlan = targetState.getQueryInfo().getQuery().getStatement();
        // The type check must come first, because the cast to SelectStatement below relies on it.
        if (targetPlan instanceof SelectStatement == false)
          return null;
        else if (targetPlan.getGroupBy() != null && targetPlan.getGroupBy().size() > 0) // We do not process any group-bys
          return null;
        else if (targetPlan.getOrderBy() != null && targetPlan.getOrderBy().size() > 0) // We do not process any order-bys
          return null;
        
        SelectStatement selectPlan = (SelectStatement)targetPlan;
        if (selectPlan.getFilter() != null) // Filtered statements are not processed either
          return null;
        else
          {
            NodeList selectColumns = selectPlan.getColumns();
            if (selectColumns == null || selectColumns.size() != 1) // We process only single min/max expressions
              return null;
          }
        
        TableSource context = targetPlan.getSource(); // Find any input context we have
        if (context.isNested() == true || context.isJoined() == true || context.isCombined() == true || context.isTransformed() == true)
          return null; // These kinds of sources are not supported

        for (SelectItem col : targetPlan.getItems())
          {
            if (collectCandidate(col) == false)
              return null; // A single unsupported expression cancels the whole rewrite.
          }
        
        ColumnReference context2 = null;
        FunctionExpression func2 = null;
        NodeList newQuery = null;
        
        for (FunctionExpression agg:candidates)
          {
            NodeList aggParams = agg.getParameters(); // Get the parameters of each member
            if (aggParams == null || aggParams.size() > 1)
              return null; // Aggregates with more than one parameter are not supported
            else
              {
                Expression param = (Expression)aggParams.get(0);
                if (param instanceof ColumnReference == false) // The parameter has to be a plain column reference
                  return null;
                else
                  {
                    ColumnReference scalarColumn = (ColumnReference)param;
                    // The first candidate fixes the column and the function; every later one is
                    // compared against it.
                    if (context2 == null)
                      {
                        context2 = scalarColumn; // Remember the first column and function
                        func2 = agg;
                      }
                    else if (NameUtils.areEqual(context2.getName(), scalarColumn.getName()) == false || NameUtils.areEqual(func2.getName(), agg.getName()) == false) // All aggregates must use the same function and column
                      return null;
                    
                    // The column is rebound to a copy of the source and takes the aggregate's
                    // alias, so the outer query can refer to it by that alias.
                    scalarColumn = new ColumnReference((TableSource)context.clone(), scalarColumn.getName(), agg.getAlias());
                    if (newQuery == null)
                      newQuery = new NodeList();
                    
                    newQuery.add(scalarColumn);
                  }
              }
          }
        
        // Also reached when every candidate was skipped, since nothing was collected.
        if (context2 == null)
          return null;
        
        // One flag is enough, because all candidates were checked to use the same function.
        boolean isMin = NameUtils.areEqual(func2.getName(), minName);
        SelectStatement newPlan = (SelectStatement)targetPlan.clone(); // Clone the original statement as the inner query
        newPlan.setColumns(newQuery);

        ColumnReference sortTarget = new ColumnReference((TableSource)context.clone(), context2.getName());
        // Ascending order puts the smallest value first for MIN and descending puts the largest
        // first for MAX. With a limit of 1, the inner row already holds the answer.
        OrderByItem sort = new OrderByItem(sortTarget, isMin ? SortDirection.Asc : SortDirection.Desc, true, false);
        NodeList newOrderBy = new NodeList();
        newOrderBy.add(sort);
        newPlan.setOrderBy(newOrderBy);
        newPlan.setLimit(new Literal(LiteralType.NUMBER, "1")); // Limit the inner query to a single row.
        
        NodeList outerColumns = new NodeList();
        // Wrapping each inner alias in the same function keeps the outer query an aggregate over
        // the single inner row.
        for (SelectItem col : (NodeList<SelectItem>)newQuery)
          {
            // Build the aggregate expression over the inner query's column
            NodeList op = new NodeList();
            op.add(new ColumnReference(col.getAlias()));
            
            outerColumns.add(new FunctionExpression(isMin ? minName : maxName, op));
          }
        
        // The inner query keeps the original source alias.
        TableSource newContext = TableSource.builder(newPlan).alias(context.getAlias()).build();
        selectPlan = new SelectStatement(targetPlan.getKind());
        selectPlan.setSource(newContext);
        selectPlan.setColumns(outerColumns);
        
        return selectPlan;
      }
    
    /**
     * No match means no plan. A partial match is planned only if the join planner can complete it.
     * Every other kind goes straight to base planning.
     */
    @Override
    protected ExecutionPlan plan(PlanContext sourceState, PlanState targetState, boolean isOptional) throws Exception
      {
        QueryInfo caption = targetState.getQueryInfo();
        MatchResult match = sourceState.match(targetState);
        switch (match.getKind())
          {
            case Partial:
              {
                JoinState joinState = PlanHelper.createJoinState(targetState);
                JoinPlanner joinedState = new JoinPlanner(caption.getQuery().getSchema(), sourceState.getCatalog(), sourceState.getSettings(), joinState);
                joinedState.apply(match, false);
                joinState.update(match, joinedState.getResult());
                
                if (joinedState.isComplete(false) == false)
                    return null; // A partial match that cannot be completed is not planned.
              }
              break;
              
            case None:
              return null;
              
            default:
              break;
          }
        
        return super.plan(sourceState, targetState, isOptional);
      }
  }
