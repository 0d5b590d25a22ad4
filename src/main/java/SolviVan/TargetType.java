package SolviVan;

/**
 * The type a caller wants a function's result converted to.
 */
public class TargetType {
    public final int type;
    public final int scale;

    public TargetType(int type, int scale) {
        this.type = type;
        this.scale = scale;
    }
}
