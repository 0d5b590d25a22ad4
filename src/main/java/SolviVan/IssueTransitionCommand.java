/*
 * Posts to the issue's transitions path with a JSON body in which /json/transition/id holds the
 * required TransitionId as a string, then writes a success response. The issue is taken from its
 * id or key in the statement context.
 */
package SolviVan;

public class IssueTransitionCommand implements Command
{

    @Override
    public void execute(Context connection, Value source, QueryState state) throws JiraException {

        final Parameters context = state.getContext();
        ParameterValidator.requireParameter("TransitionId", context);
        final String transitionId = context.getString("TransitionId");
        final String issueId = ParameterValidator.getIssueIdOrKey(context);
        final JsonBuilder builder = new JsonBuilder();
        builder.add("/json/transition/id", transitionId, JsonValueType.STRING);

        final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponseNoHandler(
            context, PlatformUtil.formatPath("issue/{0}/transitions", new String[] { issueId }), "post");
        response.setBody(builder.toString());
        response.execute();
        ParameterValidator.writeSuccessResponse(context);
    }
}
