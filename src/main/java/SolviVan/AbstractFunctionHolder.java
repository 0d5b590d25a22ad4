package SolviVan;

/**
 * The source of a procedure call (EXEC name(@Param = value, ...)): the procedure and its
 * arguments, each a Clause named by its parameter (positional arguments have no name).
 */
public class AbstractFunctionHolder extends StatementSource {
    private final ClauseList<Clause> arguments;

    public AbstractFunctionHolder(DataCache procedure, ClauseList<Clause> arguments) {
        super(procedure);
        this.arguments = arguments != null ? arguments : new ClauseList<Clause>();
    }

    @Override
    public ClauseList<Clause> getArguments() {
        return arguments;
    }
}
