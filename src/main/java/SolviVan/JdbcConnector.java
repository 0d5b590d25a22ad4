/*
 * Wraps one driver connection (a Context obtained through ConnectionRegistry) and exposes catalog
 * queries, statement execution and cache control over it. connect stores any failure in lastError
 * instead of throwing, and connectStrict turns that stored error back into an exception. Catalog
 * reads go through buildFilteredQuery, which appends LIKE filters for non-blank values and binds
 * them as numbered parameters. Every query method closes its cursor before its result in a finally
 * block and ignores errors from either close. The license check runs on the first connect of an
 * instance unless setInitialized(true) was called beforehand.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class JdbcConnector {
	private boolean active = false;
	private ConnectionRegistry driverFactory;
	private ResourceManager settings = new ResourceManager();
	private SettingsProvider settingsProvider = new SettingsProvider(settings);
	private Context connection;
	private Exception lastError;
	/**
	 * Set to true only after checkLicense completes without throwing, or through setInitialized;
	 * while it is true, connect skips the license check.
	 */
	private boolean initialized;

	public Context getConnection() {
		return connection;
	}

	/**
	 * A failure anywhere in this method, including the license check, is stored in lastError, so
	 * callers must check getLastError or use connectStrict.
	 */
	public void connect(String connectionString) {
		lastError = null;
		try {
			if (!initialized) {
				checkLicense(connectionString);
			}
			// The registry is created lazily on the first successful call and then reused by every
			// later connect on this instance.
			if (driverFactory == null) {
				driverFactory = ConnectionRegistry.create(settingsProvider);
			}
			// Overwrites the field on each call; if an exception is thrown before this assignment,
			// the previous connection stays in place.
			connection = (Context) driverFactory.connect("JDBC Driver",
					connectionString, null, null);

			if (connection != null && !connection.isOpen()) {
				connection.open();
			}
		} catch (Exception e) {
			this.lastError = e;
		}
	}

	/**
	 * Calls validate only when connect recorded no error; the captured exception is rethrown
	 * unchanged.
	 */
	public void connectStrict(String connectionString) throws Exception {
		connect(connectionString);
		if (lastError != null) {
			throw lastError;
		}
		connection.validate();
	}

	public void disconnect() {
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
			}
		}
	}

	public void releaseSettings() {
		if (settings != null) {
			try {
				settings.release();
			} catch (Exception e) {
			}
		}
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public Exception getLastError() {
		return lastError;
	}

	/**
	 * Returns an empty list when there is no connection. Each row holds catalog, schema, table,
	 * type and description, in that order.
	 */
	public List<String[]> getTables() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		Result result = null;
		Cursor cursor = null;
		try {
			if (this.connection != null) {
				result = query(this.connection,
						"select CatalogName, SchemaName, TableName, TableType, Description from sys_tables");
				cursor = result.execute();
				while (cursor.next()) {
					// Rows whose SchemaName equals UserViews, ignoring case, are left out here;
					// getViews returns them instead.
					if (cursor.get(1) != null
							&& PlatformUtil.equalsIgnoreCase(
									(String) cursor.get(1), "UserViews")) {
						continue;
					}

					list.add(new String[] { (String) cursor.get(0),
							(String) cursor.get(1), (String) cursor.get(2),
							(String) cursor.get(3), (String) cursor.get(4) });
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * Each row holds name, type, length, isKey, isReadOnly and description as strings. A null or
	 * blank catalog, schema or table adds no filter, so passing all three as null lists the
	 * columns of every table.
	 */
	public List<String[]> getColumns(String catalog, String schema,
			String table) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		Result result = null;
		Cursor cursor = null;
		try {
			String sourceQuery = "SELECT ColumnName, DataTypeName, Length, IsKey, IsReadOnly, Description FROM sys_tablecolumns";
			String[] fields = new String[] { "CatalogName", "SchemaName",
					"TableName" };
			String[] values = new String[] { catalog, schema, table };
			result = buildFilteredQuery(this.connection, sourceQuery, fields,
					values);
			cursor = result.execute(result.getFetchSize());
			int counter = 0;
			while (cursor.next()) {

				String columnName = (String) cursor.get(0);
				if (PlatformUtil.isBlank(columnName)) {
					// The counter advances only for blank names, so the first unnamed column
					// becomes UnknowColumn_0 and the second becomes UnknowColumn_1.
					columnName = "UnknowColumn_" + (counter++);
				}
				String dataTypeName = (String) cursor.get(1);
				if (PlatformUtil.isBlank(dataTypeName)) {
					dataTypeName = "string";
				}
				// Length is read as an Integer and written as decimal text, so 255 becomes "255".
				String length = ((Integer) cursor.get(2)).intValue() + "";
				if (PlatformUtil.isBlank(length)) {
					length = "";
				}
				// Both flags are read as Boolean values and stored in the row as "true" or
				// "false".
				boolean isKey = ((Boolean) cursor.get(3)).booleanValue();
				boolean isReadonly = ((Boolean) cursor.get(4)).booleanValue();
				String description = (String) cursor.get(5);
				if (PlatformUtil.isBlank(description)) {
					description = "";
				}
				String[] row = new String[] { columnName, dataTypeName, length,
						isKey + "", isReadonly + "", description };
				list.add(row);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * The instance's own connection takes precedence over the context argument. If the statement
	 * flags have bit 2 set and that context is closed, the method reconnects using the context's
	 * URL and rebinds the statement to the new connection. For example, flags 3 give 3 & 2 = 2,
	 * which triggers the reconnect.
	 */
	public Cursor runQuery(Context context, String sql) throws Exception {
		Context connectionContext = this.connection != null ? this.connection
				: context;
		StatementFactory statementFactory = connectionContext
				.getStatementFactory();
		Result result = statementFactory.create(connectionContext, 1, sql);
		int statementType = result.getFlags();
		if ((statementType & 2) > 0 && !connectionContext.isOpen()) {
			connect(connectionContext.getUrl());
			if (getLastError() != null) {
				throw getLastError();
			}
			result.reconnect(this.connection);
		}
		return result.execute(new ParameterList());
	}

	/**
	 * Only views in the UserViews schema are read, and each row keeps just catalog, schema and
	 * table, even though five columns are selected.
	 */
	public List<String[]> getViews() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		Result result = null;
		Cursor cursor = null;
		try {
			if (this.connection != null) {
				String sql = String
						.format(
								"SELECT CatalogName ,SchemaName ,TableName ,TableType, Description FROM sys_tables WHERE TableType = 'VIEW' AND SchemaName = '%s'",
								"UserViews");
				result = query(this.connection, sql);
				cursor = result.execute(result.getFetchSize());
				while (cursor.next()) {
					list.add(new String[] { (String) cursor.get(0),
							(String) cursor.get(1), (String) cursor.get(2) });
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * Builds a strict SelectQuery on the table named by viewName and sets its column to the SQL
	 * form of description. The query is rendered through SqlFormatter and executed with a null
	 * parameter list. Nothing happens when there is no connection.
	 */
	public void updateDescription(String viewName, String description)
			throws Exception {
		Result result = null;
		Cursor cursor = null;
		try {
			if (this.connection != null) {
				SqlContext context = this.connection.getSqlContext();
				SelectQuery query = new SelectQuery(context);
				query.setStrict(true);
				query.setTable(DataCache.parse(viewName).getName());
				query.setColumn(Value.of(description).getSql());
				SqlFormatter formatter = SqlFormatter.create(context);
				formatter.add(query);
				String sql = formatter.toSql();
				result = query(this.connection, sql);
				cursor = result.execute((ParameterList) null);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Produces one array of column maps for each procedure named in the CreateSchemaProcedures
	 * setting. Surrounding quotes are stripped from each name before lookup. A name is skipped
	 * unless it matches exactly one procedure and that procedure has at least one column. If an
	 * exception occurs, it is logged at level 3 and the maps collected so far are returned.
	 */
	public List<HashMap<String, Object>[]> getProcedures() {
		List<HashMap<String, Object>[]> list = new ArrayList<HashMap<String, Object>[]>();
		try {
			if (this.connection == null) {
				return list;
			}
			String[] procedureNames = this.connection
					.getList(SettingKey.CreateSchemaProcedures);
			for (String procedureName : procedureNames) {
				ProcedureInfo[] procedures = this.connection.getProcedures(
						this.connection.getCatalog(), this.connection
								.getSchema(), PlatformUtil
								.stripQuotes(procedureName));
				if (procedures == null || procedures.length != 1) {
					continue;
				}
				ProcedureColumn[] procedureColumns = this.connection
						.getProcedureColumns(this.connection.getCatalog(),
								this.connection.getSchema(), PlatformUtil
										.stripQuotes(procedureName));
				if (procedureColumns != null && procedureColumns.length > 0) {
					List<HashMap<String, Object>> procedureColumnList = new ArrayList<HashMap<String, Object>>();
					for (ProcedureColumn procedureColumn : procedureColumns) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("CatalogName", procedureColumn.getCatalogName());
						map.put("SchemaName", procedureColumn.getSchemaName());
						map.put("ProcedureName", procedureColumn
								.getProcedureName());
						map.put("ColumnName", procedureColumn.getColumnName());
						map.put("Default", procedureColumn.getOption("default"));
						map.put("Values", procedureColumn.getOption("values"));
						map.put("IsRequired", procedureColumn.isRequired());
						map.put("Description", procedureColumn.getDescription());
						map.put("DataTypeName", procedureColumn
								.getDataTypeName());
						// SupportsStreams is taken from the StreamOutput option and defaults to
						// false.
						map
								.put("SupportsStreams", PlatformUtil
										.toBoolean(procedureColumn
												.getOption("StreamOutput"),
												false));
						map.put("Direction", procedureColumn.getDirection());
						map.put("ProcedureDescription", procedures[0]
								.getDescription());
						procedureColumnList.add(map);
					}
					list.add(procedureColumnList.toArray(new HashMap[0]));
				}
			}
		} catch (Exception e) {
			if (connection.getLogger() != null) {
				connection.getLogger().log(3, Messages.GENERAL,
						PlatformUtil.stackTraceOf(e));
			}
		}
		return list;
	}

	/**
	 * Returns true at the first configured name that matches one or more procedures, unlike
	 * getProcedures, which requires exactly one match.
	 */
	public boolean hasProcedures() {
		try {
			if (this.connection != null) {
				String[] procedureNames = this.connection
						.getList(SettingKey.CreateSchemaProcedures);
				for (String procedureName : procedureNames) {
					ProcedureInfo[] procedures = this.connection
							.getProcedures(this.connection.getCatalog(),
									this.connection.getSchema(), PlatformUtil
											.stripQuotes(procedureName));
					if (procedures != null && procedures.length > 0) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			if (connection.getLogger() != null) {
				connection.getLogger().log(3, Messages.GENERAL,
						PlatformUtil.stackTraceOf(e));
			}
		}
		return false;
	}

	/**
	 * Returns false whenever the RealDB default is true. Otherwise it reports whether a Location
	 * is set, reading the connection's Location parameter or, without a connection, the
	 * DefaultLocation default.
	 */
	public boolean hasLocation() {
		try {
			if (PlatformUtil.toBoolean(ConfigDefaults.get("RealDB"), false)) {
				return false;
			}
			String location;
			if (this.connection != null) {
				location = this.connection.getParam("Location");
			} else {
				location = ConfigDefaults.get("DefaultLocation");
			}
			return !PlatformUtil.isBlank(location);
		} catch (Exception e) {
			if (connection.getLogger() != null) {
				connection.getLogger().log(3, Messages.GENERAL,
						PlatformUtil.stackTraceOf(e));
			}
		}
		return false;
	}

	/**
	 * Runs the command as statement type 4 with params bound. It returns true even when there is
	 * no connection and nothing is executed, and any failure is rethrown after the cleanup.
	 */
	public boolean executeUpdate(String command, ParameterList params)
			throws Exception {
		Result result = null;
		Cursor cursor = null;
		try {
			if (this.connection != null) {
				StatementFactory statementFactory = this.connection
						.getStatementFactory();
				int statementType = 4;
				result = statementFactory.create(this.connection,
						statementType, command);
				result.bind(params);
				cursor = result.execute();
			}
			return true;
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Sends RESET SCHEMA CACHE on the current connection with flags 1. Any exception makes the
	 * method return false instead of propagating.
	 */
	public boolean resetSchemaCache()
	{
		CacheResetStatement crst = null;
		Cursor c = null;
		try {
			crst = new CacheResetStatement();
			crst.setContext(this.connection);
			crst.setQuery(Value.of("RESET SCHEMA CACHE"));
			crst.setFlags(1);
			c = crst.execute(new ParameterList());
			return true;
		} 
		catch (Exception e) 
		{}
		finally
		{
		try {
				if (c != null)
					c.close();
			} catch (Exception e) {
			}
			try {
				if (crst != null)
					crst.close();
			} catch (Exception e) {
			}
		}
		
		return false;
	}

	private static Result query(Context context, String sql) throws Exception {
		return buildFilteredQuery(context, sql, new String[0], new String[0]);
	}
	
	private static Result buildFilteredQuery(Context context, String sourceQuery, String[] fields,
			String[] values) throws Exception {
		StringBuilder query = new StringBuilder();
		ParameterList parameters = new ParameterList();
		for (int i = 0; i < values.length; i++) {
			if (PlatformUtil.isBlank(values[i])) {
				continue;
			}
			if (query.length() > 0) {
				query.append(" AND ");
			} else {
				query.append(" WHERE ");
			}
			query.append(" " + fields[i] + " like @" + i);
			parameters.add(new Parameter(i + "", values[i]));
		}
		String sql = sourceQuery + query.toString();
		StatementFactory statementFactory = new StatementFactory();
		Result result = statementFactory.create(context, 1, sql);
		result.bind(parameters);
		return result;
	}

	/**
	 * OEMKey is preferred, and PLI is used only when OEMKey is blank. Full verification runs when
	 * no key was given or the given key is not valid. If verify throws, initialized stays false
	 * and connect retries the check on its next call.
	 */
	private void checkLicense(String connectionString) throws Exception {
		Hashtable<String, String> properties = parseProperties(connectionString);
		String licenseString = (String) properties.get("OEMKey");
		if (PlatformUtil.isBlank(licenseString)) {
			licenseString = (String) properties.get("PLI");
		}
		boolean hasPliLicense = !PlatformUtil.isBlank(licenseString);
		if (!hasPliLicense || !LicenseChecker.isValid(licenseString)) {
			int[] licenseStatus = new int[1];
			String runtimeKey = (String) properties.get("rtk");
			LicenseChecker.verify(15, getClass(), runtimeKey, hasPliLicense,
					licenseStatus);
		}
		initialized = true;
	}

	/**
	 * The first occurrence of each name wins. A non-blank "other" property is parsed as a nested
	 * connection string, and its keys are merged only where absent, so later top-level entries
	 * cannot override them. Null values are stored as empty strings, and entries with a null name
	 * are dropped.
	 */
	private static Hashtable<String, String> parseProperties(
			String connectionString) throws Exception {
		Hashtable<String, String> properties = new Hashtable<String, String>();
		PropertyReader reader = new PropertyReader(connectionString);
		Property property;

		while ((property = reader.next()) != null) {
			if (PlatformUtil.equalsIgnoreCase("other", property.name)
					&& !PlatformUtil.isBlank(property.value)) {
				Hashtable<String, String> otherProperties = ConnectionStringParser
						.parse(property.value);
				for (Enumeration<String> keys = otherProperties.keys(); keys
						.hasMoreElements();) {
					String key = (String) keys.nextElement();
					if (!properties.containsKey(key)) {
						properties.put(key, otherProperties.get(key));
					}
				}
			} else {
				if (property.name != null
						&& !properties.containsKey(property.name)) {
					properties.put(property.name,
							property.value == null ? "" : property.value);
				}
			}
		}
		return properties;
	}
}
