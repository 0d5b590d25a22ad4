package SolviVan;

/**
 * A stored procedure (ProcedureMetadata) under the name AbstractDatabaseMetadata uses.
 */
public class ProcedureInfo extends ProcedureMetadata {
    public ProcedureInfo(String catalogName, String schemaName, String name, String description) {
        super(catalogName, schemaName, name, description);
    }
}
