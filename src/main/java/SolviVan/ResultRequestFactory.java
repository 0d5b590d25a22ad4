package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Factory class for RequestOptions.
 */
public final class ResultRequestFactory {
  /**
   * Uses PagingConfig.DEFAULT, no extra parameters, and trackCount false.
   */
  public static ResultHandler createRequest(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath) throws ProcessingException {
    return createRequestImpl(mo, inOption, repeatingElemXPath, resultElemXPath, PagingConfig.DEFAULT,
        null, false);
  }

  public static ResultHandler createRequest(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath, PagingConfig paging) throws ProcessingException {
    return createRequestImpl(mo, inOption, repeatingElemXPath, resultElemXPath, paging, null, false);
  }

  /**
   * The only overload that sets trackCount true, which changes how createRequestImpl applies
   * mappings and counts.
   */
  public static ResultHandler createRequest(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath, PagingConfig paging,
      Hashtable extraParameters) throws ProcessingException {
    return createRequestImpl(mo, inOption, repeatingElemXPath, resultElemXPath, paging,
        extraParameters, true);
  }

  /**
   * The 4-argument createRequest under the name IssueBulkInsert uses.
   */
  public static ResultHandler createHandler(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath) throws ProcessingException {
    return createRequest(mo, inOption, repeatingElemXPath, resultElemXPath);
  }

  /**
   * The 8-argument createRequest (rows under repeatingElemXPath, child rows under
   * subRepeatElemXPath) under the name JiraScreenRowsAction uses.
   */
  public static ResultHandler createNestedRequest(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String subRepeatElemXPath, String tableName, PagingConfig paging,
      boolean paramsOnly, boolean noPaging) throws ProcessingException {
    return createRequest(mo, inOption, repeatingElemXPath, subRepeatElemXPath, tableName, paging,
        paramsOnly, noPaging);
  }

  /**
   * createMappedRequest under the name JiraScreenRowsAction uses.
   */
  public static ResultHandler createRequestNoPaging(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath, PagingConfig paging,
      Hashtable extraMappings) throws ProcessingException {
    return createMappedRequest(mo, inOption, repeatingElemXPath, resultElemXPath, paging,
        extraMappings);
  }

  /**
   * Returns the given XPath without its last segment.
   */
  public static String getParentPath(String resultElemXPath) {
    // "/json/values" gives "/json". "/json" stays "/json", because a slash at index 0 is not cut.
    // A path with no slash, or one G reports empty, is returned unchanged.
    int pos = (PlatformUtil.isEmpty(resultElemXPath)) ? -1 : resultElemXPath.lastIndexOf('/');

    return ((pos > 0) ? resultElemXPath.substring(0, pos) : resultElemXPath);
  }

  /**
   * Creates RequestOptions that map each column's XPath under repeatingElemXPath. A relative XPath
   * that starts with the last segment of resultElemXPath is re-rooted under resultElemXPath.
   */
  public static ResultHandler createRequest(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath, String jql, PagingConfig paging,
      boolean paramsOnly, boolean noPaging) throws ProcessingException {
    Hashtable<String, Object> parameters = new Hashtable<String, Object>();
    ParamUtils.populateParams(parameters, jql, paging);
    // For resultElemXPath "/json/issues" this prefix is "issues/".
    String currentRepeatingXPath = getLastSegment(resultElemXPath) + "/";
    //
    // Grab the parameters
    //
    for (ColumnInfo param : inOption.getColumns()) {
      boolean isPseudo =
          PlatformUtil.parseBoolean(param.getProperty("other:ispseudocolumn"), false);

      if (isPseudo) {
        continue;
      }

      //
      // Relative X-Path mapping
      //
      String mapKey = param.getProperty("other:parentRelativeXPath");

      // The keys are tried in the order parentRelativeXPath, absolutexpath, relativexpath; the
      // first non-empty one wins.
      if (!PlatformUtil.isEmpty(mapKey)) {
        parameters.put(repeatingElemXPath + "/" + mapKey, param.getName());
        continue;
      }

      //
      // Direct X-Path mapping
      //
      mapKey = param.getProperty("other:absolutexpath");

      if (!PlatformUtil.isEmpty(mapKey)) {
        parameters.put(mapKey, param.getName());
        continue;
      }

      // Compound X-Path mapping
      mapKey = param.getProperty("other:relativexpath");

      // A column with none of the three keys gets no parameter.
      if (PlatformUtil.isEmpty(mapKey))           // Not known
      {
        continue;
      }

      // Re-root relative XPaths that start with the last segment of resultElemXPath
      if (paramsOnly) {
        // With paramsOnly, every relative key goes under resultElemXPath and keeps its leading
        // segment.
        parameters.put(resultElemXPath + "/" + mapKey, param.getName());
      } else {
        // If e accepts the prefix, resultElemXPath "/json/issues" and mapKey "issues/key" give
        // "/json/issues/key". Otherwise the key goes under repeatingElemXPath unchanged.
        if (PlatformUtil.startsWith(mapKey, currentRepeatingXPath, true)) {
          parameters.put(resultElemXPath + "/" + mapKey.substring(currentRepeatingXPath.length()),
                       param.getName());
        } else {
          parameters.put(repeatingElemXPath + "/" + mapKey, param.getName());
        }
      }
    }

    //
    // Create the request options
    //
    ArrayList keys = new ArrayList();
    // The repeating path is always the first key and the result path the second.
    keys.add(repeatingElemXPath);
    keys.add(resultElemXPath);

    ResultHandler requestOptions = new ResultHandler(mo);

    requestOptions.setColumnMap(parameters);
    requestOptions.setAggregateMap(new Hashtable());
    requestOptions.setFormat(ResponseFormat.JSON);
    requestOptions.setFlattened(noPaging);
    requestOptions.setStrict(true);
    requestOptions.setPathSeparator('_');
    requestOptions.setRepeatPaths(keys);

    return requestOptions;
  }

