/*
 * Builds a two-level lookup table that maps a resource name and an ActionType to an array of
 * relative REST path templates, leaving placeholders in braces such as {issueid}, {jql} or {id} to
 * be filled in later. The flags passed to buildEndpoints choose between alternative templates:
 * isCloud switches search paths between "search/jql" and "search" and changes several query
 * strings, renderedExpand adds rendered-body expansion to comment paths, and isJqlAccess,
 * isAuditAccess, gSE and the SearchOptions count choose among user and custom-field-option paths.
 * The table lives in the public endpoints field, which stays null until buildEndpoints runs and is
 * replaced whole by each later call. Every resource gets its own inner map except issuesusers and
 * projectsusers, which share one.
 */
package EvdaRen;

import java.util.Hashtable;

	/**
	 * Has no constructor of its own, so a new instance holds no table until buildEndpoints is
	 * called; the flags are not stored, and the only state kept is the table they produced.
	 */
	public class JiraEndpoints {
	
	/**
	 * Outer key is a lower-case resource name such as "comments" or "projectroleactors"; inner key
	 * is the action, and the value is an array of alternative templates whose order is fixed here.
	 * A resource without a given action has no entry for it, so a get on that action returns null
	 * rather than an empty array.
	 */
	public Hashtable<String,Hashtable<ActionType, String[]>> endpoints;	
	
	/**
	 * Allocates a fresh outer table and fills it resource by resource, reassigning the local akeys
	 * to a new inner map before each block so no two resources alias the same map (the shared
	 * users map below is the one deliberate exception). Anyone holding a reference from an earlier
	 * call keeps the old table. sO is dereferenced in only one place, the non-cloud users branch,
	 * and only when isJqlAccess is false.
	 */
	public void buildEndpoints(boolean isCloud, boolean isJqlAccess, boolean isAuditAccess,  boolean gSE, SearchOptions sO, boolean renderedExpand) throws JiraException {
		// Define endpoints - Hashtable of actions entries 
		endpoints = new Hashtable<String,Hashtable<ActionType, String[]>>();
		
		// Comments
		Hashtable<ActionType, String[]> akeys = new Hashtable<ActionType, String[]>();
		// Cloud search paths ask only for the listed fields, whereas the non-cloud branch also
		// passes expand=comment. The three per-issue templates get "?expand=renderedBody" when
		// renderedExpand is true, so "issue/{issueid}/comment" becomes
		// "issue/{issueid}/comment?expand=renderedBody".
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[] {"search/jql?fields=comment,updated,created,project", "search/jql?jql={jql}&fields=comment,updated,created,project",
																	"issue/{issueid}/comment"+(renderedExpand ? "?expand=renderedBody" : ""), "issue/{issuekey}/comment"+ (renderedExpand ? "?expand=renderedBody" : ""), 
																	"issue/{issueid}/comment/{id}"+(renderedExpand ? "?expand=renderedBody" : "")});
		} else {
			// The rendered option is joined with a comma here because an expand parameter is
			// already present: with renderedExpand true the first template reads
			// "search?fields=comment,updated,created,project&expand=comment,renderedFields"; with
			// it false the ",renderedFields" part is simply absent.
			akeys.put(ActionType.SELECT, new String[] {"search?fields=comment,updated,created,project&expand=comment"+(renderedExpand ? ",renderedFields" : ""), 
																	"search?jql={jql}&fields=comment,updated,created,project&expand=comment"+(renderedExpand ? ",renderedFields" : ""), 
																	"issue/{issueid}/comment"+(renderedExpand ? "?expand=renderedBody" : ""), "issue/{issuekey}/comment"+(renderedExpand ? "?expand=renderedBody" : ""), 
																	"issue/{issueid}/comment/{id}"+(renderedExpand ? "?expand=renderedBody" : "")});
		}
		// Write actions ignore renderedExpand. In each of these pairs the issue-id template comes
		// at index 0 and the issue-key template at index 1, matching the SELECT order above.
		akeys.put(ActionType.INSERT, new String[] {"issue/{issueid}/comment", "issue/{issuekey}/comment"});
		akeys.put(ActionType.UPDATE, new String[] {"issue/{issueid}/comment/{id}", "issue/{issuekey}/comment/{id}"});
		akeys.put(ActionType.DELETE, new String[] {"issue/{issueid}/comment/{id}", "issue/{issuekey}/comment/{id}"});
		endpoints.put("comments", akeys);
	
		// Issues
		akeys = new Hashtable<ActionType, String[]>();
		// One template for issue reads, picked by deployment: "search/jql" when isCloud, otherwise
		// "search".
		akeys.put(ActionType.SELECT, new String[] {(isCloud ? "search/jql" : "search")});
		akeys.put(ActionType.INSERT, new String[] {"issue"});
		akeys.put(ActionType.UPDATE, new String[] {"issue/{id}", "issue/{key}"});
		akeys.put(ActionType.DELETE, new String[] {"issue/{id}", "issue/{key}"});
		endpoints.put("issues", akeys);
	
		// Dashboards
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"dashboard", "dashboard/{id}"});
		endpoints.put("dashboards", akeys);
		
		// Groups
		akeys = new Hashtable<ActionType, String[]>();
		// The cloud array has two entries with "groups/picker" at index 1, while the non-cloud
		// array has it at index 0, so positions in the array are not the same across the two
		// branches.
		if (isCloud) {
		akeys.put(ActionType.SELECT, new String[] {"group?groupId={Id}", "groups/picker"});
		} else {
			akeys.put(ActionType.SELECT, new String[] {"groups/picker"});
		}
		// INSERT and DELETE share the plain "group" path; any identifying data has to travel
		// outside the template.
		akeys.put(ActionType.INSERT, new String[] {"group"});
		akeys.put(ActionType.DELETE, new String[] {"group"});
		endpoints.put("groups", akeys);
		
		// Issue Types
		akeys = new Hashtable<ActionType, String[]>();
		// Issue types support all four actions; reads come as a list path at index 0 and a
		// single-item path at index 1.
		akeys.put(ActionType.SELECT, new String[] {"issuetype", "issuetype/{id}"});
		akeys.put(ActionType.INSERT, new String[] {"issuetype"});
		akeys.put(ActionType.UPDATE, new String[] {"issuetype/{id}"});
		akeys.put(ActionType.DELETE, new String[] {"issuetype/{id}"});	
		endpoints.put("issuetypes", akeys);
		
		// Project Roles
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"role", "role/{id}"});
		akeys.put(ActionType.INSERT, new String[] {"role"});
		akeys.put(ActionType.UPDATE, new String[] {"role/{id}"});
		akeys.put(ActionType.DELETE, new String[] {"role/{id}"});
		endpoints.put("roles", akeys);
		
		// Role Actors
		akeys = new Hashtable<ActionType, String[]>();
		// All three actions use the same template; only the ActionType distinguishes them.
		akeys.put(ActionType.SELECT, new String[] {"role/{roleid}/actors"});
		akeys.put(ActionType.INSERT, new String[] {"role/{roleid}/actors"});
		akeys.put(ActionType.DELETE, new String[] {"role/{roleid}/actors"});
		endpoints.put("roleactors", akeys);
		
		// Context Roles
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"project/{projectid}/role", "project/{projectkey}/role"});
		endpoints.put("projectroles", akeys);
		
		// Context Role Actors
		akeys = new Hashtable<ActionType, String[]>();
		// Project-scoped role actors come in project-id and project-key variants, both also
		// needing {roleid}.
		akeys.put(ActionType.SELECT, new String[] {"project/{projectid}/role/{roleid}", "project/{projectkey}/role/{roleid}"});
		akeys.put(ActionType.INSERT, new String[] {"project/{projectid}/role/{roleid}", "project/{projectkey}/role/{roleid}"});
		akeys.put(ActionType.DELETE, new String[] {"project/{projectid}/role/{roleid}", "project/{projectkey}/role/{roleid}"});
		endpoints.put("projectroleactors", akeys);
		
		// Projects
		akeys = new Hashtable<ActionType, String[]>();
		// Cloud offers one paged search template, while non-cloud offers a list template plus id
		// and key lookups, so a non-cloud caller can reach a single project by index 1 or 2 but a
		// cloud one cannot.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[] {"project/search?expand=description,lead,url,projectKeys,issueTypes"});
		} else {
			akeys.put(ActionType.SELECT, new String[] {"project?expand=description,lead,url,projectKeys,issueTypes", "project/{id}?expand=description,lead,url,projectKeys,issueTypes", "project/{key}?expand=description,lead,url,projectKeys,issueTypes"});
		}
		akeys.put(ActionType.INSERT, new String[] {"project"});
		akeys.put(ActionType.UPDATE, new String[] {"project/{id}", "project/{key}"});
		akeys.put(ActionType.DELETE, new String[] {"project/{id}", "project/{key}"});
		endpoints.put("projects", akeys);
				
		// Projects Issue Types
		akeys = new Hashtable<ActionType, String[]>();
		// Uses the same expanded project read as the first projects template, held in its own map.
		if (isCloud) {		
			akeys.put(ActionType.SELECT, new String[] {"project/search?expand=description,lead,url,projectKeys,issueTypes"});
		} else {
			akeys.put(ActionType.SELECT, new String[] {"project?expand=description,lead,url,projectKeys,issueTypes"});
		}
		endpoints.put("projectsissuetypes", akeys);

		// Project Versions
		akeys = new Hashtable<ActionType, String[]>();
		// Three reads: by project id, by project key, or a single version by its own {id}.
		akeys.put(ActionType.SELECT, new String[] {"project/{projectId}/version", "project/{projectKey}/version", 
																"version/{id}"});
		akeys.put(ActionType.INSERT, new String[] {"version"});
		akeys.put(ActionType.UPDATE, new String[] {"version/{id}"});
		akeys.put(ActionType.DELETE, new String[] {"version/{id}"});
		endpoints.put("projectversions", akeys);
		
		// Project Components
		akeys = new Hashtable<ActionType, String[]>();
		// Component reads follow the versions layout: project-id list, project-key list, then one
		// component by {id}.
		akeys.put(ActionType.SELECT, new String[] {"project/{projectId}/components", "project/{projectKey}/components", "component/{id}"});
		akeys.put(ActionType.INSERT, new String[] {"component"});
		akeys.put(ActionType.UPDATE, new String[] {"component/{id}"});
		akeys.put(ActionType.DELETE, new String[] {"component/{id}"});
		endpoints.put("projectcomponents", akeys);
		
		// Boards
		akeys = new Hashtable<ActionType, String[]>();
		// Boards have no UPDATE entry.
		akeys.put(ActionType.SELECT, new String[] {"board", "board/{id}"});
		akeys.put(ActionType.INSERT, new String[] {"board"});
		akeys.put(ActionType.DELETE, new String[] {"board/{id}"});
		endpoints.put("boards", akeys);		
	
		// Sprints
		akeys = new Hashtable<ActionType, String[]>();
		// The placeholder here is spelled {BoardId}, while boardsprints uses {boardId} and
		// boardissues uses {boardid}; the exact text in each template is what has to be matched
		// when filling it.
		akeys.put(ActionType.SELECT, new String[] {"board/{BoardId}/sprint", "sprint/{id}"});
		akeys.put(ActionType.INSERT, new String[] {"sprint"});
		akeys.put(ActionType.UPDATE, new String[] {"sprint/{id}"});
		akeys.put(ActionType.DELETE, new String[] {"sprint/{id}"});
		endpoints.put("sprints", akeys);	
	
		// Board Sprints
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"board/{boardId}/sprint"});
		endpoints.put("boardsprints", akeys);	
	
		// Sprint Issues 
		akeys = new Hashtable<ActionType, String[]>();
		// Index 1 is index 0 with a "?jql={jql}" query added, for filtering the sprint's issues.
		akeys.put(ActionType.SELECT, new String[] {"sprint/{sprintid}/issue", "sprint/{sprintid}/issue?jql={jql}"});
		endpoints.put("sprintissues", akeys);	
		
		// Board Issues
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"board/{boardid}/issue","board/{boardid}/issue?jql={jql}"});
		endpoints.put("boardissues", akeys);	
	
		// Board Configuration
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"board/{boardid}/configuration"});
		endpoints.put("boardconfiguration", akeys);	
		
		// Votes
		akeys = new Hashtable<ActionType, String[]>();
		// Votes use the same paths for read, add and remove, in issue-id and issue-key forms.
		akeys.put(ActionType.SELECT, new String[] {"issue/{issueid}/votes", "issue/{issuekey}/votes"});
		akeys.put(ActionType.INSERT, new String[] {"issue/{issueid}/votes", "issue/{issuekey}/votes"});
		akeys.put(ActionType.DELETE, new String[] {"issue/{issueid}/votes", "issue/{issuekey}/votes"});
		endpoints.put("votes", akeys);	
	
		// Users
		akeys = new Hashtable<ActionType, String[]>();
		// Cloud reads have a single-user lookup by accountId at index 0 and a general search at
		// index 1.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[] {"user?accountId={accountId}&expand=applicationRoles", "users/search"});
		} else { // If SearchOptions is null, jql access is set or the count is at most 10 use user/search, otherwise user/list
			// Short-circuit order matters: sO == null is tested first, so getCount is never called
			// on null. Examples: sO null gives "user/search"; isJqlAccess true gives
			// "user/search"; isJqlAccess false with a count of 10 gives "user/search", with 11 or
			// 50 gives "user/list".
			akeys.put(ActionType.SELECT, new String[] {(sO == null || isJqlAccess || sO.getCount() <= 10 ? "user/search" : "user/list")});
		}
		akeys.put(ActionType.INSERT, new String[] {"user"});
		// When isCloud is true the map gets no UPDATE key at all.
		if (!isCloud) {// No update user in cloud
			akeys.put(ActionType.UPDATE, new String[] {"user"});
		}
		akeys.put(ActionType.DELETE, new String[] {"user"});
		endpoints.put("users", akeys);
		
		// Group Members
		akeys = new Hashtable<ActionType, String[]>();
		// Cloud can look up members by group name or by groupId; non-cloud has only the name form.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[] {"group/member?groupname={groupname}", "group/member?groupId={groupId}"});
		} else {
			akeys.put(ActionType.SELECT, new String[] {"group/member?groupname={groupname}"});
		}
		endpoints.put("groupsusers", akeys);
	
		// Below is shared by several endpoints
		Hashtable<ActionType, String[]> users = new Hashtable<ActionType, String[]>();
		// The checks run in order, so audit access wins over the rest: isAuditAccess true with
		// isCloud true still gives "user/viewissue/search". With audit off, "users/search" needs
		// isCloud true and isJqlAccess false; every other combination falls through to
		// "user/search".
		if (isAuditAccess) {
			users.put(ActionType.SELECT, new String[] {"user/viewissue/search"});
		} else if (!isJqlAccess && isCloud) {
			users.put(ActionType.SELECT, new String[] {"users/search"});
		} else {
			users.put(ActionType.SELECT, new String[] {"user/search"});
		}	
		// Issue Users
		endpoints.put("issuesusers", users);
		// Project Users
		endpoints.put("projectsusers", users);
			
		// Permissions
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"mypermissions"});
		endpoints.put("mypermissions", akeys);
		
		// Kept apart from "mypermissions" even though both hold a single SELECT template.
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"permissions"});
		endpoints.put("permissions", akeys);
		
		// Statuses
		akeys = new Hashtable<ActionType, String[]>();
		// Reads by list, by {id} or by {name}; the same three templates are put in a separate map
		// for workflowstatuses further down.
		akeys.put(ActionType.SELECT, new String[] {"status", "status/{id}", "status/{name}"});
		endpoints.put("statuses", akeys);
		
		// Watchers
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"issue/{issueid}/watchers", "issue/{issuekey}/watchers"});
		// Cloud adds a watcher with a bare path and removes one with an accountId query, while
		// non-cloud passes a username query for both adding and removing.
		if (isCloud) {
			akeys.put(ActionType.INSERT, new String[] {"issue/{issueid}/watchers", "issue/{issuekey}/watchers"});
			akeys.put(ActionType.DELETE, new String[] {"issue/{issueid}/watchers?accountId={accountid}", "issue/{issuekey}/watchers?accountId={accountid}"});			
		} else {
			akeys.put(ActionType.INSERT, new String[] {"issue/{issueid}/watchers?username={name}", "issue/{issuekey}/watchers?username={name}"});
			akeys.put(ActionType.DELETE, new String[] {"issue/{issueid}/watchers?username={name}", "issue/{issuekey}/watchers?username={name}"});
		}
		endpoints.put("watchers", akeys);
	
		// Workflows
		akeys = new Hashtable<ActionType, String[]>();
		// Reads and deletes use the singular "workflow" prefix; create and update use the plural
		// "workflows" prefix.
		akeys.put(ActionType.SELECT, new String[] {"workflow/search?expand=default,operations"});
		akeys.put(ActionType.INSERT, new String[] {"workflows/create"});
		akeys.put(ActionType.UPDATE, new String[] {"workflows/update"});
		akeys.put(ActionType.DELETE, new String[] {"workflow/{entityid}"});
		endpoints.put("workflows", akeys);
		
		// Fields
		akeys = new Hashtable<ActionType, String[]>();
		// Only this resource gets INSERT; issuecustomfields below reads the same "field" path from
		// its own map.
		akeys.put(ActionType.SELECT, new String[] {"field"});
		akeys.put(ActionType.INSERT, new String[] {"field"});
		endpoints.put("fields", akeys);

		// Custom Fields
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"field"});
		endpoints.put("issuecustomfields", akeys);
 
		// Configuration
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"configuration"});
		endpoints.put("configuration", akeys);
	
		// Filters
		akeys = new Hashtable<ActionType, String[]>();
		// Both reads ask for the same expand list, one as a search and one for a single filter by
		// {id}.
		akeys.put(ActionType.SELECT, new String[] {"filter/search?expand=description,jql,favourite,favouritedCount,sharePermissions,subscriptions", "filter/{id}?expand=description,jql,favourite,favouritedCount,sharePermissions,subscriptions"});
		endpoints.put("filters", akeys);
		
		// FilterUsers
		akeys = new Hashtable<ActionType, String[]>();
		// Filter users read the single-filter path with no expand query.
		akeys.put(ActionType.SELECT, new String[] {"filter/{filterid}"});
		endpoints.put("filtersusers", akeys);
	
		// Security Levels Members
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"issuesecurityschemes/level/member"});
		endpoints.put("issuesecuritylevelmembers", akeys);
	
		// Favorite Filters
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"filter/favourite"});
		endpoints.put("favouritefilters", akeys);
		
		// Issue Attachments
		akeys = new Hashtable<ActionType, String[]>();
		// Attachments are read through issue search limited to the attachment field; index 1 adds
		// a jql filter. Deletion works by attachment {id} alone, with no issue placeholder.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[] {"search/jql?fields=attachment,created,updated,project", "search/jql?jql={jql}&fields=attachment,created,updated,project"});
		} else {
			akeys.put(ActionType.SELECT, new String[] {"search?expand=attachment&fields=attachment,created,updated,project", 
			"search?jql={jql}&expand=attachment&fields=attachment,created,updated,project"});
		}
		akeys.put(ActionType.INSERT, new String[] {"issue/{issueid}/attachments", "issue/{issuekey}/attachments"});
		akeys.put(ActionType.DELETE, new String[] {"attachment/{id}"});
		endpoints.put("attachments", akeys);
		
		// Issue WorkLogs
		akeys = new Hashtable<ActionType, String[]>();
		// Six read templates in both branches: search without and with jql at 0 and 1, issue-id
		// and issue-key worklog lists at 2 and 3, single worklogs at 4 and 5. Only the first two
		// differ by deployment.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
 										{"search/jql?fields=worklog,updated,created,project", "search/jql?jql={jql}&fields=worklog,updated,created,project", 
							 			"issue/{issueid}/worklog", "issue/{issuekey}/worklog", "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
										{"search?expand=worklog&fields=worklog,updated,created,project", 
										"search?jql={jql}&expand=worklog&fields=worklog,updated,created,project", 
										"issue/{issueid}/worklog", "issue/{issuekey}/worklog", "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}"});
		}
		// Worklog writes use the same id/key pairing as comment writes.
		akeys.put(ActionType.INSERT, new String[] {"issue/{issueid}/worklog", "issue/{issuekey}/worklog"});	
		akeys.put(ActionType.UPDATE, new String[] {"issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}"});	
		akeys.put(ActionType.DELETE, new String[] {"issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}"});	

		endpoints.put("worklogs", akeys);
		
		// Issue ChangeLogs
		akeys = new Hashtable<ActionType, String[]>();
		// Cloud has a third template that reads one issue's changelog directly; the non-cloud
		// array stops at two search templates.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
 										{"search/jql?expand=changelog&fields=changelog,created,updated,project", "search/jql?jql={jql}&expand=changelog&fields=changelog,created,updated,project", 
							 			"issue/{issueid}/changelog"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
										{"search?expand=changelog&fields=changelog,created,updated,project", 
										"search?jql={jql}&expand=changelog&fields=changelog,created,updated,project"});
		}
		endpoints.put("issuechangelogs", akeys);	
		
		// Issue TransitionsFields
		akeys = new Hashtable<ActionType, String[]>();
		// In the cloud jql template the expand parameter comes before jql, while the non-cloud one
		// puts jql first; the field list has no project here, unlike comments and worklogs.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
										{"search/jql?expand=transitions&fields=transitions,created,updated", "search/jql?expand=transitions&jql={jql}&fields=transitions,created,updated"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
										{"search?expand=transitions&fields=transitions,created,updated", 
										"search?jql={jql}&expand=transitions&fields=transitions,created,updated"});
		}
		endpoints.put("issuetransitions", akeys);	

		// Issue FixVersions
		akeys = new Hashtable<ActionType, String[]>();
		// Cloud requests fixVersions through fields alone; non-cloud also passes
		// expand=fixVersions.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
										{"search/jql?fields=fixVersions,created,updated", "search/jql?jql={jql}&fields=fixVersions,created,updated"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
										{"search?expand=fixVersions&fields=fixVersions,created,updated",
										"search?jql={jql}&expand=fixVersions&fields=fixVersions,created,updated"});
		}
		endpoints.put("issuefixversions", akeys);

		// Issue Versions
		akeys = new Hashtable<ActionType, String[]>();
		// Same pattern as fix versions, but with the versions field, under the key
		// "issueaffectedversions".
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
 										{"search/jql?fields=versions,created,updated", "search/jql?jql={jql}&fields=versions,created,updated"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
										{"search?expand=versions&fields=versions,created,updated", 
										"search?jql={jql}&expand=versions&fields=versions,created,updated"});
		}
		endpoints.put("issueaffectedversions", akeys);	
		
		// Issue Linked Items
		akeys = new Hashtable<ActionType, String[]>();
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
									{"search/jql?fields=issuelinks,created,updated", "search/jql?jql={jql}&fields=issuelinks,created,updated"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
									{"search?expand=issuelinks&fields=issuelinks,created,updated", 
									"search?jql={jql}&expand=issuelinks&fields=issuelinks,created,updated"});
		}
		endpoints.put("issuelinks", akeys);
		
		// Issue Link Types Search
		akeys = new Hashtable<ActionType, String[]>();
		// The camel-case path segment "issueLinkType" is used as written.
		akeys.put(ActionType.SELECT, new String[]
									{"issueLinkType", "issueLinkType/{id}"});
		endpoints.put("issuelinktypes", akeys);
		
		// Issue Components
		akeys = new Hashtable<ActionType, String[]>();
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
									{"search/jql?fields=components,created,updated", "search/jql?jql={jql}&fields=components,created,updated"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
										{"search?expand=components&fields=components,created,updated", 
										"search?jql={jql}&expand=components&fields=components,created,updated"});
		}
		endpoints.put("issuecomponents", akeys);			
			
		// Issue SubTasks
		akeys = new Hashtable<ActionType, String[]>();
		// Subtasks follow the search pattern of the blocks above: fields only for cloud, fields
		// plus expand for non-cloud, with the jql template at index 1.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[]
									{"search/jql?fields=subtasks,created,updated", "search/jql?jql={jql}&fields=subtasks,created,updated"});
		} else {
			akeys.put(ActionType.SELECT, new String[]
										{"search?expand=subtasks&fields=subtasks,created,updated",
										"search?jql={jql}&expand=subtasks&fields=subtasks,created,updated"});
		}
		endpoints.put("issuesubtasks", akeys);
			
		// Security Levels
		akeys = new Hashtable<ActionType, String[]>();
		// Security levels are read through their scheme, so {securityschemeid} must be known
		// first.
		akeys.put(ActionType.SELECT, new String[] {"issuesecurityschemes/{securityschemeid}"});
		endpoints.put("securitylevels", akeys);
		
		// Security Schemes
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"issuesecurityschemes", "issuesecurityschemes/{id}"});
		endpoints.put("securityschemes", akeys);

		// Epics
		akeys = new Hashtable<ActionType, String[]>();
		// Epics can be read by {id}, by {key}, or listed for a board.
		akeys.put(ActionType.SELECT, new String[] {"epic/{id}", "epic/{key}", "board/{boardId}/epic"});
		endpoints.put("epics", akeys);
	
		// Project Categories
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"projectCategory", "projectCategory/{id}"});
		endpoints.put("projectcategories", akeys);
		
		// Audit Records
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"auditing/record"});
		endpoints.put("audit", akeys);
	
		// Priorities
		akeys = new Hashtable<ActionType, String[]>();
		// Index 0 depends on deployment ("priority/search" for cloud, "priority/page" otherwise);
		// index 1 is the same single-priority path in both.
		akeys.put(ActionType.SELECT, new String[] {(isCloud ? "priority/search" : "priority/page"), "priority/{id}"});
		endpoints.put("issuepriorities", akeys);

		// Default columns
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"settings/columns"});
		endpoints.put("issuenavigatordefaultcolumns", akeys);

		// Resolutions
		akeys = new Hashtable<ActionType, String[]>();
		// A search path at index 0 and a single resolution by {id} at index 1.
		akeys.put(ActionType.SELECT, new String[] {"resolution/search", "resolution/{id}"});
		endpoints.put("issueresolutions", akeys);

		// Advanced Settings
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"application-properties/advanced-settings"});
		endpoints.put("advancedsettings", akeys);	
	
		// Statuses (advanced workflow)
		akeys = new Hashtable<ActionType, String[]>();
		// Same three templates as "statuses", stored in a separate map.
		akeys.put(ActionType.SELECT, new String[] {"status", "status/{id}", "status/{name}"});
		endpoints.put("workflowstatuses", akeys);
	
		// Status Categories (advanced workflow)
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"statuscategory", "statuscategory/{id}", "statuscategory/{key}"});
		endpoints.put("workflowstatuscategories", akeys);
	
		// Time Tracking
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"configuration/timetracking/list"});
		endpoints.put("timetrackingproviders", akeys);
	
		// ProjectTypes
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"project/type", "project/type/{key}"});
		endpoints.put("projecttypes", akeys);

		// Application Roles
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"applicationrole", "applicationrole/{key}"});
		endpoints.put("applicationroles", akeys);
	
		// Custom Field Context
		akeys = new Hashtable<ActionType, String[]>();
		// Needs a {CustomFieldId} before contexts can be read.
		akeys.put(ActionType.SELECT, new String[] {"field/{CustomFieldId}/context" });
		endpoints.put("customfieldcontext", akeys);
	
		// Custom Field Options
		akeys = new Hashtable<ActionType, String[]>();
		// Cloud supports all four actions on options, keyed by field and {Context}; INSERT and
		// UPDATE share one path. The read templates spell the option placeholder {OptionId} while
		// DELETE uses {optionId}.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[] {"customFieldOption/{OptionId}", "field/{CustomFieldId}/context/{Context}/option" });
			akeys.put(ActionType.DELETE, new String[] {"field/{CustomFieldId}/context/{Context}/option/{optionId}"});
			akeys.put(ActionType.INSERT, new String[] {"field/{CustomFieldId}/context/{Context}/option"});
			akeys.put(ActionType.UPDATE, new String[] {"field/{CustomFieldId}/context/{Context}/option"});
		} else {
			// Non-cloud gets reads only. With gSE true the array holds just the single-option
			// path; with it false the field-wide options list sits at index 0 and the
			// single-option path moves to index 1.
			akeys.put(ActionType.SELECT, (gSE ? new String[] {"customFieldOption/{optionId}" } : new String[] {"customFields/{CustomFieldId}/options", "customFieldOption/{optionId}" }));
		}
		endpoints.put("issuecustomfieldoptions", akeys);
	
		// Deleted Worklogs
		akeys = new Hashtable<ActionType, String[]>();
		// Deleted worklogs are read from one global path with no placeholders.
		akeys.put(ActionType.SELECT, new String[] {"worklog/deleted" });
		endpoints.put("worklogdeleted", akeys);

		// Permission Schemes
		akeys = new Hashtable<ActionType, String[]>();
		// Schemes can be listed or deleted by {id}, but have no single-scheme read.
		akeys.put(ActionType.SELECT, new String[] {"permissionscheme" });
		akeys.put(ActionType.DELETE, new String[] {"permissionscheme/{id}"});
		endpoints.put("permissionschemes", akeys);

		// Permission Grants
		akeys = new Hashtable<ActionType, String[]>();
		// Grants live under a scheme, so {schemeId} appears in every template and {id} picks one
		// grant.
		akeys.put(ActionType.SELECT, new String[] {"permissionscheme/{schemeId}/permission","permissionscheme/{schemeId}/permission/{id}" });
		akeys.put(ActionType.INSERT, new String[] {"permissionscheme/{schemeId}/permission"});
		akeys.put(ActionType.DELETE, new String[] {"permissionscheme/{schemeId}/permission/{id}"});
		endpoints.put("permissiongrants", akeys);	
		
		// Projects PermissionScheme
		akeys = new Hashtable<ActionType, String[]>();
		// Here the project-key template comes first and the project-id template second, the
		// reverse of the id-then-key order used by most pairs above.
		akeys.put(ActionType.SELECT, new String[] {"project/{projectKey}/permissionscheme","project/{projectId}/permissionscheme" });
		endpoints.put("projectspermissionscheme", akeys);
		
		// Workflow Schemes
		akeys = new Hashtable<ActionType, String[]>();
		// Non-cloud leaves this map empty, yet it is still stored, so "workflowschemes" exists as
		// a key and any action looked up on it returns null.
		if (isCloud) {
			akeys.put(ActionType.SELECT, new String[] {"workflowscheme", "workflowscheme/{id}"});
			akeys.put(ActionType.INSERT, new String[] {"workflowscheme"});
			akeys.put(ActionType.UPDATE, new String[] {"workflowscheme/{id}"});
			akeys.put(ActionType.DELETE, new String[] {"workflowscheme/{id}"});
		}
		endpoints.put("workflowschemes", akeys);
	
		// Issue Remote Link
		akeys = new Hashtable<ActionType, String[]>();
		// Reads cover list and single-link forms, each in issue-id and issue-key variants; writes
		// reuse the same pairs.
		akeys.put(ActionType.SELECT, new String[] {"issue/{issueid}/remotelink", "issue/{issuekey}/remotelink", 
											"issue/{issueid}/remotelink/{id}", "issue/{issuekey}/remotelink/{id}"});
		akeys.put(ActionType.INSERT, new String[] {"issue/{issueid}/remotelink", "issue/{issuekey}/remotelink"});
		akeys.put(ActionType.UPDATE, new String[] {"issue/{issueid}/remotelink/{id}", "issue/{issuekey}/remotelink/{id}"});
		akeys.put(ActionType.DELETE, new String[] {"issue/{issueid}/remotelink/{id}", "issue/{issuekey}/remotelink/{id}"});
		endpoints.put("issueremotelinks", akeys);
	
		// Workflows by project
		akeys = new Hashtable<ActionType, String[]>();
		// Usage lookups start from a workflow; the next block narrows to one project's issue
		// types.
		akeys.put(ActionType.SELECT, new String[] {"workflow/{workflowid}/projectUsages"});
		endpoints.put("workflowprojects", akeys);
	
		// Workflow project issue types
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"workflow/{workflowid}/project/{projectid}/issueTypeUsages"});
		endpoints.put("workflowprojectsissuetypes", akeys);
	
		// Statuses by Workflows
		akeys = new Hashtable<ActionType, String[]>();
		// The status usage templates mirror the workflow ones: by workflow, by project, then per
		// project by issue type.
		akeys.put(ActionType.SELECT, new String[] {"statuses/{statusid}/workflowUsages"});
		endpoints.put("statusworkflows", akeys);

		// Status by projects
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"statuses/{statusid}/projectUsages"});
		endpoints.put("statusprojects", akeys);

		// Status by project issue types
		akeys = new Hashtable<ActionType, String[]>();
		akeys.put(ActionType.SELECT, new String[] {"statuses/{statusid}/project/{projectid}/issueTypeUsages"});
		endpoints.put("statusprojectsissuetypes", akeys);	
	
		// Workflow scheme by projects
		akeys = new Hashtable<ActionType, String[]>();
		// Last entry written; once the method returns, the table holds every resource built above
		// and nothing else.
		akeys.put(ActionType.SELECT, new String[] {"workflowscheme/{workflowschemeid}/projectUsages"});
		endpoints.put("workflowschemeprojects", akeys);
	
	}
}
