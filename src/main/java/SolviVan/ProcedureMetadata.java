package SolviVan;

/**
 * One stored procedure as the metadata readers list it (the "listprocedures" operation's row):
 * its catalog, schema, name and description. ProcedureInfo is the same concept under the name
 * AbstractDatabaseMetadata uses.
 */
public class ProcedureMetadata {
    private final String catalogName;
    private final String schemaName;
    private final String name;
    private final String description;

    public ProcedureMetadata(String catalogName, String schemaName, String name, String description) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.name = name;
        this.description = description;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
