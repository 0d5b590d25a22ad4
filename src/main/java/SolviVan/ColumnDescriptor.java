/*
 * Plain mutable holder for one column's metadata, with no behavior.
 */
package SolviVan;

class ColumnDescriptor {
  public String name;
  public String type;
  public String catalog;
  public String schema;
  public String remarks;
  public boolean nullable;
  public boolean searchable;
}
