/*
 * Static helpers used when running queries and changes against the provider's tables. They walk
 * parsed WHERE trees to pull out date lower bounds and column equality values, read required
 * inputs such as issue and project identifiers, and check stored-procedure argument names and
 * column values against metadata. They also copy and write result records. Table rules come from
 * column and table attributes such as other:cudvalues, other:filtervalues,
 * other:requiredInUDCriteria and other:isissues. Failed checks raise ApiException built through
 * MessageFactory error codes.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class JiraUtil {

    /**
     * Returns a map from column name, as written in the query, to a two-element array holding ">"
     * or ">=" and the constant's text. For Created > X AND IssueUpdatedDate >= Y it holds both
     * entries; a second bound on the same name replaces the first.
     */
    public static Hashtable extractDateBounds(Term term) {
        Hashtable table = new Hashtable();
        collectDateBounds(term, table);
        return table;
    }

    /**
     * Only AND nodes are descended, so an OR node and everything under it adds nothing. Only lower
     * bounds on IssueUpdatedDate or Created that compare against a constant are kept.
     */
    private static void collectDateBounds(Term term, Hashtable table) {
        if (term == null) {
            return;
        }
        if (term instanceof BinaryClause) {
            BinaryClause clause = (BinaryClause) term;
            if (clause.getOperator() == LogicalOperator.And) {
                collectDateBounds(clause.getLeft(), table);
                collectDateBounds(clause.getRight(), table);
            }
            return;
        }
        if (!(term instanceof RangeClause)) {
            return;
        }
        RangeClause range = (RangeClause) term;
        if (!(range.getLeft() instanceof ValueClause) || !(range.getRight() instanceof Constant) || range.getOperator() != Operator.BIGGER && range.getOperator() != Operator.BIGGER_EQUAL) {
            return;
        }
        if (!PlatformUtil.equalsIgnoreCase(((ValueClause) range.getLeft()).getName(), "IssueUpdatedDate") && !PlatformUtil.equalsIgnoreCase(((ValueClause) range.getLeft()).getName(), "Created")) {
            return;
        }
        String presedence = range.getOperator() == Operator.BIGGER ? ">" : ">=";
        // The literal's text form is stored, not its typed value.
        String value = range.getRight().getLiteral().toText((String) null);
        table.put(((ValueClause) range.getLeft()).getName(), new String[] { presedence, value });
    }

    /**
     * Marks the result set as non-streaming with all columns, then writes a single output Success
     * = true and flushes.
     */
    public static void writeSuccessResponse(ParameterContext context) throws ApiException {
        context.getResultSet().setStreaming(false);
        context.getResultSet().setColumns("*");
        context.setOutput("Success", "true");
        context.flush();
    }

    /**
     * A null or empty input counts as missing and raises code 393219 naming that input.
     */
    public static void requireParameter(String name, ParameterContext context) throws ApiException {
        if (PlatformUtil.isNullOrEmpty(context.getInput(name))) {
            throw MessageFactory.newException(393219, "'{0}' is required for this operation.", new Object[] { name });
        }
    }

    /** requireParameter under the name some of the provider's classes use. */
    public static void requireInput(String name, ParameterContext context) throws ApiException {
        requireParameter(name, context);
    }

    /**
     * IssueId wins when both are given. IssueKey is used only when IssueId is null or empty, and
     * when neither is given the method raises 393219.
     */
    public static String getIssueIdOrKey(ParameterContext context) throws ApiException {
        String issueId = context.getInput("IssueId");
        if (!PlatformUtil.isNullOrEmpty(issueId)) {
            return issueId;
        }
        issueId = context.getInput("IssueKey");
        if (!PlatformUtil.isNullOrEmpty(issueId)) {
            return issueId;
        }
        throw MessageFactory.newException(393219, "IssueId/IssueKey is required in order to perform this operation.", new Object[0]);
    }

    /**
     * Follows the same order as getIssueIdOrKey, ProjectId first and then ProjectKey.
     */
    public static String getProjectIdOrKey(ParameterContext context) throws ApiException {
        String projectId = context.getInput("ProjectId");
        if (!PlatformUtil.isNullOrEmpty(projectId)) {
            return projectId;
        }
        projectId = context.getInput("ProjectKey");
        if (!PlatformUtil.isNullOrEmpty(projectId)) {
            return projectId;
        }
        throw MessageFactory.newException(393219, "ProjectId/ProjectKey is required in order to perform this operation.", new Object[0]);
    }

    /**
     * Names are matched without regard to case: changeissuestatus and settimetrackingsettings map
     * to update, createcustomfield maps to insert, and anything else gives null.
     */
    public static String getOperationType(String param) {
        if (PlatformUtil.equalsIgnoreCase(param, "changeissuestatus") || PlatformUtil.equalsIgnoreCase(param, "settimetrackingsettings")) {
            return "update";
        }
        if (PlatformUtil.equalsIgnoreCase(param, "createcustomfield")) {
            return "insert";
        }
        return null;
    }

    /** collectEqualValues under the name some of the provider's classes use. */
    public static boolean collectValues(String column, Term term, ArrayList<String> list) {
        return collectEqualValues(column, term, list);
    }

    /**
     * True for the Issues table itself (other:isissues), whose search rows are shaped after reading:
     * its custom fields without a path are resolved from the issue's fields and empty system fields
     * become null. Its child tables (Comments, Worklogs ...) are not.
     */
    public static boolean requiresPostFilter(TableDescriptor schema) {
        return schema != null && (PlatformUtil.toBoolean(schema.getProperty("other:isissues"), false)
            || PlatformUtil.equalsIgnoreCase(schema.getName(), "Issues"));
    }

    /**
     * Returns true, with the list filled, only when every leaf of the tree compares column with =
     * constant or IN a list of constants; each BinaryClause is descended whatever its operator.
     * Any other leaf, a NOT, or a leaf on another column clears the list and returns false. For Id
     * = 1 AND Id IN (2, 3) the list becomes 1, 2, 3, while Id = 1 AND Name = 'x' leaves it empty.
     */
    public static boolean collectEqualValues(String column, Term term, ArrayList<String> list) {
        if (term == null) {
            return false;
        }
        if (term instanceof BinaryClause) {
            BinaryClause clause = (BinaryClause) term;
            // The && stops at the first failing side, which has already cleared the list.
            return collectEqualValues(column, clause.getLeft(), list) && collectEqualValues(column, clause.getRight(), list);
        }
        if (term instanceof NotClause) {
            list.clear();
            return false;
        }
        if (term instanceof RangeClause) {
            RangeClause range = (RangeClause) term;
            if (!(range.getLeft() instanceof ValueClause)) {
                list.clear();
                return false;
            }
            if (PlatformUtil.equalsIgnoreCase(((ValueClause) range.getLeft()).getName(), column)) {
                if (range.getOperator() == Operator.EQUAL && range.getRight() instanceof Constant) {
                    list.add(PlatformUtil.valueToString(((Constant) range.getRight()).getValue()));
                    return true;
                }
                if (range.getOperator() == Operator.IN && range.getRight() instanceof ListClause) {
                    Iterator iterator = ((ListClause) range.getRight()).getItems().iterator();
                    while (iterator.hasNext()) {
                        Term next = (Term) iterator.next();
                        // A single non-constant item discards every value added so far.
                        if (!(next instanceof Constant)) {
                            list.clear();
                            return false;
                        }
                        list.add(PlatformUtil.valueToString(((Constant) next).getValue()));
                    }
                    return true;
                }
            }
        }
        list.clear();
        return false;
    }

    public static void validateProcedureParameters(Context source, Value value) throws ApiException {
        if (source == null || value == null || !(value.getSource() instanceof AbstractFunctionHolder)) {
            return;
        }
        ClauseList parameters = value.getSource().getArguments();
        if (parameters == null || parameters.size() == 0) {
            return;
        }
        DataCache procedure = resolveProcedure(value);
        if (procedure == null) {
            return;
        }
        ProcedureParam[] procedureParams = lookupProcedureParams(source, procedure);
        if (procedureParams.length == 0) {
            return;
        }
        Iterator iterator = parameters.iterator();
        while (iterator.hasNext()) {
            String name = PlatformUtil.trimStart(((Clause) iterator.next()).getName(), '@');
            if (!PlatformUtil.isNullOrEmpty(name) && !containsParam(procedureParams, name)) {
                throw MessageFactory.newException(393220, "The parameter '{0}' does not exist in the stored procedure '{1}'.", new Object[] { name, procedure.getName() });
            }
        }
    }

    /**
     * Any failure returns null, which makes the caller skip validation.
     */
    private static DataCache resolveProcedure(Value value) {
        try {
            return value.getDataCache();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Catalog and schema are resolved against the context first; any failure gives an empty array,
     * which also makes the caller skip validation.
     */
    private static ProcedureParam[] lookupProcedureParams(Context source, DataCache procedureCache) {
        try {
            return source.getProcedureParameters(NameResolver.resolveCatalog(procedureCache.getCatalog(), source), NameResolver.resolveSchema(procedureCache.getSchema(), source), procedureCache.getName());
        } catch (Exception exception) {
            return new ProcedureParam[0];
        }
    }

    private static boolean containsParam(ProcedureParam[] params, String name) {
        for (int i = 0; i < params.length; i++) {
            ProcedureParam param = params[i];
            // Only parameters with direction 1 or 2 can match an argument name.
            boolean isInput = param.getDirection() == 1 || param.getDirection() == 2;
            if (isInput && PlatformUtil.equalsIgnoreCase(param.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The operationname input wins over the data cache name. When there is no value, no cache, or
     * the lookup throws, the input alone is used. The chosen name then passes through
     * PlatformUtil.normalize.
     */
    public static String getOperationName(Value value, ParameterContext context) throws ApiException {
        String originalOperationName = null;
        try {
            if (value != null) {
                DataCache cache = value.getDataCache();
                if (cache != null) {
                    originalOperationName = cache.getName();
                }
            }
        } catch (Exception exception) {
            // no data cache available; fall back to the requested operation name
        }
        String requestedOperationName = context.getInput("operationname");
        String resolvedOperationName = PlatformUtil.firstNonEmpty(requestedOperationName, originalOperationName);
        return PlatformUtil.normalize(resolvedOperationName);
    }

    /**
     * Fills the output record with a value for every key column of metaTable, found in
     * functionContext by column name, and writes it as a single row. If any key column has no
     * value, the method returns early and writes nothing, but keys set before that one stay on the
     * record.
     */
    public static void applyFieldValues(ParameterContext context, Term functionContext, ParameterSource metaTable) throws ApiException {
        DataRecord responseRecord = context.getOutputRecord();
        Iterator iterator = java.util.Arrays.asList(metaTable.getColumns()).iterator();
        while (iterator.hasNext()) {
            ColumnInfo column = (ColumnInfo) iterator.next();
            if (column.isKey()) {
                String value = ConnectionStringParser.findValue(functionContext, column.getName());
                if (PlatformUtil.isNullOrEmpty(value)) {
                    return;
                }
                responseRecord.setValue(column.getName(), value);
            }
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(responseRecord);
        // Nothing is written when the record has no columns.
        if (responseRecord.getColumns().size() > 0) {
            ResponseHelper.writeRecords(context, arrayList);
        }
    }

    /**
     * Returns a new record flagged as an insert, with the values of dataRecord copied into it.
     */
    public static DataRecord copyRecord(DataRecord dataRecord) throws ApiException {
        DataRecord insertRecord = RecordFactory.create();
        insertRecord.setInsert(true);
        PlatformUtil.copyValues(dataRecord, insertRecord, false);
        return insertRecord;
    }

    /**
     * copyRecord for a row the INSERT operation keeps as a ResultRecord.
     */
    public static ResultRecord copyRecord(ResultRecord dataRecord) throws ApiException {
        // The cast succeeds only if the record made by RecordFactory.create is a ResultRecord.
        return (ResultRecord) copyRecord((DataRecord) dataRecord);
    }

    /**
     * A copy of a response row (the reader reuses its record for the next row).
     */
    public static DataRow toRow(DataRecord record) {
        Headers row = RecordFactory.create();
        row.copyFrom(record);
        return row;
    }

    /**
     * The columns an INSERT or UPDATE must give in its payload (getRequiredUdColumns under the name
     * CudParameterBuilder uses).
     */
    public static ClauseList<Clause> getPayloadClauses(ParameterSource metaTable) {
        return getRequiredUdColumns(metaTable);
    }

    /**
     * Checks the value of a column = value condition of an UPDATE or DELETE against the column's
     * allowed values (other:cudvalues).
     */
    public static void checkOperands(FilterValue column, FilterValue value) throws ApiException {
        // A missing column or value skips the check.
        if (column == null || value == null) {
            return;
        }
        // The first ValueSet carries only the column. The second adds the value and any value
        // list, so each listed value is checked by checkValues.
        checkCudValues(new ValueSet(column.getColumn(), null, null), new ValueSet(column.getColumn(), value.getValue(), value.getValues()));
    }

    /**
     * Checks a value an INSERT or UPDATE sets against the column's allowed values
     * (other:cudvalues); a boolean column takes true, false, 1 or 0, as other text would go into
     * the JSON body unquoted.
     */
    public static void checkValue(ColumnInfo column, String value) throws ApiException {
        if (column != null && value != null) {
            // Empty text passes the boolean test; "True", " 1 " and "0" pass, while "yes" fails.
            // The allowed-values check still runs afterwards.
            if (column.getDataType() == java.sql.Types.BOOLEAN && !value.isEmpty() && !value.trim().matches("(?i)true|false|1|0")) {
                throw new ProviderException("The value '" + value + "' is not a valid boolean.");
            }
            checkInsertValues(column, value);
        }
    }

    public static ClauseList<Clause> getRequiredCriteria(Schema schema, DataCache cache) throws Exception {
        return getRequiredCriteria(schema, cache, "other:requiredInUDCriteria");
    }

    /**
     * Returns one ValueClause for each column that must appear in UPDATE or DELETE criteria: key
     * columns, plus columns whose mandatoryAttr is true. Columns are read from the schema using
     * the cache's catalog, schema and name. For IssueCustomFieldOptions, key status is ignored and
     * only the attribute counts.
     */
    public static ClauseList<Clause> getRequiredCriteria(Schema schema, DataCache tableRef, String mandatoryAttr) throws Exception {
        ClauseList criteria = new ClauseList();
        Iterator iterator = schema.getColumns(tableRef.getCatalog(), tableRef.getSchema(), tableRef.getName()).iterator();
        while (iterator.hasNext()) {
            ColumnInfo column = (ColumnInfo) iterator.next();
            String name = column.getName();
            if (isRequiredValue(column, mandatoryAttr, tableRef.getName())) {
                criteria.add(new ValueClause(name, name));
            }
        }
        return criteria;
    }

    /**
     * A column is listed when other:requiredInUDCriteria is true, unless other:requiredInPath is
     * also true without other:urlignore. For example, required plus path gives no entry, while
     * required plus path plus urlignore gives one; missing attributes count as false.
     */
    public static ClauseList<Clause> getRequiredUdColumns(ParameterSource metaTable) {
        ClauseList requiredCols = new ClauseList();
        boolean mandatory;
        boolean pathParam;
        boolean optionalPath;
        for (Iterator iter = java.util.Arrays.asList(metaTable.getColumns()).iterator(); iter.hasNext();) {
            ColumnInfo column = (ColumnInfo) iter.next();
            mandatory = PlatformUtil.parseBoolean(column.getAttribute("other:requiredInUDCriteria"), false);
            pathParam = PlatformUtil.parseBoolean(column.getAttribute("other:requiredInPath"), false);
            optionalPath = PlatformUtil.parseBoolean(column.getAttribute("other:urlignore"), false);
            if (!mandatory || pathParam && !optionalPath) {
                continue;
            }
            requiredCols.add(new ValueClause(column.getName()));
        }
        return requiredCols;
    }

    private static boolean isRequiredValue(ColumnInfo column, String mandatoryAttr, String table) {
        if (PlatformUtil.equalsIgnoreCase(table, "IssueCustomFieldOptions")) {
            return PlatformUtil.parseBoolean(column.getAttribute(mandatoryAttr), false);
        }
        return column.isKey() || PlatformUtil.parseBoolean(column.getAttribute(mandatoryAttr), false);
    }

    /**
     * Either the name Issues, matched without regard to case, or a true other:isissues marks the
     * issues table. The TableInfo overload applies the same test to its attribute map.
     */
    public static boolean isIssuesTable(TableRef tableRef) {
        return PlatformUtil.equalsIgnoreCase(tableRef.getName(), "Issues") || PlatformUtil.parseBoolean(tableRef.getAttribute("other:isissues"), false);
    }

    public static boolean isIssuesTable(TableInfo tableInfo) {
        return PlatformUtil.equalsIgnoreCase(tableInfo.getName(), "Issues") || PlatformUtil.parseBoolean(tableInfo.getAttributes().get("other:isissues"), false);
    }

    /**
     * Search tables are the issues table plus any table whose other:IsSearch is true.
     */
    public static boolean isSearchTable(TableRef tableRef) {
        return isIssuesTable(tableRef) || PlatformUtil.parseBoolean(tableRef.getAttribute("other:IsSearch"), false);
    }

    /**
     * An empty or missing attribute allows any value. Otherwise the attribute is split on commas
     * and the value must be one of the parts, or the error lists them: with Open,Closed and the
     * value Pending, the message names Open, Closed. SELECT errors become query exceptions and
     * other operations get plain ones.
     */
    public static void checkAllowedValues(ColumnInfo column, String value, String valuesAttribute, Action operationType) throws ApiException {
        if (!PlatformUtil.isNullOrEmpty(column.getAttribute(valuesAttribute))) {
            String[] allowedValues = PlatformUtil.split(column.getAttribute(valuesAttribute), true, ",");
            if (!PlatformUtil.contains(allowedValues, value, true)) {
                SqlError error = MessageFactory.newError(393220, "The table {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.", new Object[] { column.getTableName(), column.getName(), PlatformUtil.join(", ", allowedValues) });
                throw operationType == Action.SELECT ? Errors.toQueryException(error) : Errors.toException(error);
            }
        }
    }

    /**
     * Nothing is checked unless the column's attribute is non-empty. A non-empty value list in
     * statementTable is checked item by item; otherwise its single value is checked, and that
     * value may be null.
     */
    public static void checkValues(ValueSet values, ValueSet statementTable, String valuesAttribute, Action operationType) throws ApiException {
        if (values.getColumn() != null && !PlatformUtil.isNullOrEmpty(values.getColumn().getAttribute(valuesAttribute))) {
            if (statementTable.getValues() != null && statementTable.getValues().size() > 0) {
                for (String statementValue : statementTable.getValues()) {
                    checkAllowedValues(values.getColumn(), statementValue, valuesAttribute, operationType);
                }
            } else {
                checkAllowedValues(values.getColumn(), statementTable.getValue(), valuesAttribute, operationType);
            }
        }
    }

    /**
     * Filter values are checked against other:filtervalues with SELECT error handling.
     */
    public static void checkFilterValues(ValueSet values, ValueSet statementTable) throws ApiException {
        checkValues(values, statementTable, "other:filtervalues", Action.SELECT);
    }

    /**
     * UPDATE and DELETE condition values are checked against other:cudvalues, with errors typed as
     * UPDATE.
     */
    public static void checkCudValues(ValueSet values, ValueSet statementTable) throws ApiException {
        checkValues(values, statementTable, "other:cudvalues", Action.UPDATE);
    }

    public static void checkInsertValues(ColumnInfo column, String value) throws ApiException {
        checkAllowedValues(column, value, "other:cudvalues", Action.INSERT);
    }

    /**
     * Applies only to Comments, where VisibilityType and VisibilityValue must be given together.
     * Supplying one without the other raises 393218 naming the missing column; supplying neither
     * passes.
     */
    public static void checkVisibilityPair(List<? extends ColumnEntry> parameters, String tableName) throws ApiException {
        if (!PlatformUtil.equalsIgnoreCase(tableName, "Comments")) {
            return;
        }
        boolean typeFound = false;
        boolean valueFound = false;
        Iterator iterator = parameters.iterator();
        while (iterator.hasNext()) {
            ColumnEntry paramInfo = (ColumnEntry) iterator.next();
            if (PlatformUtil.equalsIgnoreCase(paramInfo.column.getName(), "VisibilityType")) {
                typeFound = true;
            } else if (PlatformUtil.equalsIgnoreCase(paramInfo.column.getName(), "VisibilityValue")) {
                valueFound = true;
            }
        }
        if (typeFound && !valueFound) {
            throw Errors.toException(MessageFactory.newError(393218, "Column '{0}' is required when '{1}' is specified.", new Object[] { "VisibilityValue", "VisibilityType" }));
        }
        if (valueFound && !typeFound) {
            throw Errors.toException(MessageFactory.newError(393218, "Column '{0}' is required when '{1}' is specified.", new Object[] { "VisibilityType", "VisibilityValue" }));
        }
    }

}
