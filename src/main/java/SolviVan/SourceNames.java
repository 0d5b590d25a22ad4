package SolviVan;

/**
 * Names of the tables a statement reads its rows from (the source of an INSERT ... SELECT).
 */
public final class SourceNames {
    private SourceNames() {
    }

    /**
     * Whether the name, plain or as "[catalog].[schema].[table]", names a table.
     */
    public static boolean isTableName(String name) {
        return !PlatformUtil.isEmpty(name) && !PlatformUtil.isEmpty(DataCache.resolve(name).getName());
    }
}
