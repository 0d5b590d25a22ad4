package SolviVan;

/**
 * Helper class to check for a valid license.
 */
public class LicenseChecker {

    /**
     * Checks if the license is valid.
     * @param licenseString receives the license status text
     * @param isValid reset to false
     * @param isExpiring set to true for an expiring trial or when the status code is 9
     * @param expirationCode expiration code as set in the licence
     * @return true if license is valid otherwise false
     */
    public static boolean checkLicense(String[] licenseString, boolean[] isValid, boolean[] isExpiring, int[] expirationCode) throws Exception {
        // Every output is reset first so each return path, including the exception path, leaves
        // defined values.
        licenseString[0] = "";
        expirationCode[0] = 0;
        isValid[0] = false;
        isExpiring[0] = false;

        int[] license = new int[1];
        String[] status = {""};

        try {
            status[0] = LicenseValidator.a(0, null, license, status, false, false,
                    expirationCode);
        } catch(Exception ex) {
            // the license cannot be confirmed, so it counts as not licensed
            license[0] = -1;
        }

        // set the license status
        if(license[0] == 0) {
            // An expiring trial still counts as valid; it only raises the expiring flag.
            if(!PlatformUtil.G(status[0]) & PlatformUtil.D(status[0]).startsWith("EXPIRING TRIAL")) {
                isExpiring[0] = true;
            }

            licenseString[0] = LicenseValidator.d(status[0]);
            return true;
        }

        // Any non-zero code means not licensed, including the -1 set when validation throws. Only
        // code 9 also marks it expiring.
        isExpiring[0] = (license[0] == 9);
        licenseString[0] = "NOT LICENSED";
        return false;
    }

    /**
     * Whether an OEM / PLI licence key is valid, as LicenseValidator judges it (the stand-in
     * validator never accepts one).
     */
    public static boolean isValid(String key) {
        return LicenseValidator.isValid(key);
    }

    /**
     * Verifies the licence of a product for the calling class with the runtime key; status[0]
     * receives the licence code (0 = licensed). A refused licence is thrown as the driver's error.
     * The stand-in validator refuses every licence, so this always throws.
     */
    public static void verify(int product, Class<?> caller, String runtimeKey, boolean hasKey, int[] status) throws Exception {
        int[] license = new int[1];
        String[] text = {""};
        int[] expirationCode = new int[1];
        text[0] = LicenseValidator.a(product, runtimeKey, license, text, hasKey, false, expirationCode);
        if (status != null && status.length > 0) {
            status[0] = license[0];
        }
        if (license[0] != 0) {
            throw new ProviderException("The licence could not be verified for " + caller.getName() + ": "
                    + LicenseValidator.d(text[0]) + ".");
        }
    }
}
