/*
 * Turns a parsed insert or update into request parameters and a list of column values for a
 * payload. prepareSelect walks the SET clauses: requiredInPath columns with values become URL
 * parameters, and the rest become FieldValue entries, with timestamps reformatted. Inserts then
 * add the path field, run the Sprints check and have the payload writer write fieldValues into
 * parameters. applyFilter absorbs plain equality filters on key or CUD-filter columns and hands
 * every other term back to the where clause. prepareOrder builds the final URL from the collected
 * parameters, and supportsPaging checks that URL and the required payload clauses.
 */
package SolviVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CudParameterBuilder extends RequestBuilder {
   /**
    * Column/value pairs gathered from SET clauses, filters and the path field; inserts hand them
    * to the payload writer, and resolveParentPath exposes the live list.
    */
   private final List<ColumnValue> fieldValues = new ArrayList<>();
   /**
    * While false, addFilterCondition does nothing and getFilter stays null.
    */
   private boolean filterEnabled;
   /**
    * Chain of Name = value conditions joined with And, in the order they were added.
    */
   private FilterExpression filter;
   private boolean sendNotifications;
   /**
    * Only read by addPathField, which runs during inserts.
    */
   private FieldValue pathField;

   public CudParameterBuilder(QueryParameters parameters, ParameterSource source) {
      super(parameters, source);
      this.filterEnabled = false;
      this.sendNotifications = true;
      this.pathField = null;
   }

   /**
    * Returns true when the condition was turned into a request value; false means it was kept as a
    * where term. Conditions whose operand has no column always go to where.
    */
   @Override
   public boolean applyFilter(Operator operator, Operand col, Operand val, boolean isNot, Term where) throws QueryException {
      if(col != null && col.getColumn() != null) {
         return this.filterField(operator, col, val, isNot, where);
      }
      this.addWhere(where);
      return false;
   }

   @Override
   protected void prepareSelect() throws QueryException {
      String objectName = this.settings.getTableName();
      if(this.operation == OperationType.INSERT) {
         this.addInsertFields(objectName);
      } else if(this.operation == OperationType.UPDATE) {
         this.addUpdateFields(objectName);
      }

      this.addNotifyParameter();
   }

   @Override
   protected void prepareOrder() throws QueryException {
      // The URL is built from every parameter added so far, so it must run after the select and
      // filter steps have filled parameters.
      this.query = ConnectionStringParser.buildUrl(this.parameters, this.config().getUrlBase(), !this.keyNotFoundOk, this.mode);
   }

   @Override
   protected void appendValue(ColumnInfo column) {
   }

   /**
    * True only when a URL built with false as the third argument has no '{' left and, if the table
    * declares required payload parameters, each payload clause is matched by an equality in the
    * where clause.
    */
   @Override
   public boolean supportsPaging() throws QueryException {
      ArrayList parts = new ArrayList();
      Checks.addAll(parts, this.parameters);
      // true when the built URL has no unresolved '{' placeholders left
      boolean noPlaceholders = ConnectionStringParser.buildUrl(
              parts, this.config().getUrlBase(), false, this.mode).indexOf(123) == -1;
      // Without hasPayloadRequiredParameters, or with no payload clauses, the answer rests only on
      // the placeholder check.
      if(!Checks.parseBoolean(this.settings.getProperty("other:hasPayloadRequiredParameters"), false)) {
         return noPlaceholders;
      } else {
         ClauseList clauses = CudHelper.getPayloadClauses(this.paramSource);
         if(clauses.size() <= 0) {
            return noPlaceholders;
         } else {
            Iterator it = clauses.iterator();

            Clause clause;
            // Stops at the first payload clause with no EQUAL condition of the same name in the
            // where clause and returns false; if all clauses match, the placeholder result stands.
            do {
               if(!it.hasNext()) {
                  return noPlaceholders;
               }

               clause = (Clause)it.next();
            } while(ConnectionStringParser.findCondition(this.clauses.getWhere(), clause.getName(), new Operator[]{Operator.EQUAL}) != null);

            return false;
         }
      }
   }

   private boolean filterField(Operator operator, Operand col, Operand val, boolean isNot, Term where) throws QueryException {
      ColumnInfo column = col.getColumn();
      String name = column.getName();
      // Only a plain equality on a key column or on one marked isCUDFilter is absorbed; for
      // example Id <> 5 or NOT Id = 5 stays in where.
      if(operator != Operator.EQUAL || isNot || !column.isKey() && !Checks.toBoolean(column.getProperty("other:isCUDFilter"), false)) {
         this.addWhere(where);
         return false;
      } else {
         CudHelper.checkOperands(col, val);
         String cudParamName = getCudParameterName(column);
         String value = this.formatValue(column, val == null?null:val.getValue());
         // When the value goes to the URL, it is added under the CUD parameter name, unless
         // hasKeyParam already reports the column name.
         if(!this.isUrlIgnored(column)) {
            this.fieldValues.add(new FieldValue(column, value));
         } else if(!this.hasKeyParam(name)) {
            this.parameters.add(new RequestParameter(cudParamName, value, name, "="));
         }

         return true;
      }
   }

   private void addNotifyParameter() {
      // Sent only when notifications are off and the config reports feature 4; otherwise no
      // parameter is added.
      if(!this.sendNotifications && this.config().hasFeature(4)) {
         this.parameters.add(new RequestParameter("notifyUsers", "false"));
      }

   }

   private static String getCudParameterName(ColumnInfo column) {
      // Falls back to the column name when cudParameterName is empty.
      return Checks.defaultIfEmpty(column.getProperty("other:cudParameterName"), column.getName());
   }

   /**
    * Returns false, so the caller puts the value in the payload, when urlignore is ALL or its
    * comma-separated list contains the current operation name. It returns true, sending the value
    * to the URL, when the property is empty or the operation is not listed.
    */
   private boolean isUrlIgnored(ColumnInfo column) {
      String urlIgnore = column.getProperty("other:urlignore");
      if(Checks.isNullOrEmpty(urlIgnore)) {
         return true;
      } else if(Checks.equalsIgnoreCase(urlIgnore, "ALL")) {
         return false;
      } else {
         return !Checks.contains(Checks.split(urlIgnore, true, ","), ConnectionStringParser.getOperationName(this.operation), true);
      }
   }

   /**
    * Order matters: SET values first, then the path field, then the Sprints check over everything
    * collected, and only then does the writer turn fieldValues into parameters.
    */
   private void addInsertFields(String objectName) throws QueryException {
      Iterator it = this.clauses.getSetClauses().iterator();

      while(it.hasNext()) {
         Clause clause = (Clause)it.next();
         this.addFieldValue(objectName, clause);
      }

      this.addPathField();
      this.validateSprintColumns(objectName);
      PayloadWriter cudWriter = this.getWriter();
      cudWriter.write(this.fieldValues, this.parameters);
   }

   private void addFieldValue(String objectName, Clause setField) throws QueryException {
      Operand valueHolder = this.createValueHolder(setField);
      ColumnInfo column = ConnectionStringParser.findColumn(setField.getName(), this.paramSource);
      CudHelper.checkValue(column, valueHolder.value);
      // A requiredInPath value goes into the URL and the filter, never into the payload.
      if(this.addRequiredInPath(column, valueHolder.value)) {
         this.addFilterCondition(column, valueHolder.value);
      } else {
         // On Sprints, State is dropped from inserts.
         if(Checks.equalsIgnoreCase(objectName, "Sprints") && Checks.equalsIgnoreCase("State", column.getName())) {
            return;
         }

         if(column.getDataType() == Types.TIMESTAMP && !Checks.isNullOrEmpty(valueHolder.value)) {
            valueHolder.value = this.formatDateValue(objectName, column, valueHolder.value);
         }

         boolean isProdName = this.config().hasFeature(3) && Checks.equalsIgnoreCase(setField.getName(), "Products");
         // Empty values are left out of the payload, except a Products column when feature 3 is
         // on.
         if(!Checks.isNullOrEmpty(valueHolder.value) || isProdName) {
            this.fieldValues.add(new FieldValue(column, valueHolder.value));
            // Key columns also feed the filter, so a caller can find the inserted row.
            if(column.isKey()) {
               this.addFilterCondition(column, valueHolder.value);
            }
         }
      }

   }

   public void addFilterCondition(ColumnInfo column, String value) {
      if(this.filterEnabled) {
         // The value node is typed from the column's SQL type; a second call gives (first And
         // second).
         RangeClause condition = new RangeClause(new ValueClause(column.getName()), Operator.EQUAL, new ValueNode(ConnectionStringParser.getValueType(column.getDataType()), value));
         if(this.filter == null) {
            this.filter = condition;
         } else {
            this.filter = new BinaryClause(this.filter, LogicalOperator.And, condition);
         }
      }

   }

   private void addPathField() {
      if(this.pathField != null && this.pathField.column != null) {
         String columnName = this.pathField.column.getName();
         String parameterName = getCudParameterName(this.pathField.column);
         // requiredInPath makes the path value a URL parameter with "="; otherwise it joins the
         // payload, so the Sprints check below also sees it.
         if(Checks.parseBoolean(this.pathField.column.getProperty("other:requiredInPath"), false)) {
            this.parameters.add(new RequestParameter(parameterName, this.pathField.value, columnName, "="));
         } else {
            this.fieldValues.add(new FieldValue(this.pathField.column, this.pathField.value));
         }
      }

   }

   private void validateSprintColumns(String objectName) throws QueryException {
      if(Checks.equalsIgnoreCase(objectName, "Sprints")) {
         if(this.hasColumn("BoardId") && this.hasColumn("OriginBoardId")) {
            // For example, an insert into Sprints that sets both BoardId and OriginBoardId is
            // rejected here before anything is written.
            throw Errors.create(0, "Column \'{0}\' and \'{1}\' cannot both be specified. Use one or the other.", new Object[]{"BoardId", "OriginBoardId"});
         }
      }
   }

   /**
    * Compares column names with equalsIgnoreCase; returns false on an empty list.
    */
   private boolean hasColumn(String colName) {
      Iterator it = this.fieldValues.iterator();

      FieldValue field;
      do {
         if(!it.hasNext()) {
            return false;
         }

         field = (FieldValue)it.next();
      } while(!Checks.equalsIgnoreCase(field.column.getName(), colName));

      return true;
   }

   private void addUpdateFields(String objectName) throws QueryException {
      Iterator it = this.clauses.getSetClauses().iterator();

      while(it.hasNext()) {
         Clause clause = (Clause)it.next();
         this.addUpdateField(objectName, clause);
      }

   }

   /**
    * Unlike inserts, updates keep empty values, keep Sprints State and add no filter conditions;
    * no writer runs here, and the path field is not added.
    */
   private void addUpdateField(String objectName, Clause setField) throws QueryException {
      Operand valueHolder = this.createValueHolder(setField);
      ColumnInfo column = ConnectionStringParser.findColumn(setField.getName(), this.paramSource);
      CudHelper.checkValue(column, valueHolder.value);
      if(!this.addRequiredInPath(column, valueHolder.value)) {
         if(column.getDataType() == Types.TIMESTAMP && !Checks.isNullOrEmpty(valueHolder.value)) {
            valueHolder.value = this.formatDateValue(objectName, column, valueHolder.value);
         }

         this.fieldValues.add(new FieldValue(column, valueHolder.value));
      }
   }

   /**
    * Reads the clause's value into a fresh Operand, whose value field the callers then read and
    * may replace.
    */
   private Operand createValueHolder(Clause clause) {
      Operand valueHolder = new Operand();
      ConnectionStringParser.readValue(clause.getValue(), valueHolder);
      return valueHolder;
   }

   /**
    * Returns true whenever the column is requiredInPath and the value is not empty, even when a
    * parameter of that name exists and nothing is added, so callers skip the payload either way.
    * Empty values return false.
    */
   private boolean addRequiredInPath(ColumnInfo column, String val) throws QueryException {
      if(Checks.toBoolean(column.getProperty("other:requiredInPath"), false) && !Checks.isNullOrEmpty(val)) {
         String parameterName = getCudParameterName(column);
         if(!this.hasKeyParam(parameterName)) {
            this.parameters.add(new RequestParameter(parameterName, val, column.getName(), ""));
         }

         return true;
      } else {
         return false;
      }
   }

   private String formatDateValue(String objectName, ColumnInfo column, String value) throws QueryException {
      // Worklogs.Started, any Sprints column and any column whose customFieldType is datetime get
      // the full date-time pattern. All other columns use yyyy-MM-dd HH:mm in the builder's time
      // zone.
      if((!Checks.equalsIgnoreCase(objectName, "Worklogs") || !Checks.equalsIgnoreCase(column.getName(), "Started")) && !Checks.equalsIgnoreCase(objectName, "Sprints") && !Checks.equalsIgnoreCase(column.getProperty("other:customFieldType"), "datetime")) {
         return DateFormatter.formatInZone(value, 0, "yyyy-MM-dd HH:mm", true, this.timeZone);
      } else {
         return formatDateTime(DateFormatter.format(value, 0, "yyyy-MM-dd\'T\'HH:mm:ss.fffzzz"));
      }
   }

   private PayloadWriter getWriter() {
      return this.config().getPayloadWriter();
   }

   public List<ColumnValue> resolveParentPath() {
      return this.fieldValues;
   }

   public FilterExpression getFilter() {
      return this.filter;
   }

   /**
    * Read by addNotifyParameter, so it has to be set before prepareSelect to have an effect.
    */
   public void setSendNotifications(boolean send) {
      this.sendNotifications = send;
   }

   public void setPathField(FieldValue field) {
      this.pathField = field;
   }

   /**
    * Has to be on before prepareSelect runs for key and path values to reach getFilter.
    */
   public void setFilterEnabled(boolean enabled) {
      this.filterEnabled = enabled;
   }
}
