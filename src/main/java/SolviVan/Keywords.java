package SolviVan;

import java.util.Locale;

/**
 * SQL names the executor tells apart.
 */
public class Keywords {
  /**
   * True for the name of an aggregate function (COUNT, SUM, AVG, MIN, MAX), in any case.
   */
  public static boolean isAggregate(String name) {
    return name != null && ColumnClause.isAggregate(name.toUpperCase(Locale.ROOT));
  }
}
