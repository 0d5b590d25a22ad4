/*
 * Registers schemas for a catalog by filling the statement's settings and calling apply once per
 * schema. A fixed base schema comes first, then one schema per project row read from the catalog's
 * Projects table in name order. The Projects connection setting decides which projects qualify. A
 * project whose type resolves to 1 also gets its service desk id from a ServiceDesks lookup that
 * is loaded when first needed. Schema names are optionally simplified and made unique against
 * every name used earlier in the run.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Loads details about available JIRA projects and creates one schema entry per project.
 */
public class JiraCatalogLoader implements Command
{

    private Parameters settings;
    private String catalogName;
    private Context connection;
    private boolean useSimpleNames;
    /**
     * Holds every schema name handed out so far, so uniqueName can avoid repeats across the base
     * and project schemas.
     */
    private HashSet<String> usedSchemaNames = new HashSet<String>();
    /**
     * Stays null until the first project that needs a service desk id, then is loaded once and
     * reused.
     */
    private Hashtable<String, String> serviceDeskIds;

    @Override
    public void execute(Context connection, Value source, QueryState state) throws JiraException
    {
        // The settings and catalog name must be set before addSchema, which writes through them.
        this.settings = state.getContext();
        this.catalogName = settings.getString("CatalogName");
        this.connection = connection;
        this.useSimpleNames = connection.getBoolean("UseSimpleNames", false);
        addSchema("JIRA");
        List<String> projectKeys = getProjectKeys();
        addProjectSchemas(projectKeys);
    }

    /// <summary>
    /// Gets a list of project keys return all objects that are in this list. When "*", return all objects.
    /// </summary>
    /// <returns>The project keys.</returns>
    private List<String> getProjectKeys()
    {
        List<String> projectKeys = new ArrayList<String>();
        String value = connection.get("Projects");
        // An empty setting returns null, so addProjectSchemas adds no project schemas; "*" returns
        // an empty list, which allows every project. Example: "ABC, ,DEF" yields [ABC, DEF]
        // because blank keys are dropped after trimming.
        if (PlatformUtil.isNullOrEmpty(value)) {
            return null;
        } else if (!PlatformUtil.equalsIgnoreCase(value, "*")) {
            for (final String projectKey : PlatformUtil.split(value, true, ",")) {
                final String trimmedKey = PlatformUtil.trim(projectKey);
                if (!PlatformUtil.isNullOrEmpty(trimmedKey)) {
                    projectKeys.add(trimmedKey);
                }
            }
        }
        return projectKeys;
    }

    private void addProjectSchemas(List<String> projectKeys) throws JiraException 
    {
        if (projectKeys == null) {
            return;
        }

        final QueryTable query = buildProjectQuery();
        final Record[] records = RecordLoader.loadRecords(new Value(query), connection);
        for (final Record record : records) {
            final String key = record.get("Key");
            final String projectId = record.get("Id");
            final String name = record.get("Name");
            final String projectTypeKey = record.get("ProjectTypeKey");
            // An empty key list allows every row; otherwise the row's key must be found in the
            // list.
            final boolean allowed = (projectKeys.size() == 0 || PlatformUtil.contains(projectKeys, key, true) ||
                PlatformUtil.contains(projectKeys, key, true));
            // Rows with an empty key or name produce no schema.
            if (allowed && !PlatformUtil.isNullOrEmpty(key) && !PlatformUtil.isNullOrEmpty(name)) {
                String serviceDeskId = null;
                if (ProjectTypeResolver.resolveProjectType(projectTypeKey) == 1) {
                    serviceDeskId = getServiceDeskProjectId(projectId);
                }
                // The schema name is the project name put into the {0}_Project pattern and then
                // passed through toSchemaName.
                addSchemaEntry(PlatformUtil.formatMessage("{0}_Project", name), key, projectId, projectTypeKey, serviceDeskId);
            }
        }
    }

    private QueryTable buildProjectQuery()
    {
        return new TableBuilder()
            .select(new String[] { "Key", "Id", "Name", "ProjectTypeKey" })
            .from(catalogName, "JIRA", "Projects")
            .orderBy("Name")
            .build();
    }

    private String getServiceDeskProjectId(String projectId) throws JiraException {
        if (serviceDeskIds == null) {
            serviceDeskIds = loadServiceDeskIds();
        }
        // A project with no ServiceDesks row gets null.
        return serviceDeskIds.get(projectId);
    }

    private Hashtable<String, String> loadServiceDeskIds() throws JiraException {
        final QueryTable table = new TableBuilder()
            .select(new String[] { "Id", "ProjectId" })
            .from(catalogName, "JIRA", "ServiceDesks")
            .build();
        final Record[] records = RecordLoader.loadRecords(new Value(table), connection);
        final Hashtable<String, String> result = new Hashtable<String, String>();
        for (final Record record : records) {
            final String projectId = record.get("ProjectId");
            final String serviceDeskId = record.get("Id");
            // Rows missing either id are dropped, and a repeated ProjectId keeps the last row
            // read.
            if (!PlatformUtil.isNullOrEmpty(projectId) && !PlatformUtil.isNullOrEmpty(serviceDeskId)) {
                result.put(projectId, serviceDeskId);
            }
        }
        return result;
    }

    private void addSchema(final String name) throws JiraException {
        addSchemaEntry(name, null, null, null, null);
    }

    private void addSchemaEntry(
        String name, String key, String projectId, String projectTypeKey, String serviceDeskId)
        throws JiraException
    {
        String schemaName = toSchemaName(name);
        // The same settings object is reused for every schema, and all eight values are set on
        // each call; the base schema passes null for the four project values. apply runs only
        // after all of them are set.
        settings.set("BaseCatalogName", catalogName);
        settings.set("CatalogName", catalogName);
        settings.set("BaseSchemaName", schemaName);
        settings.set("SchemaName", schemaName);
        settings.set("other:ProjectKey", key);
        settings.set("other:ProjectId", projectId);
        settings.set("other:ProjectTypeKey", projectTypeKey);
        settings.set("other:ServiceDeskId", serviceDeskId);
        settings.apply();
    }

    private String toSchemaName(String value)
    {
        if (useSimpleNames) {
            // Simplifying happens before the uniqueness check, so two names that simplify to the
            // same text still end up distinct.
            value = PlatformUtil.simplify(value);
        }
        return PlatformUtil.uniqueName(usedSchemaNames, value, true);
    }
}
