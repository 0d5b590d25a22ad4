package SolviVan;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Common base of the driver: checks incoming property names against the set the driver knows.
 */
public abstract class BaseDriver {
    private final DisplaySizer displaySizer = new DisplaySizer();

    static {
        try {
            DriverManager.registerDriver(new JiraDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Refuses a normalized (lower-case, no spaces or underscores) name that is not in knownProps.
     */
    protected void validatePropertyName(HashSet knownProps, String name) throws SQLException {
        if (!knownProps.contains(name)) {
            throw new SQLException("The connection property [" + name + "] is not recognized.");
        }
    }

    /**
     * The display widths result metadata reports for the columns of this driver's connections.
     */
    public DisplaySizer getDisplaySizer() {
        return displaySizer;
    }
}
