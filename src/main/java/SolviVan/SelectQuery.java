package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SELECT. A "*" item is a null entry in the columns, a "t.*" item a ValueClause named
 * "*".
 */
public class SelectQuery extends QueryModel {
  final List<Clause> columns = new ArrayList<Clause>();
  final List<JoinInfo> joins = new ArrayList<JoinInfo>();
  final List<Term> groupBy = new ArrayList<Term>();
  final List<OrderClause> orderBy = new ArrayList<OrderClause>();
  boolean distinct;
  DataCache table;
  Term where;
  Term having;
  Term limit;
  Term offset;

  public List<Clause> getColumns() {
    return columns;
  }

  public DataCache getTable() {
    return table;
  }

  /**
   * The FROM as a pushdown filter sees it (a table, with its first JOIN's condition, or a
   * subquery).
   */
  public FromClause getFrom() {
    return new FromClause(table, joins);
  }

  public Term getWhere() {
    return where;
  }

  @Override
  public Term getCriteria() {
    return where;
  }

  public List<OrderClause> getOrderBy() {
    return orderBy;
  }

  @Override
  public Term getLimitClause() {
    return limit;
  }

  @Override
  public List<Term> getGroupByColumns() {
    return groupBy;
  }

  @Override
  public List<OrderClause> getOrderByColumns() {
    return orderBy;
  }

  public boolean isDistinct() {
    return distinct;
  }

  public boolean hasGrouping() {
    if (!groupBy.isEmpty() || having != null) {
      return true;
    }
    for (Clause column : columns) {
      if (column != null && column.hasAggregate()) {
        return true;
      }
    }
    return false;
  }
}
