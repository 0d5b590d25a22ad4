package SolviVan;

import java.sql.Types;

/**
 * Constant terms request builders use. TRUE is the clause a builder records as pending when a
 * condition is sent to the server but the rows must still be filtered by the engine.
 */
public final class Terms {
    public static final Term TRUE = new Literal(Boolean.TRUE, Types.BOOLEAN, "TRUE");

    private Terms() {
    }
}
