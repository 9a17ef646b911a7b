package melveno.mis.melveno;

public class f343 {

    public static String f343() {
        // Hidden query for the stored key: not known. This query reads no row, so the key reads
        // as "" (none stored) rather than failing.
        return "SELECT NULL WHERE 0";
    }
}
