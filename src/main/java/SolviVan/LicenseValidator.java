package SolviVan;

/**
 * STAND-IN licence validator: it ALWAYS REFUSES. No key, runtime key or licence is ever valid here;
 * every check reports "NOT LICENSED". It is the program's own licence check (LicenseChecker calls
 * it), kept in force: nothing makes it pass.
 */
public class LicenseValidator {
    /** The code a refused licence gets: anything but 0 means not licensed. */
    static final int NOT_LICENSED = 1;

    private LicenseValidator() {
    }

    /**
     * Validates a licence for a product; the stand-in refuses it: license[0] becomes NOT_LICENSED,
     * the expiration code 0, and the status text is returned.
     */
    public static String a(int product, Object key, int[] license, String[] status, boolean hasKey, boolean quiet,
            int[] expirationCode) {
        license[0] = NOT_LICENSED;
        if (expirationCode != null && expirationCode.length > 0) {
            expirationCode[0] = 0;
        }
        String text = "NOT LICENSED";
        if (status != null && status.length > 0) {
            status[0] = text;
        }
        return text;
    }

    /** The readable form of a status text; the stand-in's texts are plain already. */
    public static String d(String status) {
        return status == null ? "" : status;
    }

    /** Whether a licence key is valid: never, in the stand-in. */
    public static boolean isValid(String key) {
        return false;
    }
}
