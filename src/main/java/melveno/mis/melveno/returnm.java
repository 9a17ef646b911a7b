/*
 * Reads two single values through mpostools.
 */
package melveno.mis.melveno;

import android.content.Context;

public class returnm {

    public mpostools dbtools = new mpostools();

    /**
     * COALESCE turns a null sqshk into an empty string.
     */
    public String sk(Context context) {
        return dbtools.returnvalue(context, "SELECT COALESCE(sqshk,'')   FROM tbl_sqchk_mst");
    }

    /**
     * count never yields null, so an empty tbl_invoice_mst gives 0, not 1.
     */
    public Double xv(Context context) {
        return dbtools.returnnumber(context, "SELECT COALESCE(count(invoice_no),1)   FROM tbl_invoice_mst ");
    }
}
