package SolviVan;

import java.util.List;

/**
 * Writes rows an operation has built to its statement's output, in order.
 */
public final class ResponseHelper {
    private ResponseHelper() {
    }

    public static void writeRecords(ParameterContext context, List<? extends DataRecord> records) {
        for (DataRecord record : records) {
            context.getRecord().copyFrom(record);
            context.emitRow();
        }
    }
}
