/*
 * Handles GETDELETED. It checks that the statement targets the Worklogs entity, then runs a
 * screen-rows action over a fixed query that selects Id from WorklogDeleted. Continuation calls,
 * where the state has further rows, skip the entity checks.
 */
package SolviVan;

public class GetDeletedWorklogsOperation
        implements Operation
{
    @Override
    public void execute(Context context, Value root, QueryState state)
            throws ApiException
    {
        boolean isContinuation = state.hasNextRows();
        Entity entity = root.getEntity();

        if (entity == null && !isContinuation)
        {
            throw ErrorFactory.create(393217, "This operation is allowed only for GETDELETED statements.", new Object[0]);
        }
        // isContinuation is tested first, so a continuation with no entity never reaches
        // entity.getName().
        if (!isContinuation && !PlatformUtil.equalsIgnoreCase(entity.getName(), "Worklogs"))
        {
            throw ErrorFactory.create(393217, "The \"{0}\" operation is not supported for the \"{1}\" entity!", new Object[]{"GETDELETED", entity.getName()});
        }
        Value rootValue = (new ValueBuilder()).select("Id").from("WorklogDeleted").build();

        JiraScreenRowsAction action = new JiraScreenRowsAction();
        action.init(context, rootValue, state);
    }
}
