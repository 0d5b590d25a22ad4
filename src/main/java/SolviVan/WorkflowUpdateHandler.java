/*
 * Carries out an update against a remote REST API. It prepares request parameters, may read the
 * stored row first, builds a JSON body, and sends it by POST or PUT with this object as the
 * response listener. onResponse collects the returned rows into results, which finishUpdate then
 * uses to choose what to report. The static helpers build workflow bodies, writing each status
 * into both the top-level and the per-workflow statuses arrays.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

public class WorkflowUpdateHandler implements OperationHandler, ResponseListener {

   /**
    * Tables whose stored row is fetched first, with its updatable columns merged into the
    * parameters.
    */
   private static final String[] EXCLUDED_KEYS = { "IssueRemoteLinks", "Statuses" };
   /**
    * Filled by onResponse while the request runs, then read by execute and finishUpdate.
    */
   protected ArrayList<DataRow> results = new ArrayList<>();

   @Override
   public void execute(Context context, Value value, QueryState qs) throws OperationException {
      RequestContext request = qs.getContext();
      UpdateInput input = UpdateInput.create(request, value);
      boolean clearAutoPrefix = input.isClearAutoPrefix();

      CudParameterBuilder reqBuilder = input.createParameterBuilder(value.getSource(), CudOperation.UPDATE);
      // Must run before resolveParentPath and getUrl are used below.
      reqBuilder.prepare();

      RowConverter.checkVisibilityPair(
         reqBuilder.resolveParentPath(), input.getTableName());

      DataRow record = null;

      if (StringUtil.containsString(EXCLUDED_KEYS, input.getTableName(), true)) {
         record = collectUpdatableFields(
            reqBuilder.resolveParentPath(), input, value, context);
         // No stored row matched, so the update count is 0 and no request is sent.
         if (record == null) {
            UpdateResults.setUpdateCount(request, 0);
            return;
         }
      }

      String json;

      // A workflow is sent whole, so the current row is merged into the changed fields first.
      if (input.isMergeUpdate() &&
         StringUtil.equalsIgnoreCase(input.getTableName(), "Workflows") &&
         !containsField(reqBuilder.resolveParentPath(), "Workflows")) {
         // A null row here makes buildWorkflowJson throw a not-found error.
         DataRow wf = collectUpdatableFields(
            reqBuilder.resolveParentPath(), input, value, context);
         json = buildWorkflowJson(reqBuilder.resolveParentPath(), wf);
      } else {
         json = UpdateJsonWriter.toJson(
            reqBuilder.resolveParentPath(), input, true, null);
      }

      String url = reqBuilder.getUrl();
      // Sprints and Workflows are sent by POST; every other table uses PUT.
      String httpMethod = StringUtil.containsString(
         new String[]{ "Sprints", "Workflows" }, input.getTableName(), true)? "post" : "put";
      JsonResponseHandler onData = JiraJson.createRequest(request, input.getTable(), "/json", null);
      onData.setListener(this);
      JiraErrorHandler errHandler = input.createErrorHandler(CudOperation.UPDATE);
      RateLimitAwareResponseHandler resp = HttpCalls.createResponse(
         HttpCalls.createRequest(request, url, httpMethod, input.getRequestOptions()), errHandler, onData);
      resp.setBody(json);
      if (StringUtil.equalsIgnoreCase(httpMethod, "post"))
         resp.post();
      else
         resp.put();

      // If the response gave no rows, the fetched row is overwritten with the sent values so the
      // reported row reflects the update.
      if (record != null && results.size() == 0) {
         for (ColumnValue pair : reqBuilder.resolveParentPath())
            record.set(pair.column.getName(), pair.value);
      }

      finishUpdate(input, value, context, request, clearAutoPrefix, record);
   }

   private void finishUpdate(
      UpdateInput input, Value value, Context context,
      RequestContext request, boolean clearAutoPrefix,
      DataRow record)
      throws OperationException {
      // There are three outcomes: re-read and write the table's rows, write the patched stored
      // row, or report a count of 1 with the response rows.
      if (clearAutoPrefix) {
         DataSourceRoot root = value.getSource().getDataSourceRoot();
         RowFetcher.writeRows(request,
                            RowFetcher.fetchRows(input.getTableName(), input.getTable(), root, context));
      } else if (results.size() == 0 && record != null) {
         RowFetcher.writeRow(request, record);
      } else {
         UpdateResults.setUpdateCount(request, 1);
         UpdateResults.addRows(request, results);
      }
   }

   /**
    * Only the first row the default filter returns is used. Columns whose other:isupdateable is
    * true (false when absent) are added to target unless it already holds that column. Returns
    * null when no row matches.
    */
   private DataRow collectUpdatableFields(
      List<ColumnValue> target, UpdateInput input,
      Value value, Context context)
      throws OperationException {
      FilterList filters = new FilterList<>();
      filters.add(new DefaultFilter());
      DataRow[] rows = RowFetcher.fetchMatchingRows(input.getTableName(), filters, value.getSource().getDataSourceRoot(), context);

      if (rows.length > 0) {
         DataRow row = rows[0];
         for (ColumnInfo col : input.getTable().getColumns()) {
            ColumnValue pair = new ColumnValue(col, row.get(col.getName()));
            // A column is added only if it is marked updatable and the caller did not already
            // supply it, so sent values take precedence over stored ones.
            if (StringUtil.toBoolean(col.getAttribute("other:isupdateable"), false) && !containsField(target, col.getName()))
               target.add(pair);
         }
         return row;
      }
      return null;
   }

   /**
    * Case-insensitive linear scan of the column names.
    */
   static boolean containsField(List<ColumnValue> pairs, String column) {
      for (ColumnValue pair : pairs)
         if (StringUtil.equalsIgnoreCase(pair.column.getName(), column))
            return true;
      return false;
   }

   /**
    * Returns the first case-insensitive match, or fallback when nothing matches.
    */
   private static String fieldValue(List<ColumnValue> pairs,
      String column, String fallback) {
      for (ColumnValue pair : pairs)
         if (StringUtil.equalsIgnoreCase(pair.column.getName(), column))
            return pair.value;
      return fallback;
   }

   private String buildWorkflowJson(List<ColumnValue> pairs, DataRow row)
      throws OperationException {
      if (row == null)
         throw Errors.toException(new SqlError.Builder()
            .type(ErrorType.DATA_SOURCE)
            .code(262146)
            .message(ErrorFields.MESSAGE, "A row with that key was not found")
            .build());

      // A sent value wins, and the stored row's value is the fallback.
      String id = fieldValue(pairs, "Id", row.get("Id"));
      String version = fieldValue(pairs, "Version", row.get("Version"));
      String transitions = wrapJsonArray(fieldValue(pairs, "Transitions", row.get("Transitions")));
      String statuses = wrapJsonArray(fieldValue(pairs, "Statuses", row.get("Statuses")));

      JsonPathBuilder jb = new JsonPathBuilder();
      appendStatuses(jb, statuses);
      jb.put("/JSON/workflows[0]/id", id, JsonType.STRING);
      // Description comes only from sent values, never from the stored row.
      putIfPresent(jb, "/JSON/workflows[0]/description", fieldValue(pairs, "Description", null), JsonType.STRING);
      putIfPresent(jb, "/JSON/workflows[0]/transitions", transitions, JsonType.ARRAY);
      putIfPresent(jb, "/JSON/workflows[0]/version", version, JsonType.NUMBER);

      return jb.toString();
   }

   /**
    * The workflows/create body of an INSERT that gives one workflow by its columns: the scope
    * (GLOBAL unless Scope is given), the workflow's name, description and transitions, and the
    * statuses in both statuses arrays as an update writes them.
    */
   static String buildCreateJson(List<ColumnValue> pairs) throws OperationException {
      JsonPathBuilder jb = new JsonPathBuilder();
      appendStatuses(jb, wrapJsonArray(fieldValue(pairs, "Statuses", null)));
      // Scope is inserted as raw JSON and defaults to a global scope object.
      jb.put("/JSON/scope", fieldValue(pairs, "Scope", "{\"type\": \"GLOBAL\"}"), JsonType.RAW);
      jb.put("/JSON/workflows[0]/name", fieldValue(pairs, "Name", null), JsonType.STRING);
      putIfPresent(jb, "/JSON/workflows[0]/description", fieldValue(pairs, "Description", null), JsonType.STRING);
      // Missing transitions become an empty array.
      jb.put("/JSON/workflows[0]/transitions", StringUtil.defaultIfEmpty(wrapJsonArray(fieldValue(pairs, "Transitions", null)), "[]"), JsonType.ARRAY);
      return jb.toString();
   }

   /**
    * Blank input and text already starting with '[' come back as they are; {"a":1} becomes
    * [{"a":1}].
    */
   private static String wrapJsonArray(String s) {
      s = StringUtil.trim(s);
      if (StringUtil.isEmpty(s) || s.charAt(0) == '[')
         return s;
      return "[" + s + "]";
   }

   private static void appendStatuses(JsonPathBuilder jb, String statusesJson)
      throws OperationException {
      int count = 0;
      if (!StringUtil.isEmpty(statusesJson)) {
         JsonReader tempJson = new JsonReader();
         tempJson.setText(statusesJson);
         tempJson.parse();

         // Reader paths are 1-based, while the output arrays below are 0-based.
         int statusCount = tempJson.select("/json") ? tempJson.count() : 0;

         for (int idx = 1; idx <= statusCount; idx++) {
            String base = "/json/[" + idx + "]";
            String statusRef = JiraJson.getString(tempJson, base + "/statusReference");
            // Entries without a statusReference are skipped, and count advances only for kept
            // entries, so input entries 1 and 3 land at output indexes 0 and 1.
            if (StringUtil.isEmpty(statusRef))
               continue;

            String statusIndex = StringUtil.valueOf(count);
            String rootStatus = "/JSON/statuses[" + statusIndex + "]";

            jb.put(rootStatus + "/statusReference", statusRef, JsonType.STRING);
            putIfPresent(jb, rootStatus + "/id",
               JiraJson.getString(tempJson, base + "/id"), JsonType.STRING);
            putIfPresent(jb, rootStatus + "/name",
               JiraJson.getString(tempJson, base + "/name"), JsonType.STRING);
            putIfPresent(jb, rootStatus + "/statusCategory",
               JiraJson.getString(tempJson, base + "/statusCategory"), JsonType.STRING);
            putIfPresent(jb, rootStatus + "/description",
               JiraJson.getString(tempJson, base + "/description"), JsonType.STRING);

            String workflowStatus = "/JSON/workflows[0]/statuses[" + statusIndex + "]";
            jb.put(workflowStatus + "/statusReference", statusRef, JsonType.STRING);

            String props = JiraJson.getJson(tempJson, base + "/properties");
            // Properties default to an empty object when absent.
            jb.put(workflowStatus + "/properties",
               StringUtil.isEmpty(props)? "{}" : props, JsonType.RAW);
            putIfPresent(jb, workflowStatus + "/layout",
               JiraJson.getJson(tempJson, base + "/layout"), JsonType.RAW);
            putIfPresent(jb, workflowStatus + "/approvalConfiguration",
               JiraJson.getJson(tempJson, base + "/approvalConfiguration"), JsonType.RAW);

            count++;
         }
      }

      // With no usable status, both arrays are still written as empty.
      if (count == 0) {
         jb.put("/JSON/statuses", "[]", JsonType.RAW);
         jb.put("/JSON/workflows[0]/statuses", "[]", JsonType.RAW);
      }
   }

   /**
    * Empty or missing values are left out of the JSON; javaType is the JSON type code passed to
    * put.
    */
   private static void putIfPresent(JsonPathBuilder jb, String path, String value, int javaType)
      throws OperationException {
      if (!StringUtil.isEmpty(value))
         jb.put(path, value, javaType);
   }

   @Override
   public void onResponse(RequestContext ctx)
      throws OperationException {
      results.add(RowConverter.toRow(ctx.getResult()));
   }

}
