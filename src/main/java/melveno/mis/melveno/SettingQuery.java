package melveno.mis.melveno;

/**
 * Provides a SQL query that reads value1 from sys_setting_mst.
 */
public class SettingQuery {
    public static String getSettingQuery() {
        // Selects value1 from every row of sys_setting_mst, with no WHERE clause.
        return "SELECT " + "value1" + "  FROM " + "sys_setting_mst";
    }
}
