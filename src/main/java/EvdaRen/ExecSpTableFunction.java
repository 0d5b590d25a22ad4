/*
 * Implements the ExecSP table function, which runs the stored procedure named by its first
 * argument. execute first reads the arguments into the fields. When runState is 2, it tries to
 * answer from procedure metadata alone through executeProcedure, without calling the procedure.
 * Otherwise it builds a CALL statement with one placeholder per remaining argument, binds the
 * argument literals as parameters and builds the result through a ResultBuilder. buildColumns maps
 * the query's projections onto the procedure's result columns.
 */
package EvdaRen;

import java.sql.DatabaseMetaData;

public class ExecSpTableFunction extends TableFunctionBase {
    /**
     * procedure, procedureName and parameters are filled by loadParameters, which execute calls
     * first. buildCallStatement and buildParameters read them, so they depend on that call having
     * run.
     */
    private Clause procedure;
    private String procedureName;
    /**
     * Holds the whole argument list, including the procedure name at index 0, which is why the
     * loops over it start at 1.
     */
    private ItemList<Criterion> parameters;

    public ExecSpTableFunction(SearchContext searchContext) {
        super(searchContext);
    }

    @Override
    public RowSourceInterface execute(int runState) throws Exception {
        loadParameters();
        // A null row source here means the projections gave no columns and
        // EnableExecSpSchemaOnlyQuery is on, so execution falls through to the real call below.
        if (runState == 2) {
            RowSourceInterface rowSource = executeProcedure(connection, request.getStatement(), procedure);
            if (rowSource != null) {
                return rowSource;
            }
        }

        SqlStatement statement = buildCallStatement();
        OperationRequest operationRequest = new OperationRequest(statement, request.getOptions(), request.getHints(), request.getHandler());

        // Bindings come from the arguments after the name, in order, so they line up with the
        // placeholders in the CALL text.
        bindings = buildParameters();
        ResultBuilder resultBuilder = new ResultBuilder();
        resultBuilder.setConnection(connection);
        resultBuilder.setOperation(operationRequest.getOperation());
        resultBuilder.setMode(1);
        resultBuilder.prepare();
        return resultBuilder.build(bindings);
    }

    /**
     * Requires a non-empty string literal. The name is parsed as a possibly qualified identifier
     * and then rebuilt from only its container, database and name parts.
     */
    public static Clause resolveProcedure(Criterion criterion) throws Exception {
        String name = criterion.getLiteral().asString((String) null);
        if (Utils.isNullOrEmpty(name)) {
            throw CoreErrors.create(ErrorCategory.CORE, "The first parameter of TabelValueFunction ExecSP should be the procedure name.");
        }
        // parse
        Clause clause = ClauseParser.parse(new StringInput(name));
        return Clause.builder(clause.getContainer(), clause.getDatabase(), clause.getName()).build();
    }

    /**
     * Describes the output from metadata without invoking the procedure. When the projections
     * yield no columns, it returns null only if EnableExecSpSchemaOnlyQuery is true and throws
     * otherwise.
     */
    public static RowSourceInterface executeProcedure(SearchContext searchContext, SqlStatement statement, Clause clause) throws Exception {
        ColumnDescriptorList columns = buildColumns(searchContext, clause, statement.getQuery().getProjections());
        if (columns.getCount() == 0) {
            if (searchContext.getBoolean("EnableExecSpSchemaOnlyQuery", false)) {
                return null;
            }
            throw CoreErrors.create(ErrorCategory.CORE, "The procedure '{0}' is dynamic and must be executed multiple times to determine its outputs. Enable the '{1}' connection property if you want to allow this.", new Object[]{clause.getName(), "EnableExecSpSchemaOnlyQuery"});
        }

        return new ProcedureExecutor(searchContext, null).execute(columns, null, clause);
    }

