/*
 * Runs an INSERT against a REST table in one of three ways. It can send a single POST built from
 * the statement's filter clauses. When the filter names a source table, it sends one POST per
 * copied row, or for the issues table batched issue/bulk POSTs of up to 50 issues. Attachment
 * files or decoded content can be added to the request. sendRequest registers this object as the
 * listener, so every response record passes through handleResult. handleResult keeps the
 * highest-id record for role actors, gathers filter conditions in bulk mode, or merges visibility
 * and mirrored values and buffers a copy in results. finish then publishes either the buffered
 * records or records fetched again.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Executes issue INSERT, using the bulk insert API when rows are copied into the issues table.
 *
 */

public class IssueBulkInsert implements StatementHandler, ResultListener {

    private Value issueSpec;
    private ParameterSource fieldSet;

    private ExecutionContext context;
    private Context session;
    private CudParameterBuilder issueBuilder;

    private boolean roleActorsMode = false;
    private boolean bulkInsert = false;
    /**
     * Maps a column index (Integer) to the statement value mirrored into it. mirrorFields fills it
     * and mergeMirrored reads it, and it keeps its entries across every response of one execute
     * call.
     */
    private Hashtable mirrorIndexes = new Hashtable();  //field Hashtable to be copied to result recordset
    private TableInfo settings;
    /**
     * Copies of the response records, in arrival order. The lastResult counters in the copy loops
     * mark where the current request's records start in this list.
     */
    private final ArrayList<ResultRecord> results = new ArrayList<ResultRecord>();


    @Override
    public void execute(Context session, Value issueSpec, QueryState state) throws QueryException {

        this.issueSpec = issueSpec;
        this.context = state.getContext();
        this.session = session;

        TableSettings settings = TableSettings.create(context, issueSpec );
        this.fieldSet = settings.getParameterSource();
        // This flag decides three things: whether issueBuilder runs in filter mode, which branch
        // handleResult takes, and how finish builds the result set.
        this.bulkInsert = settings.isBulkInsert();

        //determine source table entity name: Issues, Attachments, etc.
        String tableName = issueSpec.getTable().getName();
        this.settings = settings.getTableInfo();

        Filter filter = issueSpec.getFilter();

        // A filter that names a table source switches to copying rows from that table. That path
        // returns early and never calls finish.
        if(filter != null && filter.getSource() != null){

            String source = filter.getSource().getName();

            if(!Checks.isEmpty(source) && SourceNames.isTableName(source)){

                insertFromSource(settings, source);
                return;
            }
        }

        //issue
        issueBuilder = settings.createBuilder(issueSpec.getTable(), CudOperation.INSERT);
        // In bulk mode the builder gathers filter conditions, which handleResult adds from each
        // response. finish later uses those conditions to fetch the records again.
        issueBuilder.setFilterEnabled(bulkInsert);

        issueBuilder.process();   //parameter processing

        //check for visibility parameters
        IssueTables.checkVisibilityPair(issueBuilder.getParameters(), settings.getTableName());

        // Receives project name to project key pairs from resolveProjectKey, and JsonBuilder reads
        // them when it writes the fields.
        Hashtable fieldsHash = new  Hashtable();

        //resolve project keys from project names
        if(IssueTables.isIssuesTable(this.settings)){

            resolveProjectKey(issueSpec.getFilter().getClauses(), fieldsHash);
        }

        String fieldsJSON = JsonBuilder.toJson(issueBuilder.getParameters(), settings, false, fieldsHash); //fields

        //a workflow given by its columns, not as Workflows JSON: Jira's workflows/create body
        if(Checks.equalsIgnoreCase(tableName, "Workflows") && !WorkflowUpdateHandler.containsField(issueBuilder.getParameters(), "Workflows"))
            fieldsJSON = WorkflowUpdateHandler.buildCreateJson(issueBuilder.getParameters());

        //prepare request
        String path = issueBuilder.getPath(); //URL parameters
        String method = "POST";

        //special case for RoleActors
        if(Checks.inList( new String[] { "RoleActors", "ProjectRoleActors" },
            settings.getTableName(), true)){

            // Set before the request is sent, because handleResult checks this flag for every
            // record that comes back.
            roleActorsMode = true;
        }

        // Role actor tables read records at the repeatElementXPath attribute. Other tables use
        // baseInsertXpath, or "/json" when that attribute is empty.
        String parentXPath = roleActorsMode ? this.settings.getAttribute("other:repeatElementXPath") : Checks.ifEmpty(this.settings.getAttribute("other:baseInsertXpath"), "/json");

        RestRequest request = RestRequestBuilder.createRequest(this.context, path, method, settings.getApiType());

        if(Checks.equalsIgnoreCase(tableName, "Attachments"))
            addAttachments(request, issueBuilder.getParameters());

        sendRequest(settings, request, parentXPath, fieldsJSON);

        // finish reads the results and filter values that handleResult gathered for the request
        // above, so it must come after sendRequest.
        finish();
    }

