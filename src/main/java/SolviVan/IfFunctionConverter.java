package SolviVan;

/**
 * Turns IF calls into the engine's CASE: isIfFunction tells whether a named term is an IF call,
 * convertIfToCase gives the term that replaces it.
 */
public interface IfFunctionConverter {
    boolean isIfFunction(Clause node);

    Term convertIfToCase(Clause clause) throws Exception;
}
