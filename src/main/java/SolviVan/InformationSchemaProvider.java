package SolviVan;

/**
 * <p>
 * DataProvider for the system database INFORMATION_SCHEMA.
 * </p>
 */
final class InformationSchemaProvider extends DataProvider
{
    // Werte
    private final int defaultLimit = 24;
    
    /**
     * Konstruktor der Klasse InformationSchemaProvider. 
     */
    public InformationSchemaProvider()
    {
        // The default name is INFORMATION_SCHEMA. The named constructor changes only the name, not
        // the database setting.
        super("INFORMATION_SCHEMA", "ProviderBase", "database=INFORMATION_SCHEMA");
    }

    /**
     * Konstruktor der Klasse InformationSchemaProvider.
     * 
     * @param name String
     */
    public InformationSchemaProvider(String name)
    {
        super(name, "ProviderBase", "database=INFORMATION_SCHEMA");
    }

    /**
     * Grant a user a minimum privilege level. Does nothing here.
     *
     * @param username   user to be granted the permission
     * @param privilege the privilege level
     * @throws Exception
     */
    @Override
    public void grantPrivilegeLevel(final String username, final int privilege)
    throws Exception
    {
        // Nichts tun
    }

    /**
     * Grant a user access to a specified privilege for this entity. Does nothing here.
     *
     * @param username user to be granted the permission
     * @param privilege the privilege to grant
     * @throws Exception
     */
    @Override
    public void grantPrivilege(final String username, Privilege privilege)
    throws Exception 
    {
        // Nichts tun
    }

    /**
     * return true is the user has specified permission
     *
     * @param username the user to query
     * @param permission the permission to query
     * @return true is the user has specified permission; otherwise false
     * @throws Exception
     */
    @Override
    public boolean hasPrivilege(final String username, final Privilege permission)
    throws Exception
    {
        // Lesende Berechtigungen sind immer erlaubt
        if ((permission == Privilege.Select_priv) ||
                (permission == Privilege.Show_db_priv) ||
                (permission == Privilege.Show_view_priv) ||
                (permission == Privilege.Execute_priv))
        {
            // Select, Show_db, Show_view and Execute are granted to every user, and the username
            // is ignored. Because the grant methods do nothing, every other privilege is always
            // refused.
            return true;
        }

        // Bei allen anderen Berechtigungen von False ausgehen
        return false;
    }

    /**
     * List of tables in this provider.
     *
     * @return array of table names
     */
    @Override
    public String[] getTableNames() 
    {
        // This provider always reports no tables.
        return new String[0];
    }
}