  private static String getLastSegment(String repeatingElemXPath) {
    String currentRepeatingXPath = null;

    // "/json/issues" yields "issues". A path without '/' is returned whole on either branch.
    if (PlatformUtil.contains(repeatingElemXPath, "/", false)) {
      currentRepeatingXPath = repeatingElemXPath.substring(repeatingElemXPath.lastIndexOf('/') + 1);
    } else {
      currentRepeatingXPath = repeatingElemXPath;
    }

    return currentRepeatingXPath;
  }

  /**
   * Like createRequest, but extraMappings are added to the column mappings instead of the
   * parameters.
   */
  public static ResultHandler createMappedRequest(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath, PagingConfig paging,
      Hashtable extraMappings) throws ProcessingException {
    // populateParams gets resultElemXPath, but the columns are mapped under repeatingElemXPath.
    Hashtable<String, Object> parameters = new Hashtable<String, Object>();
    Hashtable<String, Object> mappings = new Hashtable<String, Object>();
    ParamUtils.populateParams(parameters, resultElemXPath, paging);
    populateMappings(inOption, repeatingElemXPath, parameters, mappings);

    // Added last, so an extra mapping replaces a column mapping with the same key.
    if (extraMappings != null) {
      mappings.putAll(extraMappings);
    }

    //
    // Create the request options
    //
    ResultHandler requestOptions = new ResultHandler(mo);

    ArrayList keys = new ArrayList();
    keys.add(repeatingElemXPath);
    requestOptions.setColumnMap(parameters);
    requestOptions.setFormat(ResponseFormat.JSON);
    requestOptions.setStrict(false);
    requestOptions.setPathSeparator(Strings.EMPTY_STRING);
    requestOptions.setAggregateMap(mappings);
    requestOptions.setFlattenArrays(true);
    requestOptions.setRepeatPaths(keys);

    return requestOptions;
  }

  /**
   * Builds RequestOptions from the columns of inOption; extraParameters, if given, are added to
   * the parameters.
   */
  private static ResultHandler createRequestImpl(Response mo, ParameterSource inOption,
      String repeatingElemXPath, String resultElemXPath, PagingConfig paging,
      Hashtable extraParameters, boolean trackCount) throws ProcessingException {
    Hashtable<String, Object> parameters = new Hashtable<String, Object>();
    Hashtable<String, Object> mappings = new Hashtable<String, Object>();
    ParamUtils.populateParams(parameters, resultElemXPath, paging);
    populateMappings(inOption, repeatingElemXPath, parameters, mappings);

    // Added last, so an extra parameter replaces a column parameter with the same key.
    if (extraParameters != null) {
      parameters.putAll(extraParameters);
    }

    //
    // Create the request options
    //
    ResultHandler requestOptions = new ResultHandler(mo);

    ArrayList keys = new ArrayList();
    keys.add(repeatingElemXPath);
    requestOptions.setColumnMap(parameters);
    requestOptions.setFormat(ResponseFormat.JSON);
    requestOptions.setStrict(trackCount);

    // With trackCount, mappings are attached only when non-empty and setLimit(Integer.MAX_VALUE) is set.
    // Otherwise the empty string is set and mappings are always attached, even when empty.
    if (trackCount) {
      if (mappings.size() > 0) {
        requestOptions.setAggregateMap(mappings);
      }

      requestOptions.setLimit(Integer.MAX_VALUE);
    } else {
      requestOptions.setPathSeparator(Strings.EMPTY_STRING);
      requestOptions.setAggregateMap(mappings);
    }

    requestOptions.setRepeatPaths(keys);

    return requestOptions;
  }

