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
}
