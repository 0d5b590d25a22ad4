package SolviVan;

import java.util.Hashtable;

/**
 * The driver-wide defaults: settings no connection has set (DateLiteralRegistry reads
 * AllowDateLiterals from them, "All" when unset).
 */
public class Defaults {
    private Defaults() {
    }

    public static Settings settings = new Settings(new Hashtable());
}
