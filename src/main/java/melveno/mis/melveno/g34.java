package melveno.mis.melveno;

public class g34 {

    // Hidden queries for the stored keys: not known. This query reads no row, so a stored key
    // reads as "" (none stored) rather than failing.
    private static final String NO_ROW = "SELECT NULL WHERE 0";

    public static String g34() {
        return NO_ROW;
    }

    public static String g344() {
        return NO_ROW;
    }
}
