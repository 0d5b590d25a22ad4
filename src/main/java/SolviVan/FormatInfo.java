package SolviVan;

/**
 * The type and format a caller wants EXPR's result converted to.
 */
public class FormatInfo {
    public final int type;
    public final int format;

    public FormatInfo(int type, int format) {
        this.type = type;
        this.format = format;
    }
}
