/*
 * Base for stream coders that each read from a list of input streams and write to a list of output
 * streams. Both lists are sized from the coder's VersionInfo: major gives the input count and
 * minor the output count. createCoder maps a version id to a concrete coder for encoding or
 * decoding and hands it the info's property bytes through setProperties, which subclasses
 * override. validateOutputs checks that every output with a declared expected size received at
 * least that many bytes.
 */
package SolviVan;

abstract class AbstractCoder {
    /**
     * Set only through setCoderInfo, so the two stream lists are resized whenever it changes.
     */
    private VersionInfo coderInfo;
    protected ObjectCollectionAccessor inputs = new ObjectCollectionAccessor();
    protected OutStreamList outputs = new OutStreamList();
    protected String name;

    protected AbstractCoder(VersionInfo coderInfo) {
        setCoderInfo(coderInfo);
    }

    protected AbstractCoder(long id) {
        // Looks the info up by numeric id; an id with no VersionInfo throws ServerException
        // instead of building a coder with no stream counts.
        VersionInfo coderInfo = VersionInfo.fromVersion(id);
        if (coderInfo == null)
            throw new ServerException("Not supported coder id:" + id);
        setCoderInfo(coderInfo);
    }

    /**
     * Resizes outputs to minor and inputs to major, so the info must be set before setInput and
     * setOutput are called, and their indexes must stay below these counts.
     */
    public void setCoderInfo(VersionInfo coderInfo) {
        this.coderInfo = coderInfo;
        (this.outputs).resize(this.coderInfo.minor);
        (this.inputs).resize(this.coderInfo.major);
    }

    public VersionInfo getCoderInfo() {
        return this.coderInfo;
    }

    public void setInput(int index, InStream stream) {
        (this.inputs).set(index, stream);
    }

    public void setOutput(int index, OutStream param) {
        (this.outputs).set(index, param);
    }

    public OutStream getOutput(int index) {
        return (this.outputs).getStreamAt(index);
    }

    public InStream getInput(int index) {
        return (this.inputs).getItem(index);
    }

    public abstract void initialize() throws ServerException;

    /**
     * Checks every output. One with a positive expected size but fewer bytes written fails:
     * expected 100 and written 80 throws, while an expected size of 0 skips the check.
     */
    public void validateOutputs() {
        for (int i = 0; i < (this.outputs).size(); i++) {
            OutStream out = (this.outputs).getStreamAt(i);
            long capacity = out.getExpectedSize();
            if (capacity > 0L && out.getWrittenSize() < capacity)
                throw new ServerException("Code error");
        }
    }

    /**
     * Does nothing by default; coders that take property bytes override it, and createCoder calls
     * it with the info's data.
     */
    public void setProperties(byte[] buf) {}

    public boolean isFilter() { return false; }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 1 only when outputs is null; otherwise returns the size set from the info's minor
     * count.
     */
    public int getOutputCount() {
        if (this.outputs != null)
            return (this.outputs).size();
        return 1;
    }

    /**
     * Chooses the coder by exact version value, and an unlisted value returns null at once. The
     * encode flag picks the direction for coders that take one, while CopyCoder is built the same
     * way for both directions.
     */
    public static AbstractCoder createCoder(VersionInfo coderInfo, boolean encode) {
        AbstractCoder coder = null;
        if (196865L == coderInfo.version) {
            if (encode) {
                coder = new LzmaEncoder();
            } else {
                coder = new LzmaDecoder();
            }
        } else if (33L == coderInfo.version) {
            if (encode) {
                coder = new Lzma2Encoder();
            } else {
                coder = new Lzma2Decoder();
            }
        } else if (197633L == coderInfo.version) {
            // no coder for this id; null is returned
        } else if (50528515L == coderInfo.version) {
            // Both of these ids build a FilterCoder that receives the whole info, not just its
            // data.
            coder = new FilterCoder(encode, coderInfo);
        } else if (3L == coderInfo.version) {
            coder = new FilterCoder(encode, coderInfo);
        } else if (262658L == coderInfo.version) {
            coder = new BZip2Coder(encode);
        } else if (0L == coderInfo.version) {
            coder = new CopyCoder();
        } else if (262408L == coderInfo.version) {
            coder = new DeflateCoder(encode);
        } else if (116459265L == coderInfo.version) {
            coder = new AesStreamCipher(encode);
        } else {
            return null;
        }

        // Properties are applied only to a coder that was built, so the id that yields no coder
        // returns null without using data.
        if (coder != null)
            coder.setProperties(coderInfo.data);
        return coder;
    }
}
