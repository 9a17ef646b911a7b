package melveno.mis.melveno;

/**
 * Provides the license key for the application.
 */
public class LicenseKeyProvider {

    /**
     * Returns the license key for the application.
     *
     * @return the license key
     */
    public static String getLicenseKey(){
    // Joins a fixed prefix with KeySuffix's value; changing either changes the key.
    return  "C37254" + KeySuffix.getKeySuffix();

    }
}