    /**
     * Only metadata rows of type procedureColumnResult become columns, and parameter rows are
     * skipped. Each column is built with a fixed set of flags and no extra attributes.
     */
    private static ColumnDescriptorList buildColumns(SearchContext searchContext, Clause clause, ItemList<Projection> projections) throws JiraException {
        TableMetadata metadata = searchContext.getProcedureColumns(clause.getContainer(), clause.getDatabase(), clause.getName());
        ColumnDescriptorList columns = new ColumnDescriptorList();

        for (Projection projection : projections) {
            if (projection instanceof WildcardProjection) {
                // Ordinals restart at 0 for each wildcard projection and follow the metadata order
                // of the result rows.
                int count = 0;
                for (ColumnInfo columnInfo : metadata.getRows()) {
                    if (columnInfo.getColumnType() == DatabaseMetaData.procedureColumnResult) {
                        columns.add(new ColumnDescriptor(
                                count++,
                                columnInfo.getCatalogName(),
                                columnInfo.getSchemaName(),
                                columnInfo.getProcedureName(),
                                columnInfo.getProcedureName(),
                                columnInfo.getColumnName(),
                                columnInfo.getColumnName(),
                                columnInfo.getDataType(),
                                0,
                                columnInfo.getPrecision(),
                                columnInfo.getLength(),
                                columnInfo.getScale(),
                                false,
                                false,
                                false,
                                true,
                                true,
                                false,
                                false,
                                null,
                                null,
                                null
                        ));
                    }
                }

                continue;
            }

            String name = projection.getName();
            // Name and alias both use the spelling from the query, not the metadata spelling. The
            // ordinal below counts only result-column rows, as in the wildcard path.
            String alias = projection.getName();
            boolean found = false;
            int ordinal = 0;
            // Example: the metadata rows are IN parameter p, result A and result B, and the
            // projection is b. p is skipped, A raises ordinal to 1, and b matches B
            // case-insensitively, so its ordinal is 1.
            for (int i = 0; i < metadata.getRowCount(); i++) {
                ColumnInfo columnInfo = (ColumnInfo) metadata.getRow(i);
                if (columnInfo.getColumnType() == DatabaseMetaData.procedureColumnResult && Utils.equalsIgnoreCase(columnInfo.getColumnName(), name)) {
                    found = true;
                    columns.add(new ColumnDescriptor(
                            ordinal,
                            columnInfo.getCatalogName(),
                            columnInfo.getSchemaName(),
                            columnInfo.getProcedureName(),
                            columnInfo.getProcedureName(),
                            name,
                            alias,
                            columnInfo.getDataType(),
                            0,
                            columnInfo.getPrecision(),
                            columnInfo.getLength(),
                            columnInfo.getScale(),
                            false,
                            false,
                            false,
                            true,
                            true,
                            false,
                            false,
                            null,
                            null,
                            null
                    ));
                    // Stops at the first match, so a column name repeated in the metadata yields
                    // only its first row.
                    break;
                }
                if (columnInfo.getColumnType() == DatabaseMetaData.procedureColumnResult) {
                    ordinal++;
                }
            }

            // A named projection with no matching result column fails the whole query.
            if (!found) {
                throw CoreErrors.create(ErrorCategory.CORE, "The column [{0}] does not exist.", new Object[]{name});
            }
        }

        return columns;
    }

    private void loadParameters() throws Exception {
        ItemList criteria = request.getStatement().getQuery().getSource().getFunctionCall().getArguments();
        // At least the procedure name must be present. The name is checked here as well as in
        // resolveProcedure, so a missing name is reported by this method.
        if (criteria.size() < 1) {
            throw CoreErrors.create(ErrorCategory.CORE, "There are no parameters specified in the ExecSP TableValueFunction.");
        }

        // get the name of the procedure
        if (Utils.isNullOrEmpty(((Criterion) criteria.get(0)).getLiteral().asString((String) null))) {
            throw CoreErrors.create(ErrorCategory.CORE, "The first parameter of TableValueFunction ExecSP should be the procedure name.");
        }
        this.procedure = resolveProcedure((Criterion) criteria.get(0));
        // The qualified name is inserted verbatim into the CALL text.
        this.procedureName = this.procedure.getQualifiedName();
        this.parameters = criteria;
    }

    private SqlStatement buildCallStatement() throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("CALL ");
        sb.append(this.procedureName);
        sb.append(" (");
        // Example: the arguments [name, 5, 'x'] give "CALL name (?, ?)", and the name alone gives
        // "CALL name ()".
        for (int i = 1; i < this.parameters.size(); i++) {
            if (i != 1) {
                sb.append(", ");
            }

            sb.append("?");
        }

        sb.append(")");

        StringInput stringInput = new StringInput(sb.toString());
        return new SqlStatement(sb.toString(), new SqlParameters(stringInput, this.connection.getDialect()), ActionType.CALL);
    }

    private ParameterList buildParameters() throws Exception {
        TableMetadata metadata = getTableMetadata(this.procedure.getContainer(), this.procedure.getDatabase(), this.procedure.getName());
        // The limit counts the name argument too. With two metadata parameter rows, four arguments
        // (the name plus three values) fail, and the message allows at most 3.
        if (this.parameters.size() - 1 > metadata.getRowCount()) {
            throw CoreErrors.create(ErrorCategory.CORE, "Invalid parameters. The table value function '{0}' should have no more than {1} parameters.", new Object[]{this.procedure.getName(), metadata.getRowCount() + 1});
        }

        ParameterList parameterList = new ParameterList();
        for (int i = 1; i < this.parameters.size(); i++) {
            Literal literal = this.parameters.get(i).getLiteral();
            // A NULL literal binds Java null, and any other literal binds its value.
            Object o = literal.getType() == LiteralType.NULL ? null : literal.getValue();
            // Parameters are named by their 1-based position among the values ("1", "2" and so
            // on), matching the order of the placeholders.
            Parameter parameter = new Parameter(i + "", o);
            parameter.setFormat(this.connection.getValueFormat());
            parameterList.add(parameter);
        }

        return parameterList;
    }

    /**
     * Reads the procedure's parameter metadata from the connection. buildParameters uses only its
     * row count.
     */
    private TableMetadata getTableMetadata(String container, String database, String name) throws JiraException {
        return this.connection.getProcedureParameters(container, database, name);
    }
}
