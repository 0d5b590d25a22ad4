package SolviVan;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The columns of one table, found by name ignoring case.
 */
public class ParameterSource {
  private final ColumnInfo[] columns;
  private final Hashtable<String, ColumnInfo> byName = new Hashtable<String, ColumnInfo>();

  public ParameterSource() {
    this(new ColumnInfo[0]);
  }

  /**
   * A null array holds no columns; when two columns share a name, the first is found.
   */
  public ParameterSource(ColumnInfo[] columns) {
    this.columns = columns != null ? columns : new ColumnInfo[0];
    for (ColumnInfo column : this.columns) {
      if (column != null && column.getName() != null) {
        byName.putIfAbsent(column.getName().toLowerCase(Locale.ROOT), column);
      }
    }
  }

  public boolean hasColumn(String name) {
    return getColumn(name) != null;
  }

  /**
   * The column of that name, or null when there is none.
   */
  public ColumnInfo getColumn(String name) {
    return name == null ? null : byName.get(name.toLowerCase(Locale.ROOT));
  }

  public ColumnInfo[] getColumns() {
    return columns;
  }

  public int getColumnCount() {
    return columns.length;
  }
}