    private void sendRequest(final TableSettings settings,
                           final RestRequest request,
                             final String parentXPath,
                           final String fieldsJSON) throws QueryException {

        //create result handler instance
        ResultHandler jiraResultHandler = ResultRequestFactory.createHandler(
        context, fieldSet, parentXPath, null);
        // Registering this object routes each parsed response record into handleResult.
        jiraResultHandler.setListener(this);  //set result listener

        RateLimitAwareResponseHandler handler = RestRequestBuilder.createResponse(request, settings.getResponseSettings(CudOperation.INSERT), jiraResultHandler);
        // The body must be set before send, because send posts whatever body the handler holds at
        // that moment.
        handler.setBody(fieldsJSON);
        handler.send();
    }

    /**
     * Walks the fields once. A Name column sets fileName outright, while FilePath fills fileName
     * from the path only if no name has been set yet. A FilePath takes precedence over
     * ContentEncoded, and with neither present an error is thrown.
     */
    private void addAttachments(RestRequest request, List<ParameterValue> allFields) throws QueryException {

        //X-Atlassian-Token: nocheck header
        request.setHeader("X-Atlassian-Token", "nocheck");

        String fileName = "";
        String filePath = null;
        String encoded = null;

        for(ParameterValue pair : allFields){

            String field = pair.column.getName();
            String value = pair.value;

            if(Checks.equalsIgnoreCase(field, "Name")){

                fileName = Checks.ifEmpty(value, "");
            } else if(Checks.equalsIgnoreCase(field, "FilePath")){

                filePath = value;
                try {
                    // Errors from reading the file name out of the path are wrapped into a
                    // QueryException.
                    fileName = Checks.ifEmpty(fileName, Checks.getFileName(filePath));
                } catch(Exception e){
                    throw Errors.wrap(e);
                }
            } else if(Checks.equalsIgnoreCase(field, "ContentEncoded")){

                encoded = value;
            }
        }

        //file name check
        if(!Checks.isEmpty(filePath)){
            //file attachment
            RestRequestBuilder.attachFile(request, fileName, filePath);
        } else {
            //encoded content attachment

            if(Checks.isEmpty(encoded))
                throw ErrorFactory.create(0, "Column '{0}' or '{1}' is required.", new Object[]{"FilePath", "ContentEncoded"});

            // Reached only with a non-empty ContentEncoded value. The encoded text is decoded
            // before it is attached under fileName, which may be empty.
            RestRequestBuilder.attachContent(request, fileName, Checks.decodeContent(encoded));
        }

    }

