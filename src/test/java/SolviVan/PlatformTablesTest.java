package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SELECT from the platform REST tables (projects, users, groups, schemes, filters, workflows, statuses) over the stand-in. */
class PlatformTablesTest extends StandInTest {
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}, {"accountId": "u2", "name": "bob", "displayName": "Bob Ray"}],
       "groups": [{"name": "devs", "members": ["ann"]}, {"name": "ops", "members": ["ann", "bob"]}],
       "permissionSchemes": [{"id": "0", "name": "Default Permission Scheme",
                              "permissions": [{"permission": "BROWSE_PROJECTS", "holder": {"type": "group", "parameter": "devs"}}]}],
       "applicationRoles": [{"key": "jira-software", "name": "Jira Software", "groups": ["ops"]}],
       "filters": [{"id": "10000", "name": "Open bugs", "owner": "ann", "jql": "type = Bug", "sharedUsers": ["ann", "bob"]},
                   {"id": "10001", "name": "Mine", "owner": "bob", "jql": "assignee = currentUser()"}],
       "favouriteFilters": ["10001"],
       "dashboards": [{"id": "1", "name": "Team", "owner": "ann"}, {"id": "2", "name": "Ops", "owner": "bob"}],
       "statuses": ["To Do", "In Progress", "Done"],
       "workflows": [{"name": "Full", "statuses": ["To Do", "In Progress", "Done"]}, {"name": "Simple", "statuses": ["To Do", "Done"]}],
       "workflowSchemes": [{"id": "10", "name": "Default", "defaultWorkflow": "Full"},
                           {"id": "20", "name": "Dev", "defaultWorkflow": "Full", "mappings": {"Bug": "Simple"}, "projects": ["A"]}],
       "securitySchemes": [{"id": "30", "name": "Secret", "defaultLevel": "Staff",
                            "levels": [{"id": "31", "name": "Staff", "members": [{"type": "group", "parameter": "devs"}, {"type": "reporter"}]},
                                       {"id": "32", "name": "Board"}]}],
       "auditRecords": [{"summary": "User created", "category": "user management", "created": "2026-01-02T10:00:00.000+0000",
                         "objectItem": {"id": "u2", "name": "bob", "typeName": "USER"},
                         "changedValues": [{"fieldName": "Username", "changedTo": "bob"}, {"fieldName": "Email", "changedTo": "bob@x"}]},
                        {"summary": "Project created", "category": "projects", "created": "2026-01-03T10:00:00.000+0000",
                         "changedValues": [{"fieldName": "Name", "changedTo": "Beta"}]}],
       "projectCategories": [{"id": "7", "name": "Internal"}, {"id": "8", "name": "External"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}, {"key": "B", "name": "Beta", "lead": "bob"}],
       "components": [{"project": "A", "name": "api", "lead": "bob"}, {"project": "A", "name": "ui"}, {"project": "B", "name": "db"}],
       "versions": [{"project": "A", "name": "1.0", "released": true, "releaseDate": "2026-01-10"}, {"project": "A", "name": "1.1"},
                    {"project": "A", "name": "2.0"}, {"project": "B", "name": "9.0"}],
       "roles": [{"id": "10002", "name": "Administrators", "actors": ["ann"]}, {"id": "10003", "name": "Developers", "actors": ["bob", "group:ops"]}],
       "roleActors": [{"project": "A", "role": "Developers", "actors": ["bob", "group:devs"]}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    List<String> calls(String part) {
        return requests(part);
    }

    @Test
    void projectsOnCloudAndServer() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("A", "B"), column(st.executeQuery("SELECT Key FROM Projects ORDER BY Key"), "Key"));
            assertTrue(calls("/project/search").size() > 0, jira.requests().toString());
            jira.clearRequests();
            ResultSet rs = st.executeQuery("SELECT Name, LeadDisplayName FROM Projects WHERE Key = 'B'");
            assertTrue(rs.next());
            assertEquals("Beta", rs.getString(1));
            assertEquals("Bob Ray", rs.getString(2));
            assertFalse(rs.next());
            assertTrue(calls("/project/search").stream().allMatch(c -> c.contains("keys=B")), jira.requests().toString());
        }
        jira.setDeploymentType("Server");
        jira.clearRequests();
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("Alpha", "Beta"), column(st.executeQuery("SELECT Name FROM Projects ORDER BY Name"), "Name"));
            assertTrue(calls("GET /rest/api/2/project?").size() > 0, jira.requests().toString());
            ResultSet rs = st.executeQuery("SELECT Name FROM Projects WHERE Key = 'B'");
            assertTrue(rs.next());
            assertEquals("Beta", rs.getString(1));
            assertFalse(rs.next());
            assertTrue(calls("/project/B?").size() > 0, jira.requests().toString());
            assertEquals(1, st.executeUpdate("INSERT INTO Projects (Key, Name, ProjectTypeKey, LeadAccountName) VALUES ('C', 'Gamma', 'software', 'bob')"));
            assertEquals(List.of("bob"), column(st.executeQuery("SELECT LeadAccountName FROM Projects WHERE Key = 'C'"), "LeadAccountName"));
        }
    }

    @Test
    void projectChildTablesFillThePathFromTheWhere() throws SQLException {
        try (Connection conn = connect("Pagesize=2"); Statement st = conn.createStatement()) {
            assertEquals(List.of("External", "Internal"), column(st.executeQuery("SELECT Name FROM ProjectCategories ORDER BY Name"), "Name"));
            ResultSet rs = st.executeQuery("SELECT Name, LeadDisplayName, ProjectKey FROM ProjectComponents WHERE ProjectKey = 'A' ORDER BY Name");
            assertTrue(rs.next());
            assertEquals("api", rs.getString(1));
            assertEquals("Bob Ray", rs.getString(2));
            assertEquals("A", rs.getString(3));
            assertTrue(rs.next());
            assertFalse(rs.next());
            assertTrue(calls("/project/A/components").size() == 1, jira.requests().toString());
            assertEquals(List.of("1.0", "1.1", "2.0"), column(st.executeQuery("SELECT Name FROM ProjectVersions WHERE ProjectKey = 'A'"), "Name"));
            assertTrue(calls("/project/A/version").size() >= 2, jira.requests().toString());
            assertEquals(List.of("Bob Ray", "devs"),
                    column(st.executeQuery("SELECT DisplayName FROM ProjectRoleActors WHERE ProjectKey = 'A' AND RoleId = 10003 ORDER BY DisplayName"), "DisplayName"));
            assertEquals(List.of("Administrators", "Developers"), column(st.executeQuery("SELECT Name FROM Roles ORDER BY Name"), "Name"));
            assertEquals(List.of("software", "service_desk", "business"), column(st.executeQuery("SELECT Key FROM ProjectTypes"), "Key"));
        }
    }

    @Test
    void everyRowGetsItsOwnValues() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // the top-level statuses follow the values in the reply
            assertTrue(column(st.executeQuery("SELECT Statuses FROM Workflows"), "Statuses").stream().allMatch(x -> x.contains("\"name\"")));
            assertEquals(List.of("A/1.0", "A/1.1", "A/2.0", "B/9.0"),
                    column(st.executeQuery("SELECT ProjectKey || '/' || Name AS x FROM ProjectVersions"), "x"));
            List<String> ids = column(st.executeQuery("SELECT Id FROM RoleActors"), "Id");
            assertEquals(ids.size(), ids.stream().distinct().count(), ids.toString());
        }
    }

    @Test
    void projectRolesTurnTheRoleMapIntoRows() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT RoleName, RoleId, ProjectKey FROM ProjectRoles WHERE ProjectKey = 'B' ORDER BY RoleName");
            assertTrue(rs.next());
            assertEquals("Administrators", rs.getString(1));
            assertEquals(10002, rs.getLong(2));
            assertEquals("B", rs.getString(3));
            assertTrue(rs.next());
            assertEquals("Developers", rs.getString(1));
            assertFalse(rs.next());
        }
    }

    @Test
    void usersAndGroups() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("Ann Lee", "Bob Ray"), column(st.executeQuery("SELECT DisplayName FROM Users ORDER BY DisplayName"), "DisplayName"));
            assertTrue(calls("/users/search").size() > 0, jira.requests().toString());
            ResultSet rs = st.executeQuery("SELECT DisplayName, GroupsSize FROM Users WHERE AccountId = 'u2'");
            assertTrue(rs.next());
            assertEquals("Bob Ray", rs.getString(1));
            assertEquals(1, rs.getInt(2));
            assertFalse(rs.next());
            assertTrue(calls("/user?accountId=u2").size() > 0, jira.requests().toString());
            jira.clearRequests();
            assertEquals(List.of("devs", "ops"), column(st.executeQuery("SELECT Name FROM Groups ORDER BY Name"), "Name"));
            assertEquals(2, calls("/groups/picker").size(), jira.requests().toString());
            assertEquals(List.of("ops"), column(st.executeQuery("SELECT Name FROM Groups WHERE Name != 'devs'"), "Name"));
            assertEquals(List.of("u1", "u2"), column(st.executeQuery("SELECT AccountId FROM GroupsUsers WHERE GroupName = 'ops' ORDER BY AccountId"), "AccountId"));
            assertEquals(List.of("Ann Lee"), column(st.executeQuery("SELECT DisplayName FROM ProjectsUsers WHERE ProjectKey = 'A'"), "DisplayName"));
            rs = st.executeQuery("SELECT Name, UserCount FROM ApplicationRoles");
            assertTrue(rs.next());
            assertEquals("Jira Software", rs.getString(1));
            assertEquals(2, rs.getInt(2));
        }
        jira.setDeploymentType("Server");
        jira.clearRequests();
        try (Connection conn = connect("Pagesize=1"); Statement st = conn.createStatement()) {
            assertEquals(List.of("ann", "bob"), column(st.executeQuery("SELECT Name FROM Users ORDER BY Name"), "Name"));
            assertEquals(3, calls("/user/search").size(), jira.requests().toString());
            // the user searches of issues and projects send Server's username too
            assertEquals(List.of("ann", "bob"), column(st.executeQuery("SELECT Name FROM IssuesUsers ORDER BY Name"), "Name"));
            assertEquals(List.of("ann", "bob"), column(st.executeQuery("SELECT Name FROM ProjectsUsers ORDER BY Name"), "Name"));
            assertTrue(calls("/user/search").stream().allMatch(c -> c.contains("username=.")), jira.requests().toString());
        }
    }

    @Test
    void schemesReadTheirGrantsAndActorsAsChildRows() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT PermissionSchemeId, PermissionSchemeName, Permission, HolderType, HolderParameter FROM PermissionGrants");
            assertTrue(rs.next());
            assertEquals(0, rs.getLong(1));
            assertEquals("Default Permission Scheme", rs.getString(2));
            assertEquals("BROWSE_PROJECTS", rs.getString(3));
            assertEquals("group", rs.getString(4));
            assertEquals("devs", rs.getString(5));
            assertFalse(rs.next());
            assertEquals(List.of("Ann Lee/10002", "Bob Ray/10003", "ops/10003"),
                    column(st.executeQuery("SELECT DisplayName || '/' || RoleId AS x FROM RoleActors ORDER BY RoleId, DisplayName"), "x"));
            assertEquals(List.of("Default Permission Scheme"), column(st.executeQuery("SELECT Name FROM PermissionSchemes"), "Name"));
            assertEquals(List.of("Default Permission Scheme"),
                    column(st.executeQuery("SELECT Name FROM ProjectsPermissionScheme WHERE ProjectKey = 'A'"), "Name"));
            rs = st.executeQuery("EXEC AssignPermissionScheme @ProjectKey = 'B', @Id = '0'");
            assertTrue(rs.next() && rs.getBoolean("Success"));
            assertEquals(1, calls("PUT /rest/api/2/project/B/permissionscheme").size());
            assertTrue(column(st.executeQuery("SELECT Key FROM Permissions"), "Key").contains("BROWSE_PROJECTS"));
            rs = st.executeQuery("SELECT Key, HavePermission FROM MyPermissions WHERE ProjectKey = 'B' AND Key = 'BROWSE_PROJECTS'");
            assertTrue(rs.next());
            assertTrue(rs.getBoolean(2));
            assertFalse(rs.next());
            assertTrue(calls("/mypermissions").stream().allMatch(c -> c.contains("permissions=BROWSE_PROJECTS") && c.contains("projectKey=B")), jira.requests().toString());
        }
    }

    @Test
    void filtersAndTheirSharedUsersPagedByExpand() throws SQLException {
        try (Connection conn = connect("Pagesize=1"); Statement st = conn.createStatement()) {
            assertEquals(List.of("Mine", "Open bugs"), column(st.executeQuery("SELECT Name FROM Filters ORDER BY Name"), "Name"));
            assertEquals(List.of("Mine"), column(st.executeQuery("SELECT Name FROM FavouriteFilters"), "Name"));
            assertEquals(List.of("false", "true"), column(st.executeQuery("SELECT Favourite FROM Filters ORDER BY Id"), "Favourite"));
            assertEquals(List.of("true"), column(st.executeQuery("SELECT Favourite FROM Filters WHERE Id = 10001"), "Favourite"));
            assertEquals(List.of("10000/u1", "10000/u2"),
                    column(st.executeQuery("SELECT FilterId || '/' || AccountId AS x FROM FiltersUsers WHERE FilterId = 10000"), "x"));
            assertEquals(2, calls("sharedUsers").size(), jira.requests().toString());
            assertEquals(List.of("Team"), column(st.executeQuery("SELECT Name FROM Dashboards WHERE Filter = 'my'"), "Name"));
        }
    }

    @Test
    void settingsAndStatuses() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT TimeTrackingEnabled, WorkingHoursPerDay, TimeFormat FROM Configuration");
            assertTrue(rs.next());
            assertTrue(rs.getBoolean(1));
            assertEquals(8.0, rs.getDouble(2));
            assertEquals("pretty", rs.getString(3));
            assertEquals(List.of("JIRA"), column(st.executeQuery("SELECT Key FROM TimeTrackingProviders"), "Key"));
            assertEquals(List.of("CLONE -"), column(st.executeQuery("SELECT Value FROM AdvancedSettings WHERE Key = 'jira.clone.prefix'"), "Value"));
            assertEquals(List.of("done", "indeterminate", "new", "undefined"), column(st.executeQuery("SELECT Key FROM WorkflowStatusCategories ORDER BY Key"), "Key"));
            assertEquals(List.of("indeterminate"), column(st.executeQuery("SELECT StatusCategoryKey FROM ActiveStatuses WHERE Id = '2'"), "StatusCategoryKey"));
            assertEquals(List.of("DONE", "IN_PROGRESS", "TODO"), column(st.executeQuery("SELECT CategoryKey FROM Statuses ORDER BY CategoryKey"), "CategoryKey"));
            assertEquals(List.of("Done"), column(st.executeQuery("SELECT Name FROM Statuses WHERE Id = '3'"), "Name"));
        }
        jira.setDeploymentType("Server");
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("done", "indeterminate", "new"), column(st.executeQuery("SELECT CategoryKey FROM Statuses ORDER BY CategoryKey"), "CategoryKey"));
        }
    }

    @Test
    void workflowsAndTheUsageTablesPagedByToken() throws SQLException {
        try (Connection conn = connect("Pagesize=1"); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT Id, Name, Statuses FROM Workflows ORDER BY Name");
            assertTrue(rs.next());
            assertEquals("Full", rs.getString(2));
            assertTrue(rs.getString(3).contains("In Progress"), rs.getString(3));
            assertTrue(rs.next());
            String simple = rs.getString(1);
            assertFalse(rs.next());
            assertEquals(List.of("10000"), column(st.executeQuery("SELECT ProjectId FROM WorkflowProjects WHERE WorkflowId = '" + simple + "'"), "ProjectId"));
            assertEquals(List.of("1"), column(st.executeQuery("SELECT WorkflowVersion FROM HistoricalWorkflows WHERE WorkflowId = '" + simple + "'"), "WorkflowVersion"));
            assertTrue(calls("POST /rest/api/2/workflow/history/list").get(0).contains(simple), jira.requests().toString());
            assertEquals(List.of("1"),
                    column(st.executeQuery("SELECT IssueTypeId FROM WorkflowProjectsIssueTypes WHERE WorkflowId = '" + simple + "' AND ProjectId = '10000'"), "IssueTypeId"));
            jira.clearRequests();
            assertEquals(List.of("10000", "10001"), column(st.executeQuery("SELECT ProjectId FROM StatusProjects WHERE StatusId = '2' ORDER BY ProjectId"), "ProjectId"));
            assertEquals(2, calls("/statuses/2/projectUsages").size(), jira.requests().toString());
            assertTrue(calls("nextPageToken=").size() == 1, jira.requests().toString());
            assertEquals(List.of("2", "3", "4", "5"),
                    column(st.executeQuery("SELECT IssueTypeId FROM StatusProjectsIssueTypes WHERE StatusId = '2' AND ProjectId = '10000' ORDER BY IssueTypeId"), "IssueTypeId"));
            assertEquals(2, column(st.executeQuery("SELECT WorkflowId FROM StatusWorkflows WHERE StatusId = '1'"), "WorkflowId").size());
            assertEquals(List.of("Default", "Dev"), column(st.executeQuery("SELECT Name FROM WorkflowSchemes ORDER BY Name"), "Name"));
            assertEquals(List.of("10000"), column(st.executeQuery("SELECT ProjectId FROM WorkflowSchemeProjects WHERE WorkflowSchemeId = '20'"), "ProjectId"));
            assertEquals(List.of("Full", "Simple"), column(st.executeQuery("SELECT Name FROM ProjectWorkflows ORDER BY Name"), "Name"));
            jira.clearRequests();
            assertEquals(List.of("Email", "Name", "Username"), column(st.executeQuery("SELECT FieldName FROM Audit ORDER BY FieldName"), "FieldName"));
            assertEquals(2, calls("/auditing/record").size(), jira.requests().toString());
        }
        jira.setDeploymentType("Server");
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("Full", "Simple"), column(st.executeQuery("SELECT Name FROM Workflows ORDER BY Name"), "Name"), jira.requests().toString());
        }
    }

    @Test
    void screensSecurityAuditAndProjectIssueTypes() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT Name, ScreenType, ScreenId FROM ScreenSchemes");
            assertTrue(rs.next());
            assertEquals("Default Screen Scheme", rs.getString(1));
            assertEquals("default", rs.getString(2));
            assertEquals(1, rs.getLong(3));
            assertFalse(rs.next());
            assertEquals(List.of("Field Tab"), column(st.executeQuery("SELECT Name FROM ScreenTabs WHERE ScreenId = 1"), "Name"));
            rs = st.executeQuery("SELECT Id FROM ScreenTabs WHERE ScreenId = 1");
            assertTrue(rs.next());
            long tab = rs.getLong(1);
            assertTrue(column(st.executeQuery("SELECT Name FROM ScreenTabFields WHERE ScreenId = 1 AND TabId = " + tab), "Name").contains("Summary"));
            assertEquals(List.of("default/1"), column(st.executeQuery("SELECT IssueTypeId || '/' || ScreenSchemeId AS x FROM IssueTypeScreenSchemes"), "x"));
            assertEquals(List.of("Default Issue Type Screen Scheme"),
                    column(st.executeQuery("SELECT Name FROM ProjectIssueTypeScreenSchemes WHERE ProjectId = '10001'"), "Name"));
            assertEquals(List.of("Secret"), column(st.executeQuery("SELECT Name FROM SecuritySchemes"), "Name"));
            assertEquals(List.of("30/Board", "30/Staff"),
                    column(st.executeQuery("SELECT SecuritySchemeId || '/' || Name AS x FROM SecurityLevels WHERE SecuritySchemeId = 30 ORDER BY Name"), "x"));
            assertEquals(List.of("group", "reporter"),
                    column(st.executeQuery("SELECT HolderType FROM IssueSecurityLevelMembers WHERE IssueSecurityLevelId = '31' ORDER BY HolderType"), "HolderType"));
            assertEquals(List.of("Email", "Name", "Username"), column(st.executeQuery("SELECT FieldName FROM Audit ORDER BY FieldName"), "FieldName"));
            assertEquals(List.of("A/Bug", "B/Bug"),
                    column(st.executeQuery("SELECT ProjectKey || '/' || IssueTypeName AS x FROM ProjectsIssueTypes WHERE IssueTypeName = 'Bug' ORDER BY ProjectKey"), "x"));
        }
        jira.setDeploymentType("Server");
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(5, column(st.executeQuery("SELECT IssueTypeName FROM ProjectsIssueTypes WHERE ProjectId = 10000"), "IssueTypeName").size());
        }
    }

    @Test
    void writesComponentsAndVersions() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO ProjectComponents (ProjectKey, Name, Description) VALUES ('B', 'cache', 'the cache')"));
            assertEquals(List.of("cache", "db"), column(st.executeQuery("SELECT Name FROM ProjectComponents WHERE ProjectKey = 'B' ORDER BY Name"), "Name"));
            ResultSet rs = st.executeQuery("SELECT Id FROM ProjectComponents WHERE ProjectKey = 'B' AND Name = 'cache'");
            assertTrue(rs.next());
            long id = rs.getLong(1);
            assertEquals(1, st.executeUpdate("UPDATE ProjectComponents SET Name = 'redis' WHERE Id = " + id));
            assertEquals(1, st.executeUpdate("DELETE FROM ProjectComponents WHERE Id = " + id));
            assertEquals(List.of("db"), column(st.executeQuery("SELECT Name FROM ProjectComponents WHERE ProjectKey = 'B'"), "Name"));
            assertEquals(1, st.executeUpdate("INSERT INTO ProjectVersions (ProjectId, Name, ReleaseDate) VALUES (10001, '9.1', '2026-03-01')"));
            assertEquals(List.of("9.0", "9.1"), column(st.executeQuery("SELECT Name FROM ProjectVersions WHERE ProjectId = 10001 ORDER BY Name"), "Name"));
        }
    }

    @Test
    void writesProjectsRolesGroupsUsersGrantsAndStatuses() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Projects (Key, Name, ProjectTypeKey, LeadAccountId) VALUES ('C', 'Gamma', 'business', 'u2')"));
            assertEquals(1, st.executeUpdate("UPDATE Projects SET Description = 'third' WHERE Key = 'C'"));
            assertEquals(List.of("third"), column(st.executeQuery("SELECT Description FROM Projects WHERE Key = 'C'"), "Description"));
            assertEquals(1, st.executeUpdate("DELETE FROM Projects WHERE Key = 'C'"));
            assertEquals(List.of("A", "B"), column(st.executeQuery("SELECT Key FROM Projects ORDER BY Key"), "Key"));

            assertEquals(1, st.executeUpdate("INSERT INTO ProjectRoleActors (ProjectKey, RoleId, ActorUserAccountId) VALUES ('B', 10002, 'u1')"));
            assertEquals(List.of("Ann Lee"), column(st.executeQuery("SELECT DisplayName FROM ProjectRoleActors WHERE ProjectKey = 'B' AND RoleId = 10002"), "DisplayName"));
            assertEquals(1, st.executeUpdate("DELETE FROM ProjectRoleActors WHERE ProjectKey = 'B' AND RoleId = 10002 AND ActorUserAccountId = 'u1'"));
            assertEquals(List.of(), column(st.executeQuery("SELECT DisplayName FROM ProjectRoleActors WHERE ProjectKey = 'B' AND RoleId = 10002"), "DisplayName"));

            assertEquals(1, st.executeUpdate("INSERT INTO Roles (Name, Description) VALUES ('Testers', 'QA')"));
            assertEquals(List.of("Administrators", "Developers", "Testers"), column(st.executeQuery("SELECT Name FROM Roles ORDER BY Name"), "Name"));

            assertEquals(1, st.executeUpdate("INSERT INTO Groups (Name) VALUES ('qa')"));
            assertEquals(List.of("devs", "ops", "qa"), column(st.executeQuery("SELECT Name FROM Groups ORDER BY Name"), "Name"));
            assertEquals(1, st.executeUpdate("DELETE FROM Groups WHERE Name = 'qa' AND SwapGroup = 'ops'"));
            assertTrue(calls("DELETE /rest/api/2/group?").get(0).matches(".*groupname=qa.*swapGroup=ops.*|.*swapGroup=ops.*groupname=qa.*"), jira.requests().toString());

            assertEquals(1, st.executeUpdate("INSERT INTO Users (EmailAddress, DisplayName, Products) VALUES ('cy@example.com', 'Cy Dee', 'jira-software')"));
            assertTrue(calls("POST /rest/api/2/user").get(0).replaceAll("\\s", "").contains("\"products\":[\"jira-software\"]"), calls("POST /rest/api/2/user").toString());
            assertEquals(List.of("Ann Lee", "Bob Ray", "Cy Dee"), column(st.executeQuery("SELECT DisplayName FROM Users ORDER BY DisplayName"), "DisplayName"));

            assertEquals(1, st.executeUpdate("INSERT INTO PermissionGrants (PermissionSchemeId, Permission, HolderType, HolderParameter) VALUES (0, 'CREATE_ISSUES', 'group', 'ops')"));
            assertEquals(List.of("BROWSE_PROJECTS", "CREATE_ISSUES"), column(st.executeQuery("SELECT Permission FROM PermissionGrants ORDER BY Permission"), "Permission"));

            assertEquals(1, st.executeUpdate("INSERT INTO Statuses (Name, CategoryKey, Scope) VALUES ('Review', 'IN_PROGRESS', 'GLOBAL')"));
            assertEquals(List.of("IN_PROGRESS"), column(st.executeQuery("SELECT CategoryKey FROM Statuses WHERE Name = 'Review'"), "CategoryKey"));
            assertEquals(1, st.executeUpdate("UPDATE Statuses SET CategoryKey = 'DONE' WHERE Id = '4'"));
            assertEquals(List.of("Review/DONE"), column(st.executeQuery("SELECT Name || '/' || CategoryKey AS x FROM Statuses WHERE Id = '4'"), "x"));
            assertEquals(1, st.executeUpdate("DELETE FROM Statuses WHERE Id = '4'"));
            assertEquals(3, column(st.executeQuery("SELECT Id FROM Statuses"), "Id").size());

            assertEquals(1, st.executeUpdate("INSERT INTO RoleActors (RoleId, ActorGroupName) VALUES (10002, 'devs')"));
            assertEquals(List.of("Ann Lee", "devs"), column(st.executeQuery("SELECT DisplayName FROM RoleActors WHERE RoleId = 10002 ORDER BY DisplayName"), "DisplayName"));
            assertEquals(1, st.executeUpdate("DELETE FROM RoleActors WHERE RoleId = 10002 AND ActorGroupName = 'devs'"));
            assertEquals(1, st.executeUpdate("DELETE FROM RoleActors WHERE RoleId = 10002 AND ActorUserAccountId = 'u1'"));
            assertEquals(List.of(), column(st.executeQuery("SELECT DisplayName FROM RoleActors WHERE RoleId = 10002"), "DisplayName"));
        }
    }

    @Test
    void writesIssueTypes() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO IssueTypes (Name, Description, HierarchyLevel) VALUES ('Chore', 'small work', -1)"));
            assertEquals(1, st.executeUpdate("UPDATE IssueTypes SET Name = 'Job' WHERE Name = 'Chore'"));
            ResultSet rs = st.executeQuery("SELECT Id, Description, Subtask FROM IssueTypes WHERE Name = 'Job'");
            assertTrue(rs.next());
            assertEquals("small work", rs.getString(2));
            assertTrue(rs.getBoolean(3));
            assertEquals(1, st.executeUpdate("DELETE FROM IssueTypes WHERE Id = '" + rs.getString(1) + "'"));
            assertEquals(List.of(), column(st.executeQuery("SELECT Name FROM IssueTypes WHERE Name = 'Job'"), "Name"));
        }
    }

    @Test
    void writesWorkflowSchemesAndDeletesRolesUsersAndSchemes() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO WorkflowSchemes (Name, DefaultWorkflow, IssueTypeMappings) VALUES ('Ops', 'Simple', '{\"3\": \"Full\"}')"));
            ResultSet rs = st.executeQuery("SELECT Id, DefaultWorkflow, IssueTypeMappings FROM WorkflowSchemes WHERE Name = 'Ops'");
            assertTrue(rs.next());
            long id = rs.getLong(1);
            assertEquals("Simple", rs.getString(2));
            assertTrue(rs.getString(3).contains("Full"), rs.getString(3));
            assertEquals(1, st.executeUpdate("UPDATE WorkflowSchemes SET Description = 'for ops' WHERE Id = " + id));
            assertEquals(List.of("for ops"), column(st.executeQuery("SELECT Description FROM WorkflowSchemes WHERE Id = " + id), "Description"));
            assertEquals(1, st.executeUpdate("DELETE FROM WorkflowSchemes WHERE Id = " + id));
            assertEquals(List.of("Default", "Dev"), column(st.executeQuery("SELECT Name FROM WorkflowSchemes ORDER BY Name"), "Name"));

            assertEquals(1, st.executeUpdate("INSERT INTO Workflows (Scope, Statuses, Workflows) VALUES ('{\"type\": \"GLOBAL\"}', "
                    + "'[{\"statusReference\": \"r1\", \"name\": \"To Do\"}, {\"statusReference\": \"r2\", \"name\": \"Blocked\", \"statusCategory\": \"IN_PROGRESS\"}]', "
                    + "'[{\"name\": \"Triage\", \"statuses\": [{\"statusReference\": \"r1\"}, {\"statusReference\": \"r2\"}]}]')"));
            rs = st.executeQuery("SELECT Id, Statuses FROM Workflows WHERE Name = 'Triage'");
            assertTrue(rs.next());
            String triage = rs.getString(1);
            assertTrue(rs.getString(2).contains("Blocked"), rs.getString(2));
            assertEquals(1, st.executeUpdate("DELETE FROM Workflows WHERE Id = '" + triage + "'"));
            assertEquals(List.of("Full", "Simple"), column(st.executeQuery("SELECT Name FROM Workflows ORDER BY Name"), "Name"));

            assertEquals(1, st.executeUpdate("UPDATE Roles SET Description = 'admins' WHERE Id = 10002"));
            assertEquals(List.of("admins"), column(st.executeQuery("SELECT Description FROM Roles WHERE Id = 10002"), "Description"));
            assertEquals(1, st.executeUpdate("DELETE FROM Roles WHERE Id = 10003"));
            assertEquals(List.of("Administrators"), column(st.executeQuery("SELECT Name FROM Roles"), "Name"));
            assertEquals(1, st.executeUpdate("DELETE FROM Users WHERE AccountId = 'u2'"));
            assertEquals(List.of("u1"), column(st.executeQuery("SELECT AccountId FROM Users"), "AccountId"));
        }
    }

    @Test
    void itemPathReadsOneObjectById() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            jira.clearRequests();
            assertEquals(List.of("Ops"), column(st.executeQuery("SELECT Name FROM Dashboards WHERE Id = '2'"), "Name"));
            assertEquals(1, calls("/dashboard/2").size(), jira.requests().toString());
            assertEquals(List.of("Open bugs"), column(st.executeQuery("SELECT Name FROM Filters WHERE Id = 10000"), "Name"));
            assertEquals(List.of("Default Permission Scheme"), column(st.executeQuery("SELECT Name FROM PermissionSchemes WHERE Id = 0"), "Name"));
            String id = column(st.executeQuery("SELECT Id FROM ProjectVersions WHERE ProjectKey = 'B'"), "Id").get(0);
            assertEquals(List.of("9.0"), column(st.executeQuery("SELECT Name FROM ProjectVersions WHERE Id = " + id), "Name"));
        }
    }

    @Test
    void insertWorkflowByItsColumns() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Workflows (Name, Description, Statuses) VALUES ('Triage', 'sorting', "
                    + "'[{\"statusReference\": \"r1\", \"name\": \"To Do\"}, {\"statusReference\": \"r2\", \"name\": \"Blocked\", \"statusCategory\": \"IN_PROGRESS\"}]')"));
            ResultSet rs = st.executeQuery("SELECT Description, ScopeType, Statuses FROM Workflows WHERE Name = 'Triage'");
            assertTrue(rs.next());
            assertEquals("sorting/GLOBAL", rs.getString(1) + "/" + rs.getString(2));
            assertEquals(2, rs.getString(3).split("statusReference").length - 1, rs.getString(3));
            assertEquals(List.of("Blocked"), column(st.executeQuery("SELECT Name FROM Statuses WHERE Name = 'Blocked'"), "Name"));
        }
    }

    @Test
    void updateWorkflowSendsItsVersionBack() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT Id, VersionNumber FROM Workflows WHERE Name = 'Simple'");
            assertTrue(rs.next());
            String simple = rs.getString(1);
            assertEquals(1, rs.getInt(2));
            assertEquals(1, st.executeUpdate("UPDATE Workflows SET Description = 'short' WHERE Id = '" + simple + "'"));
            rs = st.executeQuery("SELECT Description, VersionNumber FROM Workflows WHERE Name = 'Simple'");
            assertTrue(rs.next());
            assertEquals("short", rs.getString(1));
            assertEquals(2, rs.getInt(2));
        }
    }
}
