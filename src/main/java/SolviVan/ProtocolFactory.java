/*
 * Creates and opens a protocol for a dialect name. Only MYSQL, compared ignoring case, is
 * supported; any other dialect raises an error that names it.
 */
package SolviVan;

class ProtocolFactory extends ProtocolProvider {
    public static String MYSQL = "MYSQL";
    public static String TDS = "TDS";

    @Override
    public Protocol create(String databaseUrl, String dialect, ProtocolSettings preferences) throws DriverException {
        // dialect must be non-null for this comparison.
        if (dialect.equalsIgnoreCase(MYSQL)) {
            // Settings go in before init, and init runs before open with default
            // ConnectionOptions.
            Protocol result = new MySqlProtocol();
            ((MySqlProtocol) result).setSettings(preferences);
            ((MySqlProtocol) result).init();
            result.open(databaseUrl, new ConnectionOptions());
            return result;
        } else {
            throw ErrorFactory.create("",
                    ErrorFactory.format("The {0} protocol is not supported in this version of {1}.",
                            new Object[]{dialect, dialect + " Remoting JDBC"}),
                    new Object[0]);
        }
    }

}
