package SolviVan;

/**
 * A row of the engine fed to an aggregate, with the state its terms are evaluated with.
 */
public class ValueRow implements DataRow {
    final EvaluationState state;
    final RowData data;

    public ValueRow(EvaluationState state, RowData data) {
        this.state = state;
        this.data = data;
    }
}
