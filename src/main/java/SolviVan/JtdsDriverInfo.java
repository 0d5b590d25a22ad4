/*
 * Describes the jTDS JDBC driver by its class name; createInstance returns a new instance of this
 * same description.
 */
package SolviVan;

class JtdsDriverInfo extends DriverInfo {
    public JtdsDriverInfo() {
        super.setDriverClassName("net.sourceforge.jtds.jdbc.Driver");
    }

    @Override
    public String getDriverClassName() {
        return "net.sourceforge.jtds.jdbc.Driver";
    }

    @Override
    public DatabaseDriver createInstance() {
        return new JtdsDriverInfo();
    }
}
