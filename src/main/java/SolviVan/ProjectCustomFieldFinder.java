/*
 * Collects custom field ids for an issue's project by resolving the issue to a project id and then
 * walking the screen configuration tables one level at a time, each level keyed by ids from the
 * level before. Every query goes through queryIds against the session and project key given at
 * construction. addUnique removes repeats between levels so each screen scheme or screen is
 * queried once. A null result means the issue could not be resolved, while an empty set means the
 * project was found but no matching fields were.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Finds the custom field IDs that are placed on the screens of an issue's
 * project.
 */
public class ProjectCustomFieldFinder {
  private final DataSession mSession;
  private final String mProjectKey;

  public ProjectCustomFieldFinder(DataSession session,
                                  String projectKey) {
    this.mSession = session;
    this.mProjectKey = projectKey;
  }

  /**
   * Gets all custom field ids from the project this issue is in.
   *
   */
  public HashSet<String> getCustomFieldIds(String issueKey) throws QueryException {
    String projectId = resolveProjectId(issueKey);
    // Returning null here, not an empty set, lets callers tell an unresolved issue from a project
    // with no custom fields.
    if (Checks.isEmpty(projectId))
      return null;
    return findCustomFieldIds(projectId);
  }

  /**
   * Looks up which project the given issueKey belongs to.
   *
   */
  private String resolveProjectId(String issueKey) throws QueryException {
    // An empty key, or the key JIRA in any letter case, yields no project.
    if (Checks.isEmpty(issueKey) || Checks.equalsIgnoreCase(issueKey, "JIRA"))
      return null;
    DataRecord issue = IssueLookup.findIssue(mSession, this.mProjectKey, issueKey);
    if (issue == null)
      return null;
    // The project id is read from the other:ProjectId entry of the issue record, with null as the
    // default.
    return Checks.toStringOrDefault(issue.get("other:ProjectId"), null);
  }

  /**
   * Finds custom fields by walking ProjectIssueTypeScreenSchemes,
   * IssueTypeScreenSchemes, ScreenSchemes, ScreenTabs and finally
   * ScreenTabFields.
   *
   */
  private HashSet<String> findCustomFieldIds(String projectId)
    throws QueryException {
    HashSet<String> customFields = new HashSet<String>();

    ArrayList<String> issueTypeScreenSchemeIds = queryIds("Id",
        "ProjectIssueTypeScreenSchemes", SelectBuilder.equalTo("ProjectId",
                                                                  projectId));

    // This set collects the screen scheme ids seen so far, so one screen scheme reached through
    // two issue-type screen schemes is queried only once.
    HashSet<String> foundIssueTypeScreenSchemeIds =
      new HashSet<String>();
    ArrayList<String> screenSchemeIds = new ArrayList<String>();
    for (String issueTypeScreenSchemeId : issueTypeScreenSchemeIds) {
      ArrayList<String> foundScreenSchemeIds =
        queryIds("ScreenSchemeId", "IssueTypeScreenSchemes",
                 SelectBuilder.matching("IssueTypeScreenSchemeId",
                                   issueTypeScreenSchemeId));
      addUnique(foundScreenSchemeIds,
                foundIssueTypeScreenSchemeIds, screenSchemeIds);
    }

    ArrayList<String> screenIds = new ArrayList<String>();
    HashSet<String> foundScreenSchemeIds = new HashSet<String>();
    for (String screenSchemeId : screenSchemeIds) {
      ArrayList<String> foundScreenIds =
        queryIds("ScreenId", "ScreenSchemes",
                 SelectBuilder.equalTo("Id", screenSchemeId));
      addUnique(foundScreenIds, foundScreenSchemeIds, screenIds);
    }

    for (String screenId : screenIds) {
      ArrayList<String> screenTabIds =
        queryIds("Id", "ScreenTabs",
                 SelectBuilder.equalTo("ScreenId", screenId));
      for (String screenTabId : screenTabIds) {
        // Each tab's fields are selected by screen id and tab id together.
        Criterion criteria =
          new CompoundCriterion(SelectBuilder.equalTo("ScreenId",
                                                     screenId),
                                        LogicalOperator.And,
                                        SelectBuilder.equalTo("TabId",
                                                          screenTabId));
        ArrayList<String> customFieldIds =
          queryIds("Id", "ScreenTabFields", criteria);

        // Only ids beginning with customfield_ are kept, and the set drops any id found on several
        // tabs or screens.
        for (String customFieldId : customFieldIds)
          if (Checks.startsWith(customFieldId, "customfield_",
                                       true))
            customFields.add(customFieldId);
      }
    }

    return customFields;
  }

  private ArrayList<String> queryIds(String nameOfExpression,
                                     String tableName,
                                     Criterion criteria)
    throws QueryException {
    // Reads one column from the named table under the project key and the JIRA source, keeping
    // only non-empty values in row order.
    SelectBuilder select =
      new SelectBuilder().column(nameOfExpression).from(this.mProjectKey,
                                                              "JIRA",
                                                              tableName).where(criteria);
    ResultRow[] matchingEntries =
      QueryRunner.execute(select.build(), mSession);
    ArrayList<String> result = new ArrayList<String>();
    for (ResultRow matchingEntry : matchingEntries) {
      String value = matchingEntry.getString(nameOfExpression);
      if (!Checks.isEmpty(value))
        result.add(value);
    }
    return result;
  }

  /**
   * Copies each non-empty value not yet in the set to output and records it, keeping first-seen
   * order: source [a, b, a] with set {b} adds only a.
   */
  private static void addUnique(ArrayList<String> source,
                                HashSet<String> shouldContains,
                                ArrayList<String> output) {
    for (String val : source) {
      if (!Checks.isEmpty(val) && !shouldContains.contains(val)) {
        shouldContains.add(val);
        output.add(val);
      }
    }
  }
}
