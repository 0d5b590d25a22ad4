package EvdaRen;

import SolviVan.Context;
import SolviVan.Operation;
import SolviVan.QueryState;
import SolviVan.RequestContext;
import SolviVan.Value;

/**
 * The operation interface (SolviVan.Operation) under the name the project updaters use; their
 * entry method is update, which execute runs with the statement context.
 */
public interface ProjectUpdater extends Operation {
    String getName();

    void update(RequestContext context) throws JiraException;

    @Override
    default void execute(Context context, Value value, QueryState state) {
        update(state.getContext());
    }
}
