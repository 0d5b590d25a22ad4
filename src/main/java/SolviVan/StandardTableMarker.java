package SolviVan;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * listtables: lists the provider's tables (the JiraTableSchemas definitions, by name) in the
 * schema asked for, each marked IsStandardTable=true, with its name, TABLE or VIEW, description and
 * its other:* attributes. A definition's other:schemascope places it: "information_schema" tables
 * are listed in the "JIRA" schema only, "common" ones in every schema, SERVICE_MANAGEMENT_PROJECT
 * ones in the schema of a project with a service desk only; one without a scope in every schema.
 * A service desk's schema also lists the desk's queues as views (addQueues), marked
 * IsStandardTable only when named like a built-in queue.
 */
public class StandardTableMarker implements Command {

	private Parameters settings;
	private String catalogName;
	private String schemaName;

	@Override
	public void execute(Context connection, Value source, QueryState state) throws JiraException {
		this.settings = state.getContext();
		this.catalogName = JiraSchemaUtil.getCatalogName(settings);
		this.schemaName = JiraSchemaUtil.getSchemaName(settings);

		final boolean projectSchema = !PlatformUtil.equalsIgnoreCase(schemaName, "JIRA");
		boolean serviceDesk = false;
		String serviceDeskId = null;
		if (projectSchema) {
			final SchemaInfo schema = ConnectionStringParser.getSchema(connection, catalogName, schemaName);
			// A schema the catalog does not list has no tables.
			if (schema == null) {
				return;
			}
			serviceDeskId = schema.getProperty("other:ServiceDeskId");
			serviceDesk = !PlatformUtil.isNullOrEmpty(serviceDeskId);
		}

		for (final Hashtable<String, String> definition : new TreeMap<String, Hashtable<String, String>>(
				JiraTableSchemas.getSchemas()).values()) {
			final String scope = getAttribute(definition, "other:schemascope");
			final boolean listed;
			if (PlatformUtil.equalsIgnoreCase(scope, "information_schema")) {
				listed = !projectSchema;
			} else if (PlatformUtil.equalsIgnoreCase(scope, "SERVICE_MANAGEMENT_PROJECT")) {
				listed = projectSchema && serviceDesk;
			} else {
				listed = true;
			}
			if (listed) {
				addTable(definition);
			}
		}
		if (serviceDesk) {
			addQueues(connection, serviceDeskId);
		}
	}

	/**
	 * The service desk's queues, each a VIEW (QueueIssueCollector reads them from the server and
	 * registers them with the connection, TableRegistry), in the order the server lists them. The
	 * queues are read in a statement context of their own, so their rows stay out of this list.
	 */
	private void addQueues(final Context connection, final String serviceDeskId) throws JiraException {
		final ResultDocument queueContext = new ResultDocument();
		queueContext.setObject("connection", connection);
		new QueueIssueCollector(queueContext, connection).loadQueues(serviceDeskId);
		for (final TableDefinition queue : TableRegistry.getTables(connection)) {
			if (serviceDeskId.equals(queue.getOption("other:queueViewServiceDeskId"))) {
				final Hashtable<String, String> definition = new Hashtable<String, String>(queue.getOptions());
				definition.put("title", queue.getName());
				definition.put("type", queue.getKind());
				if (queue.getDescription() != null) {
					definition.put("description", queue.getDescription());
				}
				addTable(definition);
			}
		}
	}

	/**
	 * Writes one table row and emits it; the next row starts empty.
	 */
	private void addTable(final Hashtable<String, String> definition) throws JiraException {
		settings.set("CatalogName", catalogName);
		settings.set("SchemaName", schemaName);
		settings.set("TableName", definition.get("title"));
		settings.set("BaseCatalogName", catalogName);
		settings.set("BaseSchemaName", schemaName);
		settings.set("TableType", definition.get("type"));
		settings.set("Description", definition.get("description"));
		for (final Map.Entry<String, String> attribute : new TreeMap<String, String>(definition).entrySet()) {
			final String name = attribute.getKey();
			if (!PlatformUtil.isOneOf(new String[] { "type", "title", "description" }, name, true)) {
				settings.set(name, attribute.getValue());
			}
		}
		if (!definition.containsKey("IsStandardTable")) {
			settings.set("IsStandardTable", PlatformUtil.toText(true));
		}
		settings.apply();
	}

	/** An attribute of the definition by name, ignoring case (other:schemascope is also spelt other:schemaScope). */
	private static String getAttribute(final Hashtable<String, String> definition, final String name) {
		for (final Map.Entry<String, String> attribute : definition.entrySet()) {
			if (PlatformUtil.equalsIgnoreCase(attribute.getKey(), name)) {
				return attribute.getValue();
			}
		}
		return null;
	}
}
