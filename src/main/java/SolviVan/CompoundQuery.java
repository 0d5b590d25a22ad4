package SolviVan;

/**
 * left UNION [ALL] right.
 */
public class CompoundQuery extends QueryModel {
  private final QueryModel left;
  private final QueryModel right;
  private final boolean all;

  public CompoundQuery(QueryModel left, QueryModel right, boolean all) {
    this.left = left;
    this.right = right;
    this.all = all;
  }

  public QueryModel getLeft() {
    return left;
  }

  public QueryModel getRight() {
    return right;
  }

  public boolean isAll() {
    return all;
  }
}