    //insert rows read from a source table
    private void insertFromSource(final TableSettings settings, String table) throws QueryException {

        DataProvider delegate = session.getDataProvider();
        final SourceCursor source;
        final CopyTarget target;

        // QueryExceptions pass through unchanged, and any other failure while opening the source
        // or building the target is wrapped.
        try {

            //open a source table
            source = delegate.openTable(DataCache.resolve(table).getName());

            //create an access to a target table
            target = new CopyTarget(source, issueSpec, session);

        } catch(QueryException ce){
            throw ce;
        } catch(Exception e){
            throw Errors.wrap(e);
        }

        final Filter filter = issueSpec.getFilter(); //INSERT statement where clause

        //insert
        final Vector<ResultRecord> page = new Vector<ResultRecord>();

        // Issues go out in batches of up to 50 per issue/bulk request. Every other table sends one
        // POST per source row.
        if(IssueTables.isIssuesTable(this.settings)){
            // A single fresh table serves as the project name to key cache for the whole copy, so
            // each project name is looked up at most once while it resolves.
            insertRowsBatched(settings, source, target.sourceColumns, target.targetColumns, filter, new Hashtable(), page);
        } else {
            insertRows(settings, source, target.sourceColumns, target.targetColumns, filter, page);
        }

        //page of results/table join
        try {

            // Writes the collected page of copied result records through the session's data
            // provider.
            ConnectionStringParser.writeResults(null, delegate, page);

        } catch(QueryException ce){
            throw ce;
        } catch(Exception e){
            throw Errors.wrap(e);
        }

    }

    //INSERT/PUT sequence of rows to JIRA
    private void insertRows(final TableSettings settings, final SourceCursor source, final String[] srcFields, final ColumnInfo[] targetFields, final Filter filter, final Vector<ResultRecord> page) throws QueryException {

        /**
         * Multiple COPY mode: execute INSERT/PUT sequence
         */

        int lastResult = 0;
        // One request per source row. Each row's values are added to the statement's own filter
        // clauses to form the INSERT.
        while(source.next()){
            final CudParameterBuilder cudBuilder = buildIssue(settings, filter, buildFieldValues(source, srcFields, targetFields));
            cudBuilder.process();

            final String body = JsonBuilder.toJson(cudBuilder.getParameters(), settings, false, new Hashtable()); //fields

            //URL
            final RestRequest request = RestRequestBuilder.createRequest(context,
                cudBuilder.getPath(), "POST", settings.getApiType());

            // Uses the table info name, not the statement's table name, to decide whether to
            // attach files.
            if(Checks.equalsIgnoreCase(this.settings.getName(), "Attachments"))
                addAttachments(request, cudBuilder.getParameters());

            //request
            RequestRunner.run(session, new RequestRunner.Task(){

                @Override
                public void execute() throws Exception {

                    sendRequest(settings, request, "/json", body);
                }

            });

            //results, it contains both single issue or linked issues
            copyResults(page, lastResult);
            // Moves the start mark to the end of results so the next row copies only its own
            // records. For example, after two records from row one, lastResult is 2 and row two
            // copies from index 2 on.
            lastResult = results.size();
        }

    }

    private CudParameterBuilder buildIssue(TableSettings settings, Filter filter, ClauseList<Clause> fields) throws QueryException {

        // Keeps the statement's condition and clauses and appends this row's values after them, so
        // the shared filter object is never changed.
        Filter rowFilter = new Filter(filter.getCondition()); //this row's values only
        rowFilter.addClauses(filter.getClauses());
        rowFilter.addClauses(fields); //add to WHERE

        CudParameterBuilder processor = settings.createFilterBuilder(rowFilter, CudOperation.INSERT);
        // Filter mode is turned off, so a per-row or batched INSERT never gathers bulk filter
        // conditions.
        processor.setFilterEnabled(false);  //no bulk INSERT !!!

        return processor; //no parameters checking!!!

    }

