package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** The OAuth procedures and OAuth 1.0 signed requests against the stand-in's sign-in endpoints. */
class OAuthTest extends StandInTest {
    @Override
    String seed() {
        return """
          {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
           "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
           "issues": [{"key": "A-1", "fields": {"summary": "first", "project": "A"}}]}
          """;
    }

    /** A new RSA key pair whose private key is written to the file as a PKCS#8 PEM key. */
    KeyPair keyFile(String name) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Files.writeString(dir.resolve(name), "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
        return pair;
    }

    /** Opens the authorization URL as ann, who approves; the Location of the redirect to the callback. */
    static String approve(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) URI.create(url).toURL().openConnection();
        http.setInstanceFollowRedirects(false);
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ann:token1".getBytes(StandardCharsets.UTF_8)));
        assertEquals(302, http.getResponseCode());
        return http.getHeaderField("Location");
    }

    static String param(String location, String name) {
        Matcher m = Pattern.compile("[?&]" + name + "=([^&]+)").matcher(location);
        assertTrue(m.find(), location);
        return m.group(1);
    }

    /** Runs the procedure with the named inputs (name, value, ...); its one row's values of the columns. */
    static List<String> call(Connection conn, String procedure, String[] inputs, String... columns) throws SQLException {
        try (CallableStatement cs = conn.prepareCall(procedure)) {
            for (int i = 0; i < inputs.length; i += 2) cs.setString(inputs[i], inputs[i + 1]);
            assertTrue(cs.execute());
            ResultSet rs = cs.getResultSet();
            assertTrue(rs.next());
            List<String> values = new ArrayList<>();
            for (String column : columns) values.add(rs.getString(column));
            return values;
        }
    }

    static List<String> keys(Connection conn) throws SQLException {
        try (Statement st = conn.createStatement()) {
            return column(st.executeQuery("SELECT Key FROM Issues"), "Key");
        }
    }

    @Test
    void oauth1SignsInAndSignsEachRequestWithTheApplicationLinkKey() throws Exception {
        jira.setDeploymentType("Server");
        jira.oauth().addConsumer("jdbc-link", keyFile("link.pem").getPublic());
        keyFile("other.pem");
        String settings = "jdbc:jira:URL=" + jira.baseUrl() + ";AuthScheme=OAuth;OAuthVersion=1.0;OAuthClientId=jdbc-link;"
                + "CallbackURL=http://127.0.0.1/callback;CertificateStoreType=PEMKEY_FILE;CertificateStore=";
        String accessToken;
        try (Connection conn = DriverManager.getConnection(settings + dir.resolve("link.pem"))) {
            List<String> request = call(conn, "GetOAuthAuthorizationURL", new String[0], "URL", "AuthToken", "AuthKey");
            assertTrue(request.get(0).startsWith(jira.baseUrl() + "/plugins/servlet/oauth/authorize?oauth_token="), request.get(0));
            String[] inputs = {"AuthToken", request.get(1), "Verifier", param(approve(request.get(0)), "oauth_verifier")};
            List<String> access = call(conn, "GetOAuthAccessToken", inputs, "OAuthAccessToken", "OAuthAccessTokenSecret");
            assertNotNull(access.get(1));
            accessToken = access.get(0);
            SQLException e = assertThrows(SQLException.class, () -> call(conn, "GetOAuthAccessToken", inputs, "OAuthAccessToken"));
            assertTrue(e.getMessage().contains("The OAuth sign-in at") && e.getMessage().contains("token_rejected"), e.getMessage());
        }
        try (Connection conn = DriverManager.getConnection(settings + dir.resolve("link.pem") + ";OAuthAccessToken=" + accessToken)) {
            assertEquals(List.of("A-1"), keys(conn));
        }
        try (Connection conn = DriverManager.getConnection(settings + dir.resolve("other.pem") + ";OAuthAccessToken=" + accessToken)) {
            SQLException e = assertThrows(SQLException.class, () -> keys(conn));
            assertTrue(e.getMessage().contains("401"), e.getMessage());
        }
    }

    @Test
    void oauth2ExchangesTheCodeAndRefreshesTheToken() throws Exception {
        jira.oauth().addClient("app", "s3cret");
        try (Connection conn = DriverManager.getConnection("jdbc:jira:URL=" + jira.baseUrl()
                + ";AuthScheme=OAuth;OAuthClientId=app;OAuthClientSecret=s3cret;CallbackURL=http://127.0.0.1/callback;Scope=read:jira-work offline_access")) {
            try (ResultSet rs = conn.getMetaData().getProcedureColumns(null, null, "GetOAuthAccessToken", null)) {
                assertEquals(List.of("Verifier", "CallbackURL", "OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn"), column(rs, "COLUMN_NAME"));
            }
            String url = call(conn, "GetOAuthAuthorizationURL", new String[] {"State", "s1"}, "URL").get(0);
            assertTrue(url.startsWith(jira.baseUrl() + "/authorize?") && url.contains("scope=read%3Ajira-work%20offline_access"), url);
            String location = approve(url);
            assertEquals("s1", param(location, "state"));
            String[] code = {"Verifier", param(location, "code")};
            List<String> tokens = call(conn, "GetOAuthAccessToken", code, "OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn");
            assertEquals("3600", tokens.get(2));
            SQLException e = assertThrows(SQLException.class, () -> call(conn, "GetOAuthAccessToken", code, "OAuthAccessToken"));
            assertTrue(e.getMessage().contains("Invalid authorization code."), e.getMessage());
            String[] refresh = {"OAuthRefreshToken", tokens.get(1)};
            List<String> refreshed = call(conn, "RefreshOAuthAccessToken", refresh, "OAuthAccessToken", "OAuthRefreshToken");
            assertNotEquals(tokens.get(0), refreshed.get(0));
            e = assertThrows(SQLException.class, () -> call(conn, "RefreshOAuthAccessToken", refresh, "OAuthAccessToken"));
            assertTrue(e.getMessage().contains("Unknown or invalid refresh token."), e.getMessage());
            try (Connection signedIn = DriverManager.getConnection("jdbc:jira:URL=" + jira.baseUrl() + ";AuthScheme=OAuth;OAuthAccessToken=" + refreshed.get(0))) {
                assertEquals(List.of("A-1"), keys(signedIn));
            }
        }
    }
}
