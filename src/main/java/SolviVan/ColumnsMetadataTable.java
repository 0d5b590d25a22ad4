/*
 * Defines the fixed column layout of a table of column metadata, and prebuilds the statements used
 * to query it, fill it and read it back. The DataCache constructor registers 26 column definitions
 * through initialize, then creates three templates: a select over 23 of the columns, a base
 * filter, and an insert with placeholders. getColumns and getEmptyColumns build a new statement on
 * each call from a template's parts plus equality conditions on catalog, schema and table.
 * createRowsQuery hands out the insert template, and readColumnRows turns result rows into
 * ColumnInfo objects. Only the DataCache constructor sets the three template fields these methods
 * read.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

class ColumnsMetadataTable extends AbstractMetadataResultSet {
   /**
    * Select template over the 23 listed columns; getColumns reads its source, column list and
    * order-by but builds its own statement on each call.
    */
   protected SelectStatement filteredQuery;
   /**
    * Filter built with no columns or values; getEmptyColumns takes its source and uses its
    * criteria as the first AND term.
    */
   protected CriteriaStatement emptyQuery;
   protected InsertStatement columnsQuery;

   /**
    * Calls no initialize and leaves all three statement fields null, so the query methods here
    * have no templates unless a subclass sets them.
    */
   protected ColumnsMetadataTable() {
   }

   public ColumnsMetadataTable(DataCache cache) {
      // The 26 passed here matches the number of newRow calls below.
      this.initialize(cache, 26);
      // Each definition gives a name, a type name and a size, and CreateTime has no size. Index,
      // DataTypeName and TableType are defined but left out of both statement lists below.
      this.rows.add(this.newRow("Index", "INTEGER", "10"));
      this.rows.add(this.newRow("Ordinal", "INTEGER", "10"));
      this.rows.add(this.newRow("CatalogName", "VARCHAR", "512"));
      this.rows.add(this.newRow("SchemaName", "VARCHAR", "512"));
      this.rows.add(this.newRow("TableName", "VARCHAR", "512"));
      this.rows.add(this.newRow("ColumnName", "VARCHAR", "512"));
      this.rows.add(this.newRow("ColumnSize", "INTEGER", "10"));
      this.rows.add(this.newRow("Precision", "INTEGER", "10"));
      this.rows.add(this.newRow("Scale", "INTEGER", "10"));
      this.rows.add(this.newRow("DataType", "INTEGER", "10"));
      this.rows.add(this.newRow("BinaryDataType", "INTEGER", "10"));
      this.rows.add(this.newRow("IsDbGenerated", "BIT", "5"));
      this.rows.add(this.newRow("IsOwnedByDB", "BIT", "5"));
      this.rows.add(this.newRow("IsHidden", "BIT", "5"));
      this.rows.add(this.newRow("IsNullable", "BIT", "5"));
      this.rows.add(this.newRow("IsReadonly", "BIT", "5"));
      this.rows.add(this.newRow("IsKey", "BIT", "5"));
      this.rows.add(this.newRow("IsAutoIncrement", "BIT", "5"));
      this.rows.add(this.newRow("DataTypeName", "VARCHAR", "512"));
      this.rows.add(this.newRow("Description", "TEXT", "5000"));
      this.rows.add(this.newRow("Reference", "VARCHAR", "2000"));
      this.rows.add(this.newRow("ExtraInfo", "TEXT", "10000"));
      this.rows.add(this.newRow("TableType", "VARCHAR", "50"));
      this.rows.add(this.newRow("CreateTime", "TIMESTAMP", null));
      this.rows.add(this.newRow("Version", "VARCHAR", "50"));
      this.rows.add(this.newRow("Edition", "VARCHAR", "50"));
      // readColumnRows reads result positions in this same order, from Ordinal at 0 to CreateTime
      // at 20.
      this.filteredQuery = this.buildFilteredQuery(
         new String[]{
            "Ordinal",
            "CatalogName",
            "SchemaName",
            "TableName",
            "ColumnName",
            "ColumnSize",
            "Precision",
            "Scale",
            "DataType",
            "BinaryDataType",
            "IsDbGenerated",
            "IsOwnedByDB",
            "IsHidden",
            "IsNullable",
            "IsReadonly",
            "IsKey",
            "IsAutoIncrement",
            "Description",
            "Reference",
            "ExtraInfo",
            "CreateTime",
            "Version",
            "Edition"
         },
         null,
         null,
         null
      );
      this.emptyQuery = this.buildFilter((String[])null, (Object[])null);
      // Names and values pair by position, so @p0 binds Ordinal and @p20 binds CreateTime, and the
      // two arrays must change together.
      this.columnsQuery = this.buildValuesQuery(
         new String[]{
            "Ordinal",
            "CatalogName",
            "SchemaName",
            "TableName",
            "ColumnName",
            "ColumnSize",
            "Precision",
            "Scale",
            "DataType",
            "BinaryDataType",
            "IsDbGenerated",
            "IsOwnedByDB",
            "IsHidden",
            "IsNullable",
            "IsReadonly",
            "IsKey",
            "IsAutoIncrement",
            "Description",
            "Reference",
            "ExtraInfo",
            "CreateTime",
            "Version",
            "Edition"
         },
         new Object[]{
            new ScalarExpression("@p0"),
            new ScalarExpression("@p1"),
            new ScalarExpression("@p2"),
            new ScalarExpression("@p3"),
            new ScalarExpression("@p4"),
            new ScalarExpression("@p5"),
            new ScalarExpression("@p6"),
            new ScalarExpression("@p7"),
            new ScalarExpression("@p8"),
            new ScalarExpression("@p9"),
            new ScalarExpression("@p10"),
            new ScalarExpression("@p11"),
            new ScalarExpression("@p12"),
            new ScalarExpression("@p13"),
            new ScalarExpression("@p14"),
            new ScalarExpression("@p15"),
            new ScalarExpression("@p16"),
            new ScalarExpression("@p17"),
            new ScalarExpression("@p18"),
            new ScalarExpression("@p19"),
            new ScalarExpression("@p20"),
            this.version,
            this.edition
         }
      );
   }

   /**
    * Returns a runner for the select template, narrowed by equality on each non-null argument,
    * with the values passed as named parameters rather than written into the statement.
    */
   public StatementRunner getColumns(String catalog, String schema, String table) {
      SelectStatement statement = new SelectStatement(null);
      statement.setSource(this.filteredQuery.getSource());
      statement.setColumns(this.filteredQuery.getColumns());
      ParameterList parameters = new ParameterList();
      ArrayList conditions = new ArrayList();
      // A null argument adds no condition for its column; for example getColumns(null, "dbo",
      // "Orders") gives SchemaName = @SchemaName AND TableName = @TableName with two parameters.
      if (catalog != null) {
         conditions.add(new RangeClause(new ValueClause("CatalogName"), ComparisonOperator.EQUAL, new ScalarExpression("@CatalogName")));
         parameters.add(new Parameter("CatalogName", catalog));
      }

      if (schema != null) {
         conditions.add(new RangeClause(new ValueClause("SchemaName"), ComparisonOperator.EQUAL, new ScalarExpression("@SchemaName")));
         parameters.add(new Parameter("SchemaName", schema));
      }

      if (table != null) {
         conditions.add(new RangeClause(new ValueClause("TableName"), ComparisonOperator.EQUAL, new ScalarExpression("@TableName")));
         parameters.add(new Parameter("TableName", table));
      }

      // With all three arguments null, no criteria is set at all, rather than combining an empty
      // list.
      if (conditions.size() > 0) {
         statement.setCriteria(Criteria.combine(conditions, LogicalOperator.And));
      }

      statement.setOrderBy(this.filteredQuery.getOrderBy());
      StatementRunner runner = new StatementRunner(new Value(statement), this.filterRows(statement, parameters));
      return runner;
   }

   /**
    * Builds a statement on the base filter's source. Its criteria is the filter's own criteria
    * ANDed with one condition per non-null argument, and the values are written in as string
    * literals, so the runner gets an empty parameter list.
    */
   public StatementRunner getEmptyColumns(String catalog, String schema, String table) {
      CriteriaStatement statement = new CriteriaStatement(null);
      statement.setSource(this.emptyQuery.getSource());
      List conditions = new ArrayList<>();
      conditions.add(this.emptyQuery.getCriteria());
      if (catalog != null) {
         conditions.add(new RangeClause(new ValueClause("CatalogName"), ComparisonOperator.EQUAL, new ScalarExpression(ValueType.STRING, catalog)));
      }

      if (schema != null) {
         conditions.add(new RangeClause(new ValueClause("SchemaName"), ComparisonOperator.EQUAL, new ScalarExpression(ValueType.STRING, schema)));
      }

      if (table != null) {
         conditions.add(new RangeClause(new ValueClause("TableName"), ComparisonOperator.EQUAL, new ScalarExpression(ValueType.STRING, table)));
      }

      // setCriteria is reached on every path here, even when the list holds only the base
      // criteria.
      statement.setCriteria(Criteria.combine(conditions, LogicalOperator.And));
      return new StatementRunner(new Value(statement), new ParameterList());
   }

   public Value createRowsQuery() {
      return new Value(this.columnsQuery);
   }

   /**
    * Reads every remaining row into a ColumnInfo, keeping reader order. With no rows it returns an
    * empty array and checkExpired is not called.
    */
   public ColumnInfo[] readColumnRows(ResultReader reader) throws Exception {
      List columns = new ArrayList();
      // One parser handles the ExtraInfo text of every row.
      ExtraInfoParser extraInfoParser = new ExtraInfoParser();
      boolean firstRow = true;

      while (reader.next()) {
         // Only the first row's CreateTime goes to checkExpired; later rows are not checked.
         if (firstRow) {
            // column 20 is CreateTime, read as a timestamp
            this.checkExpired(reader.getValue(20, 93));
            firstRow = false;
         }

         // Positions 0 to 19 follow the select list, and Version and Edition at 21 and 22 are not
         // read. The casts below unbox, so a null from getValue in any int or boolean read throws
         // NullPointerException.
         int ordinal = (Integer)reader.getValue(0, 4);
         String catalog = (String)reader.getValue(1, 12);
         String schema = (String)reader.getValue(2, 12);
         String table = (String)reader.getValue(3, 12);
         String column = (String)reader.getValue(4, 12);
         int columnSize = (Integer)reader.getValue(5, 4);
         int precision = (Integer)reader.getValue(6, 4);
         int scale = (Integer)reader.getValue(7, 4);
         int dataType = (Integer)reader.getValue(8, 4);
         int binaryDataType = (Integer)reader.getValue(9, 4);
         boolean isDbGenerated = (Boolean)reader.getValue(10, 16);
         boolean isOwnedByDb = (Boolean)reader.getValue(11, 16);
         boolean isHidden = (Boolean)reader.getValue(12, 16);
         boolean isNullable = (Boolean)reader.getValue(13, 16);
         boolean isReadonly = (Boolean)reader.getValue(14, 16);
         boolean isKey = (Boolean)reader.getValue(15, 16);
         boolean isAutoIncrement = (Boolean)reader.getValue(16, 16);
         String description = (String)reader.getValue(17, 12);
         String reference = (String)reader.getValue(18, 12);
         String extraInfo = (String)reader.getValue(19, 12);
         // ColumnInfo takes dataType and binaryDataType before columnSize, precision and scale,
         // unlike the read order above, so edits must follow the constructor's argument order.
         columns.add(
            new ColumnInfo(
               ordinal,
               catalog,
               schema,
               table,
               column,
               dataType,
               binaryDataType,
               columnSize,
               precision,
               scale,
               isDbGenerated,
               isOwnedByDb,
               isHidden,
               isNullable,
               isReadonly,
               isKey,
               isAutoIncrement,
               description,
               reference,
               extraInfoParser.parse(extraInfo)
            )
         );
      }

      return (ColumnInfo[])columns.toArray(new ColumnInfo[columns.size()]);
   }
}
