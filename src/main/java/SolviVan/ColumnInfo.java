package SolviVan;

/**
 * The engine's name for a result column's metadata.
 */
public class ColumnInfo extends core.ColumnInfo {
  public ColumnInfo(Object owner, String catalogName, String schemaName, String tableName, String tableAlias, String name, String label,
      int sqlType, int subType, int byteLength, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean currency,
      boolean nullable, boolean searchable, boolean signed, boolean readOnly, Object reference, Object description, Object extra) {
    super(owner, catalogName, schemaName, tableName, tableAlias, name, label, sqlType, subType, byteLength, precision, scale, autoIncrement,
        caseSensitive, currency, nullable, searchable, signed, readOnly, reference, description, extra);
  }

  public ColumnInfo(String name, int sqlType, int byteLength) {
    super(name, sqlType, byteLength);
  }
}
