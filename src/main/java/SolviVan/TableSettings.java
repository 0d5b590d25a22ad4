package SolviVan;

/**
 * TableContext under the name the INSERT operation uses.
 */
public class TableSettings extends TableContext {
    protected TableSettings(ParameterContext context, Value value) throws QueryException {
        super(context, value);
    }
}
