package EvdaRen;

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
    // ProjectId wins over ProjectKey when both are non-blank.
    if (!Utils.isBlank(context.getParameter("ProjectId"))) {
      project = context.getParameter("ProjectId");
    } else
      if (!Utils.isBlank(context.getParameter("ProjectKey"))) {
        project = context.getParameter("ProjectKey");
      } else
        throw ErrorFactory.create(393219, "ProjectId/ProjectKey is required in order to perform this operation.", new Object[0]);
    JsonBuilder json = new JsonBuilder();
    json.set("/json/id", id, JsonValueType.STRING);
    
    // BaseApiUrl must end with a slash: base "x/" and project 10000 give
    // "x/project/10000/permissionscheme".
    String url = Utils.format(context.getParameter("BaseApiUrl") + "project/{0}/permissionscheme", new String[] { project });
    
    HttpRequest request = new HttpRequest(context);
    request.prepare(json.toString(), url);
    
    request.execute("put");
    
    // These run only after the PUT returns, so an exception from execute leaves Success unset.
    context.getResponse().setFields("*");
    context.setValue("Success", "true");
    context.complete();
  }
}
