package SolviVan;

/**
 * Keys of the engine's settings.
 */
public enum SettingKey {
    UseRSBTime,
    SupportsNegativePrecisionScale,
    AllowDateLiterals,
    SupportsMultipleCatalogs,
    SupportsMultipleSchemas,
    SupportsOnlyCatalogOrSchema,
    UseConnectionScopedMetadataCache,
    /** Comma-separated names of the procedures a connector lists with their columns (JdbcConnector). */
    CreateSchemaProcedures,
}
