package SolviVan;

/**
 * TableContext under the name the UPDATE operation uses. It is the bottom of the chain
 * (TableContext, TableSettings, UpdateInput), so TableContext.create makes one and it is every name.
 */
public class UpdateInput extends TableSettings {
    protected UpdateInput(ParameterContext context, Value value) throws QueryException {
        super(context, value);
    }
}