    private ClauseList<Clause> buildFieldValues(final SourceCursor source, final String[] srcFields, final ColumnInfo[] targetFields){

        ClauseList<Clause> fields = new ClauseList<Clause>();

        // srcFields and targetFields are parallel arrays. Source column i is written into target
        // column i.
        for(int index = 0; index < srcFields.length; index++) {

            try {
                int src = source.indexOf(srcFields[index]);

                // A missing source column or a null value is left out, so that field is not sent
                // for this row.
                if(src < 0 || !source.hasValue(src)) //NULL ignore
                    continue;

                //field
                String fieldName = targetFields[index].getName();

                // Every value is passed as a STRING, whatever the source column's type.
                fields.add(new ValueClause(fieldName,
                    new ValueOperand(new TypedValue(ValueType.STRING, source.getString(src)))));

            } catch(QueryException pe){

                // A column that fails to read is logged at level 3 and skipped, rather than
                // failing the whole row.
                if(session.getLogger() != null){
                    session.getLogger().log(3, Messages.BULK_INSERT, "Skipped bulk INSERT source column ["+
                        srcFields[index] +"]: " + Checks.getMessage(pe));
                }
            } //NULL and error field ignore
        }

        return fields;
    }

    /**
     * Copies only the records from resultIndex to the end of results, so records from earlier
     * requests are not added to the page twice.
     */
    private void copyResults(Vector<ResultRecord> page, int resultIndex) throws QueryException {

        //batch of results, could be many INSERT and/or PUT statements
        for(int index = resultIndex; index < results.size(); index++){

            final ResultRecord copy = Records.create();
            RecordCopier.copy(results.get(index), copy);
            // Each copied record is marked Success = "true" before it joins the page.
            copy.set("Success", "true");  //required to mark buffer records
            page.add(copy);
        }
    }

    //batch INSERT
    private void insertRowsBatched(final TableSettings settings, final SourceCursor source, final String[] srcFields, final ColumnInfo[] targetFields, final Filter filter, Hashtable mirror, final Vector<ResultRecord> page) throws QueryException {

        JsonWriter builder = new JsonWriter();
        ClauseList<Clause> batchFields = null;
        int index = 0;
        int lastResult = 0;
        while(source.next()){

            batchFields = buildFieldValues(source, srcFields, targetFields);
            CudParameterBuilder cudBuilder = buildIssue(settings, filter, batchFields);

            //get ProjectKey name here
            resolveProjectKey(batchFields, mirror);

            cudBuilder.process();  //single issue

            String fieldsJSON = JsonBuilder.toJson(cudBuilder.getParameters(), settings, false, mirror);

            //add to the batch insert
            builder.put("/JSON/issueUpdates["+ index +"]", fieldsJSON, JsonValueType.RAW);
            // index is both the array slot of the next issue and the count in the current batch.
            // For example, the third row goes into issueUpdates[2].
            index++;

            //send a batch every 50 issues
            if(index == 50){

                //copy all results
                sendBulk(settings, builder.toString(), page, lastResult);
                // The start mark moves past this batch's records so the next batch copies only its
                // own.
                lastResult = results.size();

                // A fresh writer restarts the array at issueUpdates[0]. For example, 120 rows are
                // sent as 50 + 50 here and the last 20 below.
                builder = new JsonWriter();
                index = 0;
            }
        }

        //rest of the batch INSERT
        if(index > 0){

            sendBulk(settings, builder.toString(), page, lastResult);
        }

    }

    /**
     * Posts one batch to issue/bulk, with the API type taken from JiraServerInfo. Records are read
     * at "/json/issues", and those from lastResult on are copied to the page.
     */
    private void sendBulk(final TableSettings settings, final String body, Vector<ResultRecord> page,  int lastResult) throws QueryException {

        final RestRequest request = RestRequestBuilder.createRequest(context,
            "issue/bulk", "POST", JiraServerInfo.getApiType(context));

        //request
        RequestRunner.run(session, new RequestRunner.Task(){

            @Override
            public void execute() throws Exception {

                sendRequest(settings, request, "/json/issues", body);
            }

        });

        //results, it contains both single issue or linked issues
        copyResults(page, lastResult);
    }