  /**
   * Both callers pass their repeating path as resultElemXPath. Aggregate columns go to mappings;
   * all other mapped columns go to parameters.
   */
  private static void populateMappings(ParameterSource inOption, String resultElemXPath,
                                      Hashtable<String, Object> parameters,
                                      Hashtable<String, Object> mappings) throws ProcessingException {
    //
    // Grab the parameters
    //
    for (ColumnInfo param : inOption.getColumns()) {
      //
      // Aggregate X-Path mapping
      //
      String mapKey = param.getProperty("other:aggregate");

      // Aggregate keys are appended with no '/' separator. They are checked before the pseudo and
      // raw filters, so such columns are mapped anyway.
      if (!PlatformUtil.isEmpty(mapKey)) {
        mappings.put(resultElemXPath + mapKey, param.getName());
        continue;
      }

      boolean isPseudo =
          PlatformUtil.parseBoolean(param.getProperty("other:ispseudocolumn"), false);
      boolean isRaw = PlatformUtil.equalsIgnoreCase(param.getProperty("other:adftype"), "raw");

      if (isPseudo || isRaw) {
        continue;
      }

      // Map direct X-Path elements
      mapKey = param.getProperty("other:absolutexpath");

      if (!PlatformUtil.isEmpty(mapKey)) {
        parameters.put(mapKey, param.getName());
        continue;
      }

      //
      // Compound X-Path mapping
      //
      mapKey = param.getProperty("other:relativexpath");

      // Without a relative XPath, the key falls back to toXPathName applied to param.getName(), so every column
      // that reaches here gets a parameter.
      if (PlatformUtil.isEmpty(mapKey)) {
        mapKey = PlatformUtil.toXPathName(param.getName());
      }

      parameters.put(resultElemXPath + "/" + mapKey, param.getName());
    }
  }

  /**
   * Reads the text at the given path, or null if the path is not present.
   */
  public static String readJsonText(JsonReader reader, String xpath) {
    // An absent path yields null, unlike jsonToText, which yields an empty string for empty input.
    if (reader.hasPath(xpath)) {
      reader.select(xpath);
      return PlatformUtil.emptyIfNull(reader.getText(), true);
    } else {
      return null;
    }
  }

  /**
   * Reads the value at the given path. A quoted {value:description} form yields the part after
   * the colon.
   */
  public static String readJsonValue(JsonReader json, String path) {
    if (!json.hasPath(path)) {
      return null;
    }

    json.select(path);

    String raw = PlatformUtil.trim(json.getRawMember());

    // For raw "\"10\":Low" the result is N applied to "Low". A quoted value with no closing quote,
    // or no colon after it, yields null.
    if (!PlatformUtil.isEmpty(raw) && (raw.charAt(0) == '"')) {
      // description is {value:description}

      // find closing the end quote ...
      int pos = raw.indexOf('"', 1);

      // ... then the colon before the value ...
      pos = (pos < 0) ? -1 : raw.indexOf(':', pos + 1);

      return (pos < 0) ? null : PlatformUtil.trim(raw.substring(pos + 1));
    } else {
      // just a raw value
      return raw;
    }
  }

  /**
   * readJsonText under the name some of the provider's classes use.
   */
  public static String readString(JsonReader reader, String xpath) {
    return readJsonText(reader, xpath);
  }

  /**
   * readJsonText under the name some of the provider's classes use.
   */
  public static String readValue(JsonReader reader, String xpath) {
    return readJsonText(reader, xpath);
  }

  /**
   * jsonToText under the name BaseReportRenderer uses.
   */
  public static String toPlainText(String json) {
    return jsonToText(json);
  }

  /**
   * Converts a JSON document's text and content tree into plain text.
   */
  public static String jsonToText(String json) {
    // Empty input returns "" without building a reader.
    if (PlatformUtil.isEmpty(json)) {
      return "";
    }

    // Turn the document text into a text tree
    JsonReader jReader = new JsonReader();

    jReader.setFlattened(true);
    jReader.setInput(json);
    jReader.parse();

    // ... and read the text out of the tree
    return PlatformUtil.trim(extractJsonText(jReader, "/json"));
  }

  /**
   * Convert the JSON content into plain text.
   */
  private static String extractJsonText(JsonReader reader, String docPath) {
    StringBuilder text = new StringBuilder();

    // Get the text from "/text"
    if (reader.select(docPath + "/text")) {
      text.append(PlatformUtil.emptyIfNull(reader.getText(), true));
    }

    // Get the content of "/content"
    String contentPath = docPath + "/content";

    if (reader.select(contentPath)) {
      // Append the text of each child
      int number = reader.count();

      // Children are addressed 1-based, as XPath positions are.
      for (int child = 1; child <= number; child++) {
        String childPath = contentPath + "[" + child + "]";
        text.append(extractJsonText(reader, childPath));
      }

      // The separator follows the children and is chosen by this node's own type.
      String type = reader.select(docPath + "/type")
          ? PlatformUtil.emptyIfNull(reader.getText(), true) : "";
      appendSeparator(type, text);
    }

    return text.toString();
  }

  /**
   * Adds nothing to empty text or after a newline, and never doubles a tab or a space already at
   * the end.
   */
  private static void appendSeparator(String type, StringBuilder text) {
    if (text.length() == 0) {
      return;
    }

    char end = text.charAt(text.length() - 1);

    if (end == '\n') {   // Already ends with a newline
      return;
    } else if (PlatformUtil.contains(ContentTypes.BLOCK_TYPES, type)) {
      text.append('\n');
    } else if (PlatformUtil.contains(ContentTypes.CELL_TYPES, type)) {
      if (end != '\t') {
        text.append('\t');
      }
    } else {
      if (end != ' ') {
        text.append(' ');
      }
    }
  }
}
