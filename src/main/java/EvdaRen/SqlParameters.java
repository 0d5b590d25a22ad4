package EvdaRen;

import java.util.List;

/**
 * The parameter placeholders of a statement's text ("?" named "1", "2", ... in order, "@name" by
 * name), as the engine names them (SolviVan.SqlEngine.parameterNames).
 */
public class SqlParameters {
    private final List<String> names;
    private final Object dialect;

    public SqlParameters(StringInput input, Object dialect) throws Exception {
        this.names = SolviVan.SqlEngine.parameterNames(input.getText());
        this.dialect = dialect;
    }

    public List<String> getNames() {
        return names;
    }

    public Object getDialect() {
        return dialect;
    }
}
