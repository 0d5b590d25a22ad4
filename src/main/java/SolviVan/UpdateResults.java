package SolviVan;

import java.util.Arrays;
import java.util.List;

/**
 * Where an INSERT, UPDATE or DELETE leaves its outcome in the statement context: the number of rows
 * it changed (the update count, read back with getUpdateCount) and the rows the server sent back
 * for them, which go out as the statement's output rows like a SELECT's (for an INSERT the created
 * items with their generated keys, such as Id and Key; the engine takes them with takeRows).
 */
public class UpdateResults {
    /** The statement-context object holding the update count (an Integer). */
    public static final String UPDATE_COUNT = "cud:updatecount";

    public static void setUpdateCount(ParameterContext context, int count) {
        context.setObject(UPDATE_COUNT, Integer.valueOf(count));
    }

    /**
     * As setUpdateCount: the rows an INSERT reports are the rows it changed.
     */
    public static void setFetchedCount(ParameterContext context, int count) {
        setUpdateCount(context, count);
    }

    /**
     * Emits the rows, in order, as output rows of the statement; a null list emits none.
     */
    public static void addRows(ParameterContext context, List<?> rows) {
        if (rows == null) {
            return;
        }
        for (Object row : rows) {
            addRow(context, row);
        }
    }

    /**
     * Emits one row as an output row of the statement.
     */
    public static void addRow(ParameterContext context, Object row) {
        if (row instanceof DataRecord) {
            context.getRecord().copyFrom((DataRecord) row);
            context.emitRow();
        }
    }

    /**
     * The rows an INSERT reports (addRows under the names the INSERT operation uses).
     */
    public static void setRecords(ParameterContext context, List<?> rows) {
        addRows(context, rows);
    }

    public static void setRecords(ParameterContext context, Object[] rows) {
        if (rows != null) {
            addRows(context, Arrays.asList(rows));
        }
    }

    /**
     * The update count an operation set, or -1 when it set none.
     */
    public static int getUpdateCount(ParameterContext context) {
        Object count = context.getObject(UPDATE_COUNT);
        return count instanceof Integer ? ((Integer) count).intValue() : -1;
    }
}
