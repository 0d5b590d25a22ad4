/*
 * Downloads one attachment in two retried phases: a GET on attachment/<AttachmentId>, whose JSON
 * is mapped into content and filename through handleResponse, then a GET on the URL held in
 * content that streams the bytes to a destination. execute picks the destination once: a file when
 * FileLocation is non-empty, else the caller's stream stored as stream:FileStream, else an
 * in-memory buffer returned encoded as FileData. resolveFilePath and baseName build the target
 * path only for the file case. The fields carry state between these steps, so buffer and fileName
 * are only meaningful after downloadContent has run.
 */
package SolviVan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class AttachmentDownloader implements Operation, ResponseHandler {
    private Request request;
    private boolean toDisk;
    private boolean inMemory;
    private OutputStream stream;
    private String fileLocation;
    private ByteArrayOutputStream buffer;
    private Context context;
    private String content;
    private String fileName;

    @Override
    public void execute(Context context, Value target, QueryState state) throws ApiException {
        this.request = state.getContext();
        this.context = context;
        // Fails before any request is sent when AttachmentId is absent.
        Validation.requireParameter("AttachmentId", this.request);
        this.fileLocation = this.request.getParameter("FileLocation");
        this.stream = (OutputStream)this.request.getObject("stream:FileStream");
        // A non-empty FileLocation wins over a supplied stream; the buffer is used only when
        // neither is given.
        this.toDisk = !Checks.isEmpty(this.fileLocation);
        this.inMemory = !this.toDisk && this.stream == null;
        if(this.toDisk) {
            // Only disk output is checked for this permission; stream and memory downloads skip
            // it.
            context.checkPermission("diskio", "DownloadAttachment");
        }

        this.downloadContent();
        this.request.getResponse().setEnabled(false);
        this.request.getResponse().setColumns("*");
        if(this.inMemory) {
            // buffer is replaced on every attempt, so it holds only the bytes of the last attempt.
            this.request.setResult("FileData", Checks.encodeBytes(this.buffer.toByteArray()));
        }

        this.request.setResult("Success", "true");
        this.request.finish();
    }

    private void downloadContent() throws ApiException {
        final String path = "attachment/" + this.request.getParameter("AttachmentId");
        RetryHelper.run(this.context, new RetryHelper.Task() {
            @Override
            public void run() throws Exception {
                // Cleared on each attempt so values from a failed attempt cannot pass the empty
                // check after the loop.
                AttachmentDownloader.this.content = null;
                AttachmentDownloader.this.fileName = null;
                Hashtable parseMap = new Hashtable<>();
                parseMap.put("/json/content", "content");
                parseMap.put("/json/filename", "filename");
                JsonResponseReader response = new JsonResponseReader(AttachmentDownloader.this.request);
                response.setMappings(parseMap);
                response.setStrict(false);
                response.setHandler(AttachmentDownloader.this);
                response.setRootPath("/json");
                RestRequestBuilder.createResponse(AttachmentDownloader.this.request, path, "get", response).execute();
            }
        });
        // Without content there is no URL to fetch, so the second phase is not started.
        if(Checks.isEmpty(this.content)) {
            throw util.createError(262146, "Error while downloading attachment.", new Object[0]);
        } else {
            // One-element arrays let the anonymous task replace the stream and the flag, which
            // effectively final locals could not allow. reInit turns true only after this code
            // opened a file, so only such files are ever closed here and a caller's stream is left
            // open.
            final OutputStream[] holder = new OutputStream[1];
            final boolean[] reInit = new boolean[]{false};

            try {
                RetryHelper.run(this.context, new RetryHelper.Task() {
                    @Override
                    public void run() throws Exception {
                        // A previous attempt left a file stream open
                        if(reInit[0] && holder[0] != null) {
                            try {
                                holder[0].close();
                            } catch (Exception closeError) {
                            }

                            holder[0] = null;
                        }

                        if(AttachmentDownloader.this.toDisk) {
                            // Each retry reopens the file after the stale handle above has been
                            // closed.
                            holder[0] = FileOutput.open(AttachmentDownloader.this.request, AttachmentDownloader.this.resolveFilePath(), 2);
                            reInit[0] = true;
                        } else if(AttachmentDownloader.this.inMemory) {
                            // A fresh buffer per attempt drops bytes written by a failed attempt.
                            AttachmentDownloader.this.buffer = new ByteArrayOutputStream();
                            holder[0] = AttachmentDownloader.this.buffer;
                        } else {
                            holder[0] = AttachmentDownloader.this.stream;
                        }

                        RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(AttachmentDownloader.this.request, "", "get", (JsonResponseReader)null);
                        // The bytes are fetched from the URL taken from the metadata response
                        // rather than from an API path.
                        response.getConnection().setUrl(AttachmentDownloader.this.content);
                        response.getConnection().setOutput(holder[0]);
                        response.execute();
                    }
                });
                // On success the file is closed here so a close failure is reported; holder is
                // cleared first so the finally block does not close it a second time.
                if(reInit[0] && holder[0] != null) {
                    OutputStream file = holder[0];
                    holder[0] = null;
                    try {
                        file.close();
                    } catch (IOException closeError) {
                        throw util.wrapError(closeError, 262146, "Error while downloading attachment.", new Object[0]);
                    }
                }
            } catch (ApiException error) {
                throw util.wrapError(error, 262146, "Error while downloading attachment.", new Object[0]);
            } finally {
                // Only an error leaves a file open at this point; close errors are swallowed so
                // the original error is the one that propagates.
                if(reInit[0] && holder[0] != null) {
                    try {
                        holder[0].close();
                    } catch (Exception closeError) {
                    }
                }

            }

        }
    }

    /**
     * A location containing any dot, even in a directory name, is returned unchanged as a full
     * file path. Otherwise it is treated as a directory: on a system using '/', "/tmp/out" gets
     * "/" appended and, with the name "report.pdf", becomes "/tmp/out/report.pdf".
     */
    private String resolveFilePath() throws ApiException {
        String separator = File.separator;
        String fileLocation = this.fileLocation;
        if(!fileLocation.contains(".")) {
            if(fileLocation.contains(separator) && !fileLocation.endsWith(separator)) {
                fileLocation = fileLocation + separator;
            }

            // The FileName parameter takes precedence over the name from the metadata response.
            String pathPart = this.request.getParameter("FileName");
            if(Checks.isEmpty(pathPart)) {
                pathPart = this.fileName;
            }

            if(!Checks.isEmpty(pathPart)) {
                // Only the last path component of the chosen name is appended.
                pathPart = baseName(pathPart);
            }

            if(!Checks.isEmpty(pathPart)) {
                fileLocation = fileLocation + pathPart;
            }
        }

        return fileLocation;
    }

    /**
     * Backslashes become slashes before File.getName, so "..\docs\a.txt" yields "a.txt"; a bare
     * "." or ".." yields the empty string, and then no name is appended.
     */
    private static String baseName(String name) {
        String base = new File(name.replace('\\', '/')).getName();
        if(".".equals(base) || "..".equals(base)) {
            return "";
        }

        return base;
    }

    @Override
    public void handleResponse(Request request) throws ApiException {
        Response response = request.getResponse();
        this.content = response.getValue("content");
        this.fileName = response.getValue("filename");
    }
}
