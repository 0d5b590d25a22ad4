package EvdaRen;

/**
 * The "*" of a SELECT list: every column of the source.
 */
public class WildcardProjection extends Projection {
    public WildcardProjection() {
        super("*");
    }
}
