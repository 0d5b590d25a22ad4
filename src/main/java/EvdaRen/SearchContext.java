package EvdaRen;

import SolviVan.ConnectionSession;
import SolviVan.DataCache;
import SolviVan.DataRecord;
import SolviVan.JiraCommandRunner;
import SolviVan.SqlTypes;
import SolviVan.TableProvider;
import java.sql.DatabaseMetaData;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * What a table-valued function runs with: the connection (its settings, its procedures' metadata,
 * the engine to run statements on its tables) and the request of the SELECT that calls it.
 */
public class SearchContext {
    private final ConnectionSession session;
    private final TableProvider provider;
    private final OperationRequest request;

    public SearchContext(ConnectionSession session, TableProvider provider, OperationRequest request) {
        this.session = session;
        this.provider = provider;
        this.request = request;
    }

    public ConnectionSession getSession() {
        return session;
    }

    public TableProvider getProvider() {
        return provider;
    }

    public OperationRequest getRequest() {
        return request;
    }

    /**
     * The connection setting of that name (names ignore case, spaces and underscores), or the
     * default when it is not set.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        Hashtable<?, ?> settings = session.getConfig() == null ? null : session.getConfig().getSettings();
        Object value = settings == null ? null
            : settings.get(name.replace(" ", "").replace("_", "").toLowerCase(Locale.ROOT));
        return value == null ? defaultValue : "true".equalsIgnoreCase(String.valueOf(value).trim());
    }

    /**
     * All the metadata rows of the procedure: its input parameters (column type 1) and its result
     * columns (column type 3).
     */
    public TableMetadata getProcedureColumns(String container, String database, String name) throws JiraException {
        return procedureMetadata(container, database, name, true);
    }

    /**
     * The input parameters of the procedure (column type 1), in their declared order.
     */
    public TableMetadata getProcedureParameters(String container, String database, String name) throws JiraException {
        return procedureMetadata(container, database, name, false);
    }

    private TableMetadata procedureMetadata(String container, String database, String name, boolean results) throws JiraException {
        List<DataRecord> records;
        try {
            records = JiraCommandRunner.procedureParameters(session.getProviderConnection(), new DataCache(container, database, name));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw CoreErrors.create(ErrorCategory.CORE, e.getMessage());
        }
        TableMetadata metadata = new TableMetadata();
        for (DataRecord record : records) {
            boolean input = "INPUT".equalsIgnoreCase(record.get("Direction"));
            if (input || results) {
                int type = SqlTypes.fromName(JiraCommandRunner.typeName(record.get("DataTypeName")));
                metadata.add(new ColumnInfo(container, database, name, record.get("ParameterName"), input ? DatabaseMetaData.procedureColumnIn : DatabaseMetaData.procedureColumnResult,
                    type, 0, 2000, 0));
            }
        }
        return metadata;
    }

    /**
     * The SQL dialect of the statements built for this connection: the engine's only one.
     */
    public Object getDialect() {
        return null;
    }

    /**
     * How bound values are formatted: as the engine's parameters give them.
     */
    public Object getValueFormat() {
        return null;
    }
}
