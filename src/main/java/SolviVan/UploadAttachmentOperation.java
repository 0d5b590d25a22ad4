package SolviVan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * EXEC UploadAttachment: attaches a file to the issue named by IssueId or IssueKey (a multipart
 * POST of field "file" to issue/{idOrKey}/attachments, with X-Atlassian-Token: nocheck) and returns
 * Success and the new attachment's AttachmentId. The file is read from FileLocation or, without
 * one, from the Content input stream (the statement's "stream:Content" object); FileName names it,
 * by default the name in FileLocation.
 */
public class UploadAttachmentOperation implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws ApiException {
		final Request context = state.getContext();
		final String issueIdOrKey = JiraUtil.getIssueIdOrKey(context);
		final String fileLocation = context.getInput("FileLocation");
		final InputStream content = (InputStream) context.getObject("stream:Content");
		if (PlatformUtil.isNullOrEmpty(fileLocation) && content == null) {
			throw MessageFactory.newException(393219, "{0} is required for this operation.",
					new Object[] { "Either 'FileLocation' or 'Content'" });
		}
		String fileName = context.getInput("FileName");

		final HttpRequest request = RestRequestBuilder.createDefaultRequest(context,
				"issue/" + issueIdOrKey + "/attachments", "post");
		request.setHeader("X-Atlassian-Token", "nocheck");
		// The multipart body replaces the JSON content type the request was built with.
		if (!PlatformUtil.isNullOrEmpty(fileLocation)) {
			// The disk permission is checked before the file is read.
			connection.checkPermission("diskio", "UploadAttachment");
			if (PlatformUtil.isNullOrEmpty(fileName)) {
				fileName = new File(fileLocation).getName();
			}
			final byte[] data;
			try {
				data = Files.readAllBytes(new File(fileLocation).toPath());
			} catch (IOException e) {
				throw Errors.wrap(e);
			}
			RestRequestBuilder.attachFile(request, fileName, data);
		} else {
			RestRequestBuilder.attachFile(request, fileName, content);
		}

		final JiraErrorHandler errorHandler = new JiraErrorHandler(connection);
		RestRequestBuilder.copyAcceptLanguage(errorHandler, request);
		final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(request, errorHandler,
				(RequestOptions) null);
		final JsonReader reader = new JsonReader();
		reader.setLenient(true);
		reader.setInput(response.send("post"));
		reader.parse();

		// The reply is an array of the attachments created; one file gives one.
		context.getResultSet().setStreaming(false);
		context.getResultSet().setColumns("*");
		context.setOutput("Success", "true");
		context.setOutput("AttachmentId", reader.getText("/json/[1]/id"));
		context.flush();
	}
}
