package EvdaRen;

/**
 * An expression node as a function sees its arguments.
 */
public interface ColumnReader {
    /**
     * The type of the node's value on the row.
     */
    ValueHolder getValueHolder(ResultSetRow row) throws Exception;
}
