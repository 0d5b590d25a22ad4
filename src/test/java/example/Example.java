package example;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Properties;

/** The README's example: gets a Connection through DriverManager and prints what it got. */
public class Example {
  public static void main(String[] args) throws Exception {
    String url = "jdbc:jira:URL=http://127.0.0.1:8080;AuthScheme=Basic;User=admin;Password=secret";
    Driver driver = DriverManager.getDriver(url);
    System.out.println("Driver version: " + driver.getMajorVersion() + "." + driver.getMinorVersion());
    System.out.println("Properties reported: " + driver.getPropertyInfo(url, new Properties()).length);
    try (Connection conn = DriverManager.getConnection(url)) {
      System.out.println("Connection open: " + !conn.isClosed());
    }
  }
}
