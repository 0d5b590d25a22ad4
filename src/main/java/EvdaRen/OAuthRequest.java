/*
 * Runs a project update with an access token. startSync hands this object to a TokenRefresher.
 * prepare copies the connection's oauthaccesstoken into the parameters as token, then the request
 * context executes the updater.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.List;

public class OAuthRequest implements RequestHandlerInterface {

	private final RequestContext requestContext;
	private final ProjectUpdater projectUpdater;
	private final DataRecord parameters;
	private final ResultSink resultSink;
	private final DialectOptions connection;

	public OAuthRequest(RequestContext context, ProjectUpdater updater,
			DataRecord record, ResultSink sink)
			throws JiraException {
		this.requestContext = context;
		this.projectUpdater = updater;
		this.parameters = record;
		this.resultSink = sink;
		// The connection is read from the context's connection attribute once, at construction.
		this.connection = ((DialectOptions) context
				.getAttribute("connection"));
	}

	public void startSync() throws JiraException {

		TokenRefresher refreshHandler = new TokenRefresher(this.connection,
				this);
		refreshHandler.refresh(true);
	}

	@Override
	public void prepare() throws JiraException {
		// The token is read on each prepare call rather than cached.
		this.parameters.set("token", this.connection
				.get("oauthaccesstoken"));

		this.requestContext.execute(this.projectUpdater, this.parameters,
				this.resultSink);
	}

	public ArrayList<DataRecord> getRecords() throws Exception {
		return null;
	}

	@Override
	public List getItems() throws Exception {
		return getRecords();
	}
}
