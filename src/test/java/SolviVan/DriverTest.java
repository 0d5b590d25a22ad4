package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.jira.JIRAConnection;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Find the driver, describe its properties, connect. */
class DriverTest {
    @AfterEach
    void reset() {
        System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
        JiraDriver.runtimeKey = null;
    }

    private static Hashtable settings(Connection conn) throws SQLException {
        return conn.unwrap(JIRAConnection.class).getSession().getConfig().getSettings();
    }

    private static DriverPropertyInfo find(DriverPropertyInfo[] infos, String name) {
        return Arrays.stream(infos).filter(i -> i.name.equals(name)).findFirst().orElse(null);
    }

    @Test
    void findsTheDriverForItsPrefixesInAnyCase() throws SQLException {
        for (String url : new String[] {"jdbc:jira:URL=x", "JDBC:CData:Jira:URL=x", "jira:jdbc:jira:URL=x", "Jira:JDBC:CDATA:JIRA:"}) {
            assertInstanceOf(JiraDriver.class, DriverManager.getDriver(url), url);
        }
        assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other:URL=x"));
        assertThrows(SQLException.class, () -> DriverManager.getDriver("other:jdbc:jira:URL=x"));
    }

    @Test
    void cdataPrefixOnlySwitchesThePlainPrefixOff() throws SQLException {
        System.setProperty("cdata.jdbc.useCDataPrefixOnly", "TRUE");
        Driver driver = new JiraDriver();
        assertFalse(driver.acceptsURL("jdbc:jira:URL=x"));
        assertTrue(driver.acceptsURL("jdbc:cdata:jira:URL=x"));
        assertTrue(driver.acceptsURL("jira:jdbc:jira:URL=x"));
        assertNull(driver.connect("jdbc:jira:URL=x", new Properties()));
    }

    @Test
    void describesPropertiesWithCallerValuesAndUrlOverrides() throws SQLException {
        Properties info = new Properties();
        info.setProperty("authscheme", "Basic");
        info.setProperty("apiversion", "REST_V3");
        Driver driver = DriverManager.getDriver("jdbc:jira:");
        DriverPropertyInfo[] infos = driver.getPropertyInfo("jdbc:jira:apiversion=REST_V2;timeout = 5 ;Timeout=7", info);
        assertEquals(98, infos.length);
        DriverPropertyInfo auth = find(infos, "AuthScheme");
        assertEquals("Basic", auth.value);
        assertFalse(auth.required);
        assertTrue(Arrays.asList(auth.choices).contains("APIToken"));
        assertEquals("REST_V2", find(infos, "APIVersion").value);
        assertEquals("5", find(infos, "Timeout").value);
        assertTrue(find(infos, "URL").required);
        assertNotNull(find(infos, "User "));
        assertNotNull(find(infos, "Password "));
        assertEquals("OAuth", find(new JiraDriver().getPropertyInfo("jdbc:cdata:jira:", null), "AuthScheme").value);
    }

    @Test
    void describesUrlSettingsAsConnectReadsThem() throws SQLException {
        DriverPropertyInfo[] infos = new JiraDriver().getPropertyInfo("JDBC:JIRA:AuthScheme=Basic;API_Version=REST_V3", new Properties());
        assertEquals("Basic", find(infos, "AuthScheme").value);
        assertEquals("REST_V3", find(infos, "APIVersion").value);
    }

    @Test
    void productPrefixReportsTheProductDefinitions() throws SQLException {
        DriverPropertyInfo[] infos = new JiraDriver().getPropertyInfo("jira:jdbc:jira:AuthScheme=Basic", new Properties());
        assertEquals(240, infos.length);
        DriverPropertyInfo auth = find(infos, "AuthScheme");
        assertEquals("OAuth", auth.value);
        assertEquals(8, auth.choices.length);
        assertTrue(find(infos, "APIToken").required);
        assertNull(find(infos, "AcceptLanguage").choices);
    }

    @Test
    void connectMergesPropertiesDefaultsUrlAndRuntimeKey() throws SQLException {
        Properties props = new Properties();
        props.setProperty("User", "a");
        props.setProperty("Password", "p");
        props.setProperty("API_Version", "REST_V3");
        JiraDriver.runtimeKey = "key";
        try (Connection conn = DriverManager.getConnection("jdbc:jira:URL=http://127.0.0.1:1;User = b ;Auth Scheme='Basic'", props)) {
            assertFalse(conn.isClosed());
            Hashtable s = settings(conn);
            assertEquals("b", s.get("user"));
            assertEquals("p", s.get("password"));
            assertEquals("REST_V3", s.get("apiversion"));
            assertEquals("Basic", s.get("authscheme"));
            assertEquals("http://127.0.0.1:1", s.get("url"));
            assertEquals("Basic", s.get("apitokentype"));
            assertFalse(s.containsKey("charset"));
            assertEquals("key", s.get("rtk"));
            assertNull(s.get("driverconfigonly"));
            assertEquals("jdbc:jira:URL=http://127.0.0.1:1;User = b ;Auth Scheme='Basic'", conn.unwrap(JIRAConnection.class).getSession().getUrl());
            conn.close();
            assertTrue(conn.isClosed());
        }
    }

    @Test
    void connectRefusesUnknownPropertyNamesUnlessValidationIsOff() throws SQLException {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:jira:URL=x;Colour=red"));
        assertTrue(e.getMessage().contains("colour"), e.getMessage());
        Properties props = new Properties();
        props.setProperty("Flavour", "x");
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:jira:URL=x", props));
        assertTrue(e.getMessage().contains("flavour"), e.getMessage());
        try (Connection conn = DriverManager.getConnection("jdbc:jira:novalidation:URL=x;Colour=red", props)) {
            assertEquals("red", settings(conn).get("colour"));
        }
        try (Connection conn = DriverManager.getConnection("jdbc:jira:URL=x;_persist_Some_Thing=1")) {
            assertEquals("1", settings(conn).get("_persist_some_thing"));
        }
    }

    @Test
    void configUrlMarksDriverConfigOnlyAndBadTextIsAnSqlError() throws SQLException {
        try (Connection conn = DriverManager.getConnection("jdbc:cdata:jira:config:URL=x", new Properties())) {
            assertEquals("true", settings(conn).get("driverconfigonly"));
        }
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:jira:URL=\"x", new Properties()));
    }
}
