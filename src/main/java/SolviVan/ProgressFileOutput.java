/*
 * Output that holds a progress text, a file comment and an optional ProgressSink parent. It
 * answers property reads and writes for writetoprogressevent and FileComment itself and defers
 * every other property to the base class.
 */
package SolviVan;

import java.io.InputStream;

/**
 * Progress file output. 
 */
public class ProgressFileOutput extends OutputBase implements Output
{

    private InputStream stream = null;
    private String fileComment = "";
    private String progressText = "";
    private byte[] buffer = DEFAULT_BUFFER;

    public ProgressFileOutput(Object parent, Object definition) {
        super(definition);
        // The parent is set only when the argument is a ProgressSink.
        if (parent instanceof ProgressSink) {
            this.parent = (ProgressSink)parent;
        }
    }

    @Override
    public void writeBytes(byte[] buffer, int size, int mode) {
        writeInternal(buffer, mode, position, limit);
    }

    public void setProgressText(String text) throws ServerException {
        // When state equals 2, fail is called with code 125 before the text is encoded and stored.
        if (state == 2) {
            fail(125, "Component is busy.");
        }
        this.progressText = encodeText(text);
    }

    @Override
    protected String getProperty(AttributeParser attrs) throws ServerException {
        // A read returns the current progress as a string, while a write appends the value and
        // returns an empty string.
        if (attrs.hasAttribute("writetoprogressevent")) {
            if (attrs.isRead()) {
                return "" + getProgress();
            }
            appendProgress(attrs.getValue());
            return "";
        } else if (attrs.hasAttribute("FileComment")) {
            if (attrs.isRead()) {
                return this.fileComment;
            }
            this.fileComment = attrs.getText();
            return "";
        } else {
            return super.getProperty(attrs);
        }
    }

    @Override
    protected void onClose() {
    }

}
