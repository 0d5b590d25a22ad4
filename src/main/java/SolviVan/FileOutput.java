package SolviVan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the file a procedure writes to (DownloadAttachment's FileLocation).
 */
public final class FileOutput {
    /** Creates the file; an existing file is replaced only when the statement's Overwrite input is true. */
    public static final int CREATE = 2;

    private FileOutput() {
    }

    /**
     * The file's output stream. With CREATE, an existing file is an error unless the statement's
     * Overwrite input is true; any other mode appends to the file.
     */
    public static OutputStream open(ParameterContext context, String path, int mode) throws ApiException {
        File file = new File(path);
        if (mode == CREATE && file.exists() && !PlatformUtil.parseBoolean(context.getInput("Overwrite"), false)) {
            throw ErrorBuilder.create(0, "The file '{0}' already exists. Set Overwrite to true to replace it.", path);
        }
        try {
            return new FileOutputStream(file, mode != CREATE);
        } catch (IOException e) {
            throw ErrorBuilder.wrap(e, 0, "Could not open the file '{0}': {1}", path, PlatformUtil.errorMessage(e));
        }
    }
}
