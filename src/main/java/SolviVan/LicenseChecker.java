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
}