    @Override
    public void handleResult(ExecutionContext ce) throws QueryException {

        ResultRecord issue = ce.getRecord();

        // For role actors the first record is buffered through the general branch. Later records
        // replace it only when their id is larger. For example, ids 10, 7 and 12 leave 12. An id
        // that cannot be read counts as 0.
        if(roleActorsMode && results.size() > 0){

            //RoleActors: keep the record with the highest id
            long currentId = Checks.toLong(results.get(0).get("id"), 0L);
            if(Checks.toLong(issue.get("id"), 0L) > currentId)
                results.set(0, IssueTables.copyRecord(issue));  //new buffer even for same fields

        } else if(bulkInsert && issueBuilder != null){

            //populate filter
            for(ColumnInfo field : IssueResults.getFilterColumns(this.fieldSet).getColumns()){

                // Empty response values add no filter condition.
                String value = issue.get(field.getName());
                if(Checks.isEmpty(value))
                    continue;

                issueBuilder.addFilterCondition(field, value);
            }

        } else {

            //merge visibility
            HashMap columns = issue.getColumnMap();
            // Visibility columns are merged into the record's column map before the mirrored
            // columns are added.
            ConnectionStringParser.mergeVisibility(columns, this.fieldSet, issueSpec.getTable(), mirrorIndexes);

            //add mirrored field values
            mirrorFields(columns, issue.getRow());

            // Fills the mirrored column slots with the statement values that mirrorIndexes holds
            // for them.
            ConnectionStringParser.mergeMirrored(columns, issue.getRow(), this.mirrorIndexes);
            issue.setColumnMap(columns);

            results.add(IssueTables.copyRecord(issue));
        }
    }

    private void finish() throws QueryException {

        // In bulk mode, records are fetched again by the filter values the builder gathered.
        // Otherwise missing issue ids are filled in and the buffered results are published, or all
        // inserted records are fetched again when nothing was buffered.
        if(bulkInsert){
            //get filter
            String filterXPath = this.issueSpec.getTable().getName();

            ResultRecord[] previousResults = IssueResults.fetchRecords(filterXPath, this.fieldSet, issueBuilder.getFilterValues(), session);
            IssueResults.setRecords(context, previousResults);

        } else {

            //retrieve empty IssueIds
            resolveIssueIds();

            //Generate Result Set
            if(results.size() > 0){

                // The fetched count is set from the buffer size so that it matches the records
                // handed over next.
                ResultSets.setFetchedCount(context, results.size()); //cached inserts !!!
                ResultSets.setRecords(context, results); //buffered records !!!
            } else {
                //no cached inserts, get all inserted records
                IssueResults.fetchInserted(issueBuilder.getTarget(), this.fieldSet, context);
            }
        }
    }

    //Only IssueKey is passed here and we resolve IssueId (ID value) here
    private void resolveIssueIds() throws QueryException {

        // Ids are resolved only for search tables. Other tables keep whatever the responses held.
        if(!IssueTables.isSearchTable(this.settings)) return;

        Hashtable resolved = new Hashtable();

        //Find empty values here
        for(ResultRecord issue : this.results){

            String key = issue.get("IssueKey");
            // A record is skipped when it has no IssueKey or already has an IssueId.
            if(Checks.isEmpty(key) || !Checks.isEmpty(issue.get("IssueId"))) continue;

            String id = resolveIssueId(key, resolved);

            //leave it empty if it can't be resolved
            if(!Checks.isEmpty(id))
                issue.set("IssueId", id);
        }
    }

    private String resolveIssueId(String issueKey, Hashtable cache) throws QueryException {

        // Keys that normalize alike share one lookup. An unresolved key is cached as an empty
        // string, so it is never requested twice in one call.
        String normKey = Checks.normalize(issueKey);
        if(!cache.containsKey(normKey))
            cache.put(normKey, Checks.ifEmpty(IssueResults.getIssueId(issueKey, session), ""));

        return (String)cache.get(normKey);
    }

    /**
     * Finds the first clause on the target field, ignoring case. It returns that clause's value
     * only when the clause is not negated and has a single value. Otherwise it stops at the first
     * match and returns null.
     */
    private String findFieldValue(String target) {

        ClauseList<Clause> filterValues = issueSpec.getFilter().getClauses();

        for(Clause clause : filterValues){

            final String field = clause.getField();
            if(!Checks.equalsIgnoreCase(field, target))
                continue;

            if(!clause.isNegated() && clause.getOperand().isSingleValue())
                return clause.getOperand().getValue().asString((String) null);

            break;
        }

        return null;
    }


