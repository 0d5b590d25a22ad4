/*
 * Picks the metadata source for a connection in a fixed order. The connection-scoped cache setting
 * wins, then cachemetadata wraps prefixed metadata in a cache, and otherwise the connection's
 * metadata is read directly without a cache.
 */
package SolviVan;

class MetadataCacheFactory {
	public AbstractDatabaseMetadata createCache(Context connection) throws Exception {
		AbstractDatabaseMetadata result;
		if (connection.getBoolParam(SettingKey.UseConnectionScopedMetadataCache, false)) {
			result = new CachingMetadata(new ConnectionMetadata(connection), connection);
		} else if (PlatformUtil.toBoolean(connection.getParam("cachemetadata"), false)) {
			String prefix = connection.getParam("SchemaCachePrefix");
			result = new CachingMetadata(new PrefixedMetadata(connection, prefix), connection);
		} else {
			result = new DirectMetadata(connection);
		}
		return result;
	}
}
