/*
 * Points a Jira project at a permission scheme by sending a PUT with the scheme id to the
 * project's permissionscheme REST path, then writes a success response.
 */
package EvdaRen;

import SolviVan.JiraUtil;
import SolviVan.JsonBuilder;
import SolviVan.JsonValueType;
import SolviVan.MessageFactory;
import SolviVan.RateLimitAwareResponseHandler;
import SolviVan.RequestContext;
import SolviVan.RequestOptions;
import SolviVan.RestRequestBuilder;

public class ProjectPermissionSchemeUpdater
  implements ProjectUpdater
{
  @Override
  public String getName()
  {
    return null;
  }
  
  @Override
  public void update(RequestContext context)
    throws JiraException
  {
    String id = context.getParameter("Id");
    String project;
    // ProjectId wins when both are given; ProjectKey is used only if ProjectId is blank, and with
    // neither the operation fails before any request is built.
    if (!Utils.isBlank(context.getParameter("ProjectId"))) {
      project = context.getParameter("ProjectId");
    } else
      if (!Utils.isBlank(context.getParameter("ProjectKey"))) {
        project = context.getParameter("ProjectKey");
      } else
        throw MessageFactory.newException(393219, "ProjectId/ProjectKey is required in order to perform this operation.", new Object[0]);
    JsonBuilder json = new JsonBuilder();
    json.set("/json/id", id, JsonValueType.STRING);
    
    // For project key ABC the path becomes project/ABC/permissionscheme.
    String url = "project/" + project + "/permissionscheme";
    
    RateLimitAwareResponseHandler request = RestRequestBuilder.createResponse(context, url, "put", (RequestOptions) null);
    request.setBody(json.toString());
    
    request.execute("put");
    
    // This runs only after the PUT returns, so an exception from execute leaves Success unset.
    JiraUtil.writeSuccessResponse(context);
  }
}