    /**
     * For each filter clause whose column has other:mirrorInsert set, the statement's value is
     * copied into the record when the response lacks that column or holds null there. New columns
     * get indexes after the existing ones; for example, with 5 live columns, the first new one
     * gets index 5 and the next gets 6.
     */
    private void mirrorFields(HashMap live, List row) throws QueryException {

        ClauseList<Clause> filterValues = issueSpec.getFilter().getClauses();
        ColumnInfo sourceColumn = null;
        String field = null;
        String indexKey = null;

        int startIndex = live.size();

        for(Clause clause : filterValues){

            sourceColumn = fieldSet.getColumn( clause.getField() );
            field = clause.getField();
            indexKey = Checks.normalize(field); //normalized!!!

            //a column the response holds empty (the reader gives every column) is mirrored in its place
            Integer index = (Integer) live.get(indexKey);
            // A column is skipped unless it is marked for mirroring. It is also skipped when the
            // response already has a non-null value in its slot.
            if(!Checks.toBoolean(sourceColumn.getAttribute("other:mirrorInsert"), false)
                || index != null && row.get(index) != null) continue;

            //get column value, assume it can be empty/null => it's not mirrored
            String key = findFieldValue(field);
            // A value that is null, empty, negated or multi-valued in the statement is not
            // mirrored.
            if(Checks.isEmpty(key)) continue;

            //1. map column to index
            if(index == null) live.put(indexKey, index = startIndex++);
            //2. map column index to value
            mirrorIndexes.put(index, key);
        }
    }

    /**
     * Only the first ProjectName clause is used. Names already in the mirror table are not looked
     * up again, and a name with no key found is not stored.
     */
    private void resolveProjectKey(ClauseList<Clause> fields, Hashtable mirror) throws QueryException {

        for(Clause field : fields){

            if(!Checks.equalsIgnoreCase(field.getField(), "ProjectName"))
                continue;

            String projectName = field.getOperand().getValue().asString("");
            if(!Checks.isEmpty(projectName) && !mirror.containsKey(projectName)){

                String projectKey = findProjectKey(projectName);
                if(!Checks.isEmpty(projectKey))
                    mirror.put(projectName, projectKey);
            }

            break; //only the first ProjectName is used
        }
    }

    private String findProjectKey(final String projectName) throws QueryException {

        // The project name is URL-encoded before it is placed in the search query string.
        final String query = "project/search?query=" + Checks.urlEncode(projectName);

        //execute GET request here
        final String[] response = new String[1];

        // The one-element array carries the body out of the anonymous task, which can capture only
        // final locals.
        RequestRunner.run(session, new RequestRunner.Task(){

            @Override
            public void execute() throws Exception {

                JiraErrorHandler errorHandler = new JiraErrorHandler(session);

                RateLimitAwareResponseHandler handler = RestRequestBuilder.sendQuery(context, query, "GET", errorHandler, null);

                response[0] = handler.readResponse("GET");
            }

        });

        //note: no recordset structure check below!
        if(Checks.isEmpty(response[0])) return null;

        JsonDocument json = new JsonDocument();
        // Tolerant parsing is turned on before the text is set and parsed.
        json.setTolerant(true);
        json.setText(response[0]);
        json.parse();

        if(!json.hasPath("/json/values")) return null;

        json.select("/json/values");

        int fieldCount = json.getCount();
        // Array paths are 1-based here. The key of the first value whose name equals the project
        // name, ignoring case, is returned.
        for(int index = 1; index <= fieldCount; index++){

            if(Checks.equalsIgnoreCase(projectName, ResultRequestFactory.readValue(json, "/json/values[" + index + "]/name")))
                return ResultRequestFactory.readValue(json, "/json/values[" + index + "]/key");
        }

        return null;
    }
}
