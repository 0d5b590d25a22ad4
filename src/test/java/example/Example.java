/*
 * Runnable demo. It writes a two-issue seed to a temp file, starts the Jira server from the stubs
 * and connects with Basic auth through DriverManager. It prints the driver's version, how many
 * connection properties it describes, and then the DEMO issues. The finally block stops the server
 * and deletes the seed file even when the query throws.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import stubs.jira.JiraStandIn;

/**
 * The README's example: starts the Jira stand-in on 127.0.0.1 with a small seed, gets a Connection
 * through DriverManager and prints the issues of one project.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Path seed = Files.createTempFile("jira-seed", ".json");
        Files.writeString(seed, "{\"users\": [{\"accountId\": \"u1\", \"name\": \"admin\", \"displayName\": \"Ada Admin\"}],"
                + " \"projects\": [{\"key\": \"DEMO\", \"name\": \"Demo\", \"lead\": \"admin\"}],"
                + " \"issues\": [{\"key\": \"DEMO-1\", \"fields\": {\"summary\": \"Set up the board\", \"project\": \"DEMO\", \"assignee\": \"admin\"}},"
                + " {\"key\": \"DEMO-2\", \"fields\": {\"summary\": \"Write the docs\", \"project\": \"DEMO\"}}]}");
        JiraStandIn jira = JiraStandIn.start(0, seed);
        // These credentials must match the User and Password in the URL below.
        jira.setCredentials("admin", "secret");
        try {
            // The host and port come from baseUrl(), so the URL is only known after the server has
            // started.
            String url = "jdbc:jira:URL=" + jira.baseUrl() + ";AuthScheme=Basic;User=admin;Password=secret";
            Driver driver = DriverManager.getDriver(url);
            System.out.println("Driver version: " + driver.getMajorVersion() + "." + driver.getMinorVersion());
            // getPropertyInfo with empty Properties lists the properties the driver describes;
            // only their count is printed.
            System.out.println("Properties reported: " + driver.getPropertyInfo(url, new Properties()).length);
            try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement();
                     ResultSet rs = st.executeQuery("SELECT Key, Summary, StatusName FROM Issues WHERE ProjectKey = 'DEMO' ORDER BY Key")) {
                while (rs.next()) {
                    System.out.println(rs.getString("Key") + " | " + rs.getString("Summary") + " | " + rs.getString("StatusName"));
                }
            }
        } finally {
            jira.stop();
            Files.delete(seed);
        }
    }
}
