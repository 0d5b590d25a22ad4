/*
 * Holds a fixed table that maps virtual table names to RuleSet objects, each describing the REST
 * path templates used to read a resource and, for some tables, the templates, required fields and
 * options used to write it. The static initializer fills the table once at class load through
 * register, which normalizes each name with PlatformUtil.normalizeKey. find applies the same
 * normalization, so a lookup matches whatever spelling normalizeKey folds together. Each RuleSet
 * is built by a builder chain: read paths are either fixed PathSet values or a ShareResolver
 * lambda that picks paths from a context; write paths are either fixed string arrays or a
 * ModifyResolver lambda that picks paths per action and throws for actions a table does not
 * accept. fieldSearchPaths generates the search templates shared by several issue-field tables.
 */
package SolviVan;

import java.util.Hashtable;

/**
 * All members are static and the table is filled only inside this class, so callers reach it
 * through find alone; final prevents a subclass from adding to it.
 */
public final class ResourceRegistry {

    /**
     * Raw Hashtable whose keys are normalized table names and whose values are RuleSet objects,
     * which is why find casts its result. Hashtable rejects null keys and null values with
     * NullPointerException, on both put and get.
     */
    private static final Hashtable registry;

    static {
        // The table must be created before the first register call below, because register writes
        // into it; moving this assignment later would make the first register throw
        // NullPointerException during class initialization.
        registry = new Hashtable();
        // Two read arrays are passed: the first holds only project/search, the second the list,
        // by-id and by-key project paths, all with the same expand list. The two write arrays give
        // the create path and then the id and key forms. Required fields combine a flag-dependent
        // lead field with the fixed Key, Name and ProjectTypeKey; with the flag true a write needs
        // LeadAccountId, Key, Name and ProjectTypeKey, with it false LeadAccountName replaces
        // LeadAccountId.
        register("Projects", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "project/search?expand=description,lead,url,projectKeys,issueTypes"
        }), PathSet.paths("project?expand=description,lead,url,projectKeys,issueTypes", "project/{id}?expand=description,lead,url,projectKeys,issueTypes", "project/{key}?expand=description,lead,url,projectKeys,issueTypes")).writePaths(new String[] {
            "project"
        }, new String[] {
            "project/{id}", "project/{key}"
        }).requiredFieldsBy((fields, flag) -> fields.require(flag ? "LeadAccountId" : "LeadAccountName")).requiredFields(new String[] {
            "Key", "Name", "ProjectTypeKey"
        }).build());
        // Read only: no writePaths call, so this entry registers no write templates, only the
        // search and by-projectId paths with the same expand list as Projects.
        register("ProjectsIssueTypes", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "project/search?expand=description,lead,url,projectKeys,issueTypes"
        }), PathSet.paths(new String[] {
            "project/{projectId}?expand=description,lead,url,projectKeys,issueTypes"
        })).build());
        // PathSet.path builds one PathSet each, so withSuffix("/json") applies only to the
        // version/{id} path, not to the two per-project list paths. A write needs one of ProjectId
        // or ProjectKey and, separately, Name.
        register("ProjectVersions", RuleSet.builder().readPaths(PathSet.path("project/{projectId}/version"), PathSet.path("project/{projectKey}/version"), PathSet.path("version/{id}").withSuffix("/json")).writePaths(new String[] {
            "version"
        }, new String[] {
            "version/{id}"
        }).requiredOneOf((new String[] {
            "ProjectId", "ProjectKey"
        })).requiredFields((new String[] {
            "Name"
        })).build());
        // The component list is reachable by project id or key, and single components by
        // component/{id}; writes need both ProjectKey and Name.
        register("ProjectComponents", RuleSet.builder().readPaths(PathSet.paths("project/{projectId}/components", "project/{projectKey}/components", "component/{id}")).writePaths(new String[] {
            "component"
        }, new String[] {
            "component/{id}"
        }).requiredFields((new String[] {
            "ProjectKey", "Name"
        })).build());
        // Read only, with id and key variants of the per-project role list.
        register("ProjectRoles", RuleSet.builder().readPaths(PathSet.paths("project/{projectid}/role", "project/{projectkey}/role")).build());
        // Writes are limited to INSERT and DELETE; any other action, UPDATE included, throws the
        // error from RuleSet.newOperationError. Both accepted actions return the same two
        // templates, one keyed by project id and one by project key, together with the role id.
        register("ProjectRoleActors", RuleSet.builder().readPaths(PathSet.paths("project/{projectid}/role/{roleid}", "project/{projectkey}/role/{roleid}")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action != OperationType.INSERT && context.action != OperationType.DELETE)
                throw RuleSet.newOperationError();
            return new String[] {
                "project/{projectid}/role/{roleid}", "project/{projectkey}/role/{roleid}"
            };
        }).requiredFieldsBy((fields, flag) -> {
            // The flag picks the required group: true demands one of ActorUserAccountId,
            // ActorGroupGroupId or ActorGroupName, false one of UserName or GroupName. The return
            // statements only end the lambda early; it yields no value.
            if(flag) {
                fields.requireOneOf((new String[] {
                    "ActorUserAccountId", "ActorGroupGroupId", "ActorGroupName"
                }));
                return;
            } else {
                fields.requireOneOf((new String[] {
                    "UserName", "GroupName"
                }));
                return;
            }
        }).build());
        // The remaining entries up to the user tables are read only, each with a fixed list of
        // path templates and no write rules.
        register("ProjectTypes", RuleSet.builder().readPaths(PathSet.paths("project/type", "project/type/{key}")).build());
        register("ProjectCategories", RuleSet.builder().readPaths(PathSet.paths("projectCategory", "projectCategory/{id}")).build());
        register("ProjectsPermissionScheme", RuleSet.builder().readPaths(PathSet.paths("project/{projectKey}/permissionscheme", "project/{projectId}/permissionscheme")).build());
        register("ProjectIssueTypeScreenSchemes", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "issuetypescreenscheme/project?projectId={projectId}"
        })).build());
        register("ProjectWorkflows", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "workflows/search?expand=values.transitions"
        })).build());
        // option(1) is set on this entry alone in this registry.
        register("HistoricalWorkflows", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "workflow/history/list"
        })).option(1).build());
        register("IssueTypeScreenSchemes", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "issuetypescreenscheme/mapping"
        })).build());
        register("ScreenSchemes", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "screenscheme"
        })).build());
        register("ScreenTabs", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "screens/{screenId}/tabs"
        })).build());
        register("ScreenTabFields", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "screens/{screenId}/tabs/{tabId}/fields"
        })).build());
        // One resolver shared by ProjectsUsers and IssuesUsers, so a change here affects both.
        // Checks run in order: issueScoped wins first, whatever the other flags. Otherwise
        // users/search is chosen only when there is no query and the context is cloud; every other
        // case falls to user/search. Example: cloud with a query and not issue-scoped gives
        // user/search; cloud without a query gives users/search.
        RuleSet.ShareResolver userShare = context -> {
            if(context.issueScoped)
                return PathSet.paths(new String[] {
                    "user/viewissue/search"
                });
            // Reached only when issueScoped is false, so this test never overrides the
            // issue-scoped path.
            if(!context.hasQuery && context.cloud)
                return PathSet.paths(new String[] {
                    "users/search"
                });
            else
                return PathSet.paths(new String[] {
                    "user/search"
                });
        };
        // Options 0, 2 and 3 are all set unconditionally here and in IssuesUsers, unlike Users,
        // where option 2 depends on the flag.
        register("ProjectsUsers", RuleSet.builder().readPaths(userShare).option(0).option(2).option(3).build());
        register("IssuesUsers", RuleSet.builder().readPaths(userShare).option(0).option(2).option(3).build());
        // The cloud form lists both a single-account lookup and users/search. In the non-cloud
        // branch, the null check on filter comes before getMajorVersion(), so a missing filter never
        // calls getMajorVersion(). user/list is used only when there is no query and the server's
        // major version is above 10: version 11 selects user/list, while 10 selects user/search.
        register("Users", RuleSet.builder().readPaths((RuleSet.ShareResolver) shareContext -> {
            // The cloud branch ignores filter and hasQuery entirely and always returns the same
            // two templates.
            if(shareContext.cloud)
                return PathSet.paths(new String[] {
                    "user?accountId={accountId}&expand=applicationRoles", "users/search"
                });
            else
                return PathSet.paths(new String[] {
                    shareContext.filter != null && !shareContext.hasQuery && shareContext.filter.getMajorVersion() > 10 ? "user/list" : "user/search"
                });
        }).writePaths((RuleSet.ModifyResolver) context -> {
            // INSERT and DELETE both target the plain user path regardless of the flag.
            if(context.action == OperationType.INSERT || context.action == OperationType.DELETE)
                return new String[] {
                    "user"
                };
            // UPDATE is accepted only when the flag is false; with the flag true, and for any
            // action other than INSERT, UPDATE or DELETE, the resolver throws. Example: UPDATE
            // with flag false gives "user", UPDATE with flag true throws.
            if(context.action == OperationType.UPDATE) {
                if(!context.flag)
                    return new String[] {
                        "user"
                    };
                else
                    throw RuleSet.newOperationError();
            } else {
                throw RuleSet.newOperationError();
            }
        }).requiredFieldsBy((fields, flag) -> {
            // EmailAddress is required whatever the flag; with the flag false DisplayName and Name
            // are added, so a false-flag write needs all three.
            fields.require("EmailAddress");
            if(!flag) {
                fields.require("DisplayName");
                fields.require("Name");
            }
        }).optionWhen(2, (context) -> {
            // Option 2 is switched on only when the context flag is false, while option 3 on the
            // next call is set in every case.
            return !context.flag;
        }).option(3).build());
        // Built with nameBuilder rather than builder. Both read arrays hold the same single
        // groups/picker path, so either read form resolves to it.
        register("Groups", RuleSet.nameBuilder().readPaths(PathSet.paths(new String[] {
            "groups/picker"
        }), PathSet.paths(new String[] {
            "groups/picker"
        })).writePaths((RuleSet.ModifyResolver) context -> {
            // Only INSERT and DELETE are accepted, both on the same group path; UPDATE throws.
            if(context.action == OperationType.INSERT || context.action == OperationType.DELETE)
                return new String[] {
                    "group"
                };
            else
                throw RuleSet.newOperationError();
        }).build());
        // The first read array can address members by group name or by group id; the second only
        // by group name. Option 2 is set unconditionally.
        register("GroupsUsers", RuleSet.builder().readPaths(PathSet.paths("group/member?groupname={groupname}", "group/member?groupId={groupId}"), PathSet.paths(new String[] {
            "group/member?groupname={groupname}"
        })).option(2).build());
        // The first read array offers project id and project key forms of the assignable-user
        // search; the second only the key form.
        register("AssignableUsers", RuleSet.builder().readPaths(PathSet.paths("user/assignable/search?project={projectId}", "user/assignable/search?project={projectKey}"), PathSet.paths(new String[] {
            "user/assignable/search?project={projectKey}"
        })).build());
        // The list path is plain while board/{id} carries the /json suffix.
        register("Boards", RuleSet.builder().readPaths(PathSet.path("board"), PathSet.path("board/{id}").withSuffix("/json")).writePaths((RuleSet.ModifyResolver) context -> {
            // INSERT goes to the collection path and DELETE to the id path; UPDATE and any other
            // action throw. Every write needs FilterId, Name and Type.
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "board"
                };
            if(context.action == OperationType.DELETE)
                return new String[] {
                    "board/{id}"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFields((new String[] {
            "FilterId", "Name", "Type"
        })).build());
        // Read-only board sub-resources follow, each addressed by a board or sprint id
        // placeholder.
        register("BoardSprints", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "board/{boardId}/sprint"
        })).build());
        register("BoardIssues", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "board/{boardid}/issue"
        })).build());
        register("BoardConfiguration", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "board/{boardid}/configuration"
        })).build());
        register("SprintIssues", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "sprint/{sprintid}/issue"
        })).build());
        // A write needs one of BoardId or OriginBoardId and, separately, Name; INSERT uses the
        // collection path and the second array the sprint/{id} path.
        register("Sprints", RuleSet.builder().readPaths(PathSet.paths("board/{BoardId}/sprint", "sprint/{id}")).writePaths(new String[] {
            "sprint"
        }, new String[] {
            "sprint/{id}"
        }).requiredOneOf((new String[] {
            "BoardId", "OriginBoardId"
        })).requiredFields((new String[] {
            "Name"
        })).build());
        register("Epics", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "board/{boardId}/epic"
        })).build());
        // Built with nameBuilder and no required-field rules of its own.
        register("Roles", RuleSet.nameBuilder().readPaths(PathSet.paths("role", "role/{id}")).writePaths(new String[] {
            "role"
        }, new String[] {
            "role/{id}"
        }).build());
        // Only INSERT and DELETE are accepted, both on the per-role actors path; UPDATE throws.
        register("RoleActors", RuleSet.builder().readPaths(PathSet.paths("role", "role/{roleid}/actors")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action != OperationType.INSERT && context.action != OperationType.DELETE)
                throw RuleSet.newOperationError();
            else
                return new String[] {
                    "role/{roleid}/actors"
                };
        }).requiredFieldsBy((fields, flag) -> {
            // As in ProjectRoleActors, a true flag requires one of the three actor account, group
            // id or group name fields.
            if(flag) {
                fields.requireOneOf((new String[] {
                    "ActorUserAccountId", "ActorGroupGroupId", "ActorGroupName"
                }));
                return;
            } else {
                // The false branch here asks for UserKey or GroupName, where ProjectRoleActors
                // asks for UserName or GroupName.
                fields.requireOneOf((new String[] {
                    "UserKey", "GroupName"
                }));
                return;
            }
        }).build());
        // Both paths carry the same expand list; only the by-id path gets the /json suffix.
        register("Filters", RuleSet.builder().readPaths(PathSet.path("filter/search?expand=description,jql,favourite,favouritedCount,sharePermissions,subscriptions,owner"), PathSet.path("filter/{id}?expand=description,jql,favourite,favouritedCount,sharePermissions,subscriptions,owner").withSuffix("/json")).build());
        // Read-only filter and dashboard entries follow.
        register("FiltersUsers", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "filter/{filterid}"
        })).build());
        register("FavouriteFilters", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "filter/favourite"
        })).build());
        register("Dashboards", RuleSet.builder().readPaths(PathSet.path("dashboard"), PathSet.path("dashboard/{id}").withSuffix("/json")).build());
        // Three write arrays are passed: a create path, an update path and an id-based workflow
        // path; reads use workflows/search first and workflow second.
        register("Workflows", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "workflows/search?expand=values.transitions"
        }), PathSet.paths(new String[] {
            "workflow"
        })).writePaths(new String[] {
            "workflows/create"
        }, new String[] {
            "workflows/update"
        }, new String[] {
            "workflow/{entityid}"
        }).build());
        // Built with nameBuilder, with create on the collection path and the second array on the
        // id path.
        register("WorkflowSchemes", RuleSet.nameBuilder().readPaths(PathSet.paths("workflowscheme", "workflowscheme/{id}")).writePaths(new String[] {
            "workflowscheme"
        }, new String[] {
            "workflowscheme/{id}"
        }).build());
        // Statuses can be read by id or by name under the same status prefix, so both placeholders
        // map to distinct templates.
        register("ActiveStatuses", RuleSet.builder().readPaths(PathSet.paths("status", "status/{id}", "status/{name}")).build());
        register("WorkflowStatusCategories", RuleSet.builder().readPaths(PathSet.paths("statuscategory", "statuscategory/{id}", "statuscategory/{key}")).build());
        // Read-only usage lookups follow, each keyed by workflow, workflow scheme or status id
        // placeholders.
        register("WorkflowProjects", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "workflow/{workflowid}/projectUsages"
        })).build());
        register("WorkflowProjectsIssuetypes", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "workflow/{workflowid}/project/{projectid}/issueTypeUsages"
        })).build());
        register("WorkflowSchemeProjects", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "workflowscheme/{workflowschemeid}/projectUsages"
        })).build());
        register("WorklogDeleted", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "worklog/deleted"
        })).build());
        register("StatusProjects", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "statuses/{statusid}/projectUsages"
        })).build());
        register("StatusProjectsIssueTypes", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "statuses/{statusid}/project/{projectid}/issueTypeUsages"
        })).build());
        register("StatusWorkflows", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "statuses/{statusid}/workflowUsages"
        })).build());
        // Explicit PathSet arrays are used because the entries mix suffixed and plain paths: in
        // the first array the id and byNames lookups get /json while statuses/search does not; the
        // second array has no suffixes.
        register("Statuses", RuleSet.builder().readPaths(new PathSet[] {
            PathSet.path("statuses?id={id}").withSuffix("/json"), PathSet.path("statuses/byNames?name={name}").withSuffix("/json"), PathSet.path("statuses/search")
        }, new PathSet[] {
            PathSet.path("status"), PathSet.path("status/{id}"), PathSet.path("status/{name}")
        }).writePaths((RuleSet.ModifyResolver) context -> {
            // Every write requires the flag: with it true, INSERT and UPDATE both go to statuses
            // and DELETE to statuses?id={id}; with it false every action throws. Every write needs
            // Name, CategoryKey and Scope.
            if(context.flag)
                if(context.action == OperationType.INSERT)
                    return new String[] {
                        "statuses"
                    };
                else
                    if(context.action == OperationType.UPDATE)
                        return new String[] {
                            "statuses"
                        };
                    else
                        if(context.action == OperationType.DELETE)
                            return new String[] {
                                "statuses?id={id}"
                            };
                        else
                            throw RuleSet.newOperationError();
            else
                throw RuleSet.newOperationError();
        }).requiredFields((new String[] {
            "Name", "CategoryKey", "Scope"
        })).build());
        // Built with nameBuilder, with the same collection and id layout as Roles and
        // WorkflowSchemes.
        register("IssueTypes", RuleSet.nameBuilder().readPaths(PathSet.paths("issuetype", "issuetype/{id}")).writePaths(new String[] {
            "issuetype"
        }, new String[] {
            "issuetype/{id}"
        }).build());
        // The two read arrays differ only in the list path, search in the first and page in the
        // second; the by-id path is shared.
        register("IssuePriorities", RuleSet.builder().readPaths(PathSet.paths("priority/search", "priority/{id}"), PathSet.paths("priority/page", "priority/{id}")).build());
        // Same layout as IssuePriorities, with resolution paths.
        register("IssueResolutions", RuleSet.builder().readPaths(PathSet.paths("resolution/search", "resolution/{id}"), PathSet.paths("resolution/page", "resolution/{id}")).build());
        register("IssueLinkTypes", RuleSet.builder().readPaths(PathSet.paths("issueLinkType", "issueLinkType/{id}")).build());
        // Cloud always gets the context-scoped option path. Otherwise a by-id read gets only
        // customFieldOption/{id}, and any other read gets both the per-field options list and the
        // by-id path.
        register("IssueCustomFieldOptions", RuleSet.builder().readPaths((RuleSet.ShareResolver) context -> {
            if(context.cloud)
                return PathSet.paths(new String[] {
                    "field/{CustomFieldId}/context/{Context}/option"
                });
            else
                if(context.byId)
                    return PathSet.paths(new String[] {
                        "customFieldOption/{id}"
                    });
                else
                    return PathSet.paths("customFields/{CustomFieldId}/options", "customFieldOption/{id}");
        }).writePaths((RuleSet.ModifyResolver) context -> {
            // Writes are allowed only with the flag true: INSERT and UPDATE share the option
            // collection path, DELETE appends /{id}; anything else, or any action with the flag
            // false, throws. Every write needs Name, CustomFieldId and Context.
            if(context.flag)
                if(context.action == OperationType.INSERT || context.action == OperationType.UPDATE)
                    return new String[] {
                        "field/{CustomFieldId}/context/{Context}/option"
                    };
                else
                    if(context.action == OperationType.DELETE)
                        return new String[] {
                            "field/{CustomFieldId}/context/{Context}/option/{id}"
                        };
                    else
                        throw RuleSet.newOperationError();
            else
                throw RuleSet.newOperationError();
        }).requiredFields((new String[] {
            "Name", "CustomFieldId", "Context"
        })).build());
        // Declares CustomFieldId as a required field although it has no writePaths call.
        register("CustomFieldContext", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "field/{CustomFieldId}/context"
        })).requiredFields(new String[] {
            "CustomFieldId"
        }).build());
        // Fields and IssueCustomFields below register identical rules under two names: one field
        // read path and INSERT as the only accepted write.
        register("Fields", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "field"
        })).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "field"
                };
            else
                throw RuleSet.newOperationError();
        }).build());
        register("IssueCustomFields", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "field"
        })).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "field"
                };
            else
                throw RuleSet.newOperationError();
        }).build());
        // Read-only security-scheme entries follow.
        register("IssueSecurityLevelMembers", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "issuesecurityschemes/level/member"
        })).build());
        register("SecuritySchemes", RuleSet.builder().readPaths(PathSet.paths("issuesecurityschemes", "issuesecurityschemes/{id}")).build());
        register("SecurityLevels", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "issuesecurityschemes/{securityschemeid}"
        })).build());
        // DELETE is the only accepted write; INSERT and UPDATE throw.
        register("PermissionSchemes", RuleSet.builder().readPaths(PathSet.path("permissionscheme"), PathSet.path("permissionscheme/{id}").withSuffix("/json")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.DELETE)
                return new String[] {
                    "permissionscheme/{id}"
                };
            else
                throw RuleSet.newOperationError();
        }).build());
        // INSERT targets the per-scheme permission collection and DELETE the per-grant id path;
        // UPDATE throws.
        register("PermissionGrants", RuleSet.builder().readPaths(PathSet.paths("permissionscheme?expand=permissions", "permissionscheme/{schemeId}/permission", "permissionscheme/{schemeId}/permission/{id}")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "permissionscheme/{schemeId}/permission"
                };
            else
                if(context.action == OperationType.DELETE)
                    return new String[] {
                        "permissionscheme/{schemeId}/permission/{id}"
                    };
                else
                    throw RuleSet.newOperationError();
        }).requiredFieldsBy((fields, flag) -> {
            // PermissionSchemeId is always required. With the flag true, one of HolderParameter or
            // HolderValue suffices; with it false, HolderParameter alone is required.
            fields.require("PermissionSchemeId");
            if(flag)
                fields.requireOneOf((new String[] {
                    "HolderParameter", "HolderValue"
                }));
            else
                fields.require("HolderParameter");
        }).build());
        register("Permissions", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "permissions"
        })).build());
        // Cloud answers only the permissions asked for; without Key the read goes through Permissions.
        register("MyPermissions", RuleSet.builder().readPaths((RuleSet.ShareResolver) context -> PathSet.paths(new String[] {
            context.cloud ? "mypermissions?permissions={permissions}" : "mypermissions"
        })).build());
        // Read-only application-role, audit and configuration entries follow, each with fixed
        // paths.
        register("ApplicationRoles", RuleSet.builder().readPaths(PathSet.paths("applicationrole", "applicationrole/{key}")).build());
        register("Audit", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "auditing/record"
        })).build());
        register("AdvancedSettings", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "application-properties/advanced-settings"
        })).build());
        register("Configuration", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "configuration"
        })).build());
        register("TimeTrackingProviders", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "configuration/timetracking/list"
        })).build());
        register("IssueNavigatorDefaultColumns", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "settings/columns"
        })).build());
        // Reads use search/jql in the first array and plain search in the second. A write needs
        // one of ProjectId, ProjectKey or ProjectName, and separately one of IssueTypeName or
        // IssueTypeId, plus Summary; each requiredOneOf call adds its own group.
        register("Issues", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "search/jql"
        }), PathSet.paths(new String[] {
            "search"
        })).writePaths(new String[] {
            "issue"
        }, new String[] {
            "issue/{id}", "issue/{key}"
        }).requiredOneOf(new String[] {
            "ProjectId", "ProjectKey", "ProjectName"
        }).requiredOneOf(new String[] {
            "IssueTypeName", "IssueTypeId"
        }).requiredFields(new String[] {
            "Summary"
        }).optionWhen(4, (context) -> {
            // Option 4 is switched on only for UPDATE, whereas Worklogs sets the same option for
            // every action.
            return context.action == OperationType.UPDATE;
        }).build());
        // Built with issueKeyBuilder; every read and write template comes in an issue id and an
        // issue key variant, with /{id} for single remote links. Writes need ObjectTitle and
        // ObjectUrl.
        register("IssueRemoteLinks", RuleSet.issueKeyBuilder().readPaths(PathSet.paths("issue/{issueid}/remotelink", "issue/{issuekey}/remotelink", "issue/{issueid}/remotelink/{id}", "issue/{issuekey}/remotelink/{id}")).writePaths(new String[] {
            "issue/{issueid}/remotelink", "issue/{issuekey}/remotelink"
        }, new String[] {
            "issue/{issueid}/remotelink/{id}", "issue/{issuekey}/remotelink/{id}"
        }).requiredFields((new String[] {
            "ObjectTitle", "ObjectUrl"
        })).build());
        // INSERT and DELETE both use the id and key variants of the votes path; UPDATE throws.
        register("Votes", RuleSet.builder().readPaths(PathSet.paths("issue/{issueid}/votes", "issue/{issuekey}/votes")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT || context.action == OperationType.DELETE)
                return new String[] {
                    "issue/{issueid}/votes", "issue/{issuekey}/votes"
                };
            else
                throw RuleSet.newOperationError();
        }).build());
        register("Watchers", RuleSet.builder().readPaths(PathSet.paths("issue/{issueid}/watchers", "issue/{issuekey}/watchers")).writePaths((RuleSet.ModifyResolver) context -> {
            // The flag and action pick the template. INSERT with the flag true uses the bare
            // watchers path; with it false it adds a username query. DELETE with the flag true
            // adds an accountId query, with it false a username query. Every other action throws.
            if(context.action == OperationType.INSERT)
                if(context.flag)
                    return new String[] {
                        "issue/{issueid}/watchers", "issue/{issuekey}/watchers"
                    };
                else
                    return new String[] {
                        "issue/{issueid}/watchers?username={name}", "issue/{issuekey}/watchers?username={name}"
                    };
            else
                if(context.action == OperationType.DELETE)
                    if(context.flag)
                        return new String[] {
                            "issue/{issueid}/watchers?accountId={accountid}", "issue/{issuekey}/watchers?accountId={accountid}"
                        };
                    else
                        return new String[] {
                            "issue/{issueid}/watchers?username={name}", "issue/{issuekey}/watchers?username={name}"
                        };
                else
                    throw RuleSet.newOperationError();
        }).requiredFieldsBy((fields, flag) -> {
            // The required field follows the same flag as the templates: AccountId when true, Name
            // when false, matching the accountid and name placeholders above.
            fields.require(flag ? "AccountId" : "Name");
        }).build());
        // Built with issueKeyBuilder. Both read arrays start with a search without a jql template,
        // then one with {jql}, then the per-issue comment paths; the first array uses search/jql,
        // the second plain search. A write needs one of Body or Body_ADF.
        register("Comments", RuleSet.issueKeyBuilder().readPaths(PathSet.paths("search/jql?fields=comment,updated,created,project", "search/jql?jql={jql}&fields=comment,updated,created,project", "issue/{issueid}/comment", "issue/{issuekey}/comment", "issue/{issueid}/comment/{id}"), PathSet.paths("search?fields=comment,updated,created,project", "search?jql={jql}&fields=comment,updated,created,project", "issue/{issueid}/comment", "issue/{issuekey}/comment", "issue/{issueid}/comment/{id}")).writePaths(new String[] {
            "issue/{issueid}/comment", "issue/{issuekey}/comment"
        }, new String[] {
            "issue/{issueid}/comment/{id}", "issue/{issuekey}/comment/{id}"
        }).requiredOneOf((new String[] {
            "Body", "Body_ADF"
        })).build());
        // Same layout as Comments with worklog in place of comment. A write needs one of TimeSpent
        // or TimeSpentSeconds plus Started, and option 4 is set unconditionally.
        register("Worklogs", RuleSet.issueKeyBuilder().readPaths(PathSet.paths("search/jql?fields=worklog,updated,created,project", "search/jql?jql={jql}&fields=worklog,updated,created,project", "issue/{issueid}/worklog", "issue/{issuekey}/worklog", "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}"), PathSet.paths("search?fields=worklog,updated,created,project", "search?jql={jql}&fields=worklog,updated,created,project", "issue/{issueid}/worklog", "issue/{issuekey}/worklog", "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}")).writePaths(new String[] {
            "issue/{issueid}/worklog", "issue/{issuekey}/worklog"
        }, new String[] {
            "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}"
        }).requiredOneOf((new String[] {
            "TimeSpent", "TimeSpentSeconds"
        })).requiredFields((new String[] {
            "Started"
        })).option(4).build());
        // Reads go only through search; the second array adds expand=attachment, which the
        // search/jql forms in the first array do not.
        register("Attachments", RuleSet.builder().readPaths(PathSet.paths("search/jql?fields=attachment,created,updated,project", "search/jql?jql={jql}&fields=attachment,created,updated,project"), PathSet.paths("search?expand=attachment&fields=attachment,created,updated,project", "search?jql={jql}&expand=attachment&fields=attachment,created,updated,project")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "issue/{issueid}/attachments", "issue/{issuekey}/attachments"
                };
            // DELETE addresses the attachment by its own id, with no issue placeholder, while
            // INSERT is issue-scoped; UPDATE throws.
            if(context.action == OperationType.DELETE)
                return new String[] {
                    "attachment/{id}"
                };
            else
                throw RuleSet.newOperationError();
        }).build());
        // Only the first read array includes the per-issue changelog path; the second holds just
        // the two search forms.
        register("IssueChangelogs", RuleSet.builder().readPaths(PathSet.paths("search/jql?expand=changelog&fields=changelog,created,updated,project", "search/jql?jql={jql}&expand=changelog&fields=changelog,created,updated,project", "issue/{issueid}/changelog"), PathSet.paths("search?expand=changelog&fields=changelog,created,updated,project", "search?jql={jql}&expand=changelog&fields=changelog,created,updated,project")).build());
        // Read only; neither array asks for the project field.
        register("IssueTransitions", RuleSet.builder().readPaths(PathSet.paths("search/jql?expand=transitions&fields=transitions,created,updated", "search/jql?expand=transitions&jql={jql}&fields=transitions,created,updated"), PathSet.paths("search?expand=transitions&fields=transitions,created,updated", "search?jql={jql}&expand=transitions&fields=transitions,created,updated")).build());
        // Each of these five tables passes the search/jql templates first and the plain search
        // templates second. Example: fixVersions gives
        // search/jql?fields=fixVersions,created,updated and its {jql} form, then
        // search?expand=fixVersions&fields=fixVersions,created,updated and its {jql} form.
        register("IssueFixVersions", RuleSet.builder().readPaths(fieldSearchPaths(true, "fixVersions"), fieldSearchPaths(false, "fixVersions")).build());
        register("IssueAffectedVersions", RuleSet.builder().readPaths(fieldSearchPaths(true, "versions"), fieldSearchPaths(false, "versions")).build());
        register("IssueLinks", RuleSet.builder().readPaths(fieldSearchPaths(true, "issuelinks"), fieldSearchPaths(false, "issuelinks")).build());
        register("IssueComponents", RuleSet.builder().readPaths(fieldSearchPaths(true, "components"), fieldSearchPaths(false, "components")).build());
        register("IssueSubtasks", RuleSet.builder().readPaths(fieldSearchPaths(true, "subtasks"), fieldSearchPaths(false, "subtasks")).build());
        // Service-management entries follow; single-item paths carry the /json suffix as
        // elsewhere.
        register("ServiceDesks", RuleSet.builder().readPaths(PathSet.path("servicedesk"), PathSet.path("servicedesk/{id}").withSuffix("/json")).build());
        // Built with nameBuilder; INSERT goes to the collection path, DELETE to organization/{id},
        // and UPDATE throws.
        register("Organizations", RuleSet.nameBuilder().readPaths(PathSet.path("organization"), PathSet.path("organization/{id}").withSuffix("/json")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "organization"
                };
            if(context.action == OperationType.DELETE)
                return new String[] {
                    "organization/{id}"
                };
            else
                throw RuleSet.newOperationError();
        }).build());
        // INSERT and DELETE both use the per-organization user path; UPDATE throws.
        register("OrganizationUsers", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "organization/{organizationId}/user"
        })).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT || context.action == OperationType.DELETE)
                return new String[] {
                    "organization/{organizationId}/user"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFieldsBy((fields, flag) -> {
            // OrganizationId is always required, plus AccountId when the flag is true or Name when
            // it is false.
            fields.require("OrganizationId");
            fields.require(flag ? "AccountId" : "Name");
        }).build());
        // INSERT and DELETE share one path; both ServiceDeskId and OrganizationId are required for
        // any write.
        register("ServiceDeskOrganizations", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "servicedesk/{serviceDeskId}/organization"
        })).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT || context.action == OperationType.DELETE)
                return new String[] {
                    "servicedesk/{serviceDeskId}/organization"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFields((new String[] {
            "ServiceDeskId", "OrganizationId"
        })).build());
        // Read only; the by-id request type path is suffixed, the list path is not.
        register("RequestTypes", RuleSet.builder().readPaths(PathSet.path("servicedesk/{serviceDeskId}/requesttype"), PathSet.path("servicedesk/{serviceDeskId}/requesttype/{id}").withSuffix("/json")).build());
        register("RequestTypeFields", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "servicedesk/{serviceDeskId}/requesttype/{requestTypeId}/field"
        })).build());
        register("RequestTypeGroups", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "servicedesk/{serviceDeskId}/requesttypegroup"
        })).build());
        // Requests and MyRequests share identical read paths; only MyRequests accepts writes.
        register("Requests", RuleSet.builder().readPaths(PathSet.path("request"), PathSet.path("request/{requestId}").withSuffix("/json"), PathSet.path("request/{requestKey}").withSuffix("/json")).build());
        // INSERT is the only accepted write and needs RequestTypeId and ServiceDeskId.
        register("MyRequests", RuleSet.builder().readPaths(PathSet.path("request"), PathSet.path("request/{requestId}").withSuffix("/json"), PathSet.path("request/{requestKey}").withSuffix("/json")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "request"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFields((new String[] {
            "RequestTypeId", "ServiceDeskId"
        })).build());
        // INSERT and DELETE use the request id and key variants of the participant path; UPDATE
        // throws.
        register("RequestParticipants", RuleSet.builder().readPaths(PathSet.paths("request/{requestId}/participant", "request/{requestKey}/participant")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT || context.action == OperationType.DELETE)
                return new String[] {
                    "request/{requestId}/participant", "request/{requestKey}/participant"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFieldsBy((fields, flag) -> {
            // RequestId is always required, plus AccountId when the flag is true or Name when it
            // is false.
            fields.require("RequestId");
            fields.require(flag ? "AccountId" : "Name");
        }).build());
        // The two list paths are plain and the two single-comment paths suffixed. INSERT is the
        // only accepted write and needs RequestId.
        register("RequestComments", RuleSet.builder().readPaths(PathSet.path("request/{requestId}/comment"), PathSet.path("request/{requestKey}/comment"), PathSet.path("request/{requestId}/comment/{id}").withSuffix("/json"), PathSet.path("request/{requestKey}/comment/{id}").withSuffix("/json")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "request/{requestId}/comment", "request/{requestKey}/comment"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFields(new String[] {
            "RequestId"
        }).build());
        register("RequestCommentAttachments", RuleSet.builder().readPaths(PathSet.paths("request/{requestId}/comment/{commentId}/attachment", "request/{requestKey}/comment/{commentId}/attachment")).build());
        // Only INSERT is accepted, on the id and key variants of the per-approval path; RequestId
        // is required.
        register("RequestApprovals", RuleSet.builder().readPaths(PathSet.path("request/{requestId}/approval"), PathSet.path("request/{requestKey}/approval"), PathSet.path("request/{requestId}/approval/{id}").withSuffix("/json"), PathSet.path("request/{requestKey}/approval/{id}").withSuffix("/json")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "request/{requestId}/approval/{id}", "request/{requestKey}/approval/{id}"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFields(new String[] {
            "RequestId"
        }).build());
        // Read-only request sub-resources follow, each with request id and key variants.
        register("RequestFeedback", RuleSet.builder().readPaths(PathSet.paths("request/{requestId}/feedback", "request/{requestKey}/feedback")).build());
        register("RequestSLACycles", RuleSet.builder().readPaths(PathSet.path("request/{requestId}/sla"), PathSet.path("request/{requestKey}/sla"), PathSet.path("request/{requestId}/sla/{id}").withSuffix("/json"), PathSet.path("request/{requestKey}/sla/{id}").withSuffix("/json")).build());
        register("RequestStatusChangelog", RuleSet.builder().readPaths(PathSet.paths("request/{requestId}/status", "request/{requestKey}/status")).build());
        register("RequestSubscriptionStatus", RuleSet.builder().readPaths(PathSet.paths("request/{requestId}/notification", "request/{requestKey}/notification")).build());
        // Only INSERT is accepted, on the id and key variants of the transition path; RequestId is
        // required.
        register("CustomerTransitions", RuleSet.builder().readPaths(PathSet.paths("request/{requestId}/transition", "request/{requestKey}/transition")).writePaths((RuleSet.ModifyResolver) context -> {
            if(context.action == OperationType.INSERT)
                return new String[] {
                    "request/{requestId}/transition", "request/{requestKey}/transition"
                };
            else
                throw RuleSet.newOperationError();
        }).requiredFields(new String[] {
            "RequestId"
        }).build());
        register("Customers", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "servicedesk/{serviceDeskId}/customer"
        })).build());
        // Articles are readable globally and per service desk.
        register("KnowledgeBaseArticles", RuleSet.builder().readPaths(PathSet.paths("knowledgebase/article", "servicedesk/{serviceDeskId}/knowledgebase/article")).build());
        // Last entry; its single template needs both a serviceDeskId and a queueId.
        register("Queues", RuleSet.builder().readPaths(PathSet.paths(new String[] {
            "servicedesk/{serviceDeskId}/queue/{queueId}/issue"
        })).build());
    }

    /**
     * Looks a rule set up by table name after the same normalization register uses. Returns null
     * when no entry matches; a null key reaching Hashtable.get throws NullPointerException.
     */
    public static RuleSet find(String virtualTable) {
        // The cast is needed because the table is a raw Hashtable; every value put by register is
        // a RuleSet, so it cannot fail for entries added here.
        return (RuleSet)registry.get(PlatformUtil.normalizeKey(virtualTable));
    }

    // Search paths that return the given issue field, either via search/jql or via the plain search endpoint.
    private static PathSet[] fieldSearchPaths(boolean jqlEndpoint, String field) {
        // Returns two templates in each case, first the one without a jql filter, then the one
        // with {jql}. The plain search form also adds expand with the field name. Example: field
        // "subtasks" with jqlEndpoint false gives
        // search?expand=subtasks&fields=subtasks,created,updated and
        // search?jql={jql}&expand=subtasks&fields=subtasks,created,updated.
        return jqlEndpoint ? PathSet.paths(
            (new StringBuilder()).append("search/jql?fields=").append(field).append(",created,updated").toString(),
            (new StringBuilder()).append("search/jql?jql={jql}&fields=").append(field).append(",created,updated").toString()
        ) : PathSet.paths(
            (new StringBuilder()).append("search?expand=").append(field).append("&fields=").append(field).append(",created,updated").toString(),
            (new StringBuilder()).append("search?jql={jql}&expand=").append(field).append("&fields=").append(field).append(",created,updated").toString()
        );
    }

    /**
     * Stores a rule set under the normalized name; Hashtable.put replaces any earlier entry whose
     * name normalizes to the same key, so the later registration wins.
     */
    private static void register(String virtualTable, RuleSet ruleSet) {
        registry.put(PlatformUtil.normalizeKey(virtualTable), ruleSet);
    }

}
