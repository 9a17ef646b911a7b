package melveno.mis.melveno;

/**
 * Provides the ".user" file extension.
 */
public class UserFileExtension {
    /**
     * Returns the fixed ".user" extension, including the leading dot.
     */
    public static String getUserExtension() {
        return ".user";
    }
}
