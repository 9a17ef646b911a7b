/*
 * Subclassing TypeToken captures RenewCSIDResult as Gson's target type; the constructor ignores
 * its SyncCsidRenewer argument.
 */
package barcode.tasks;

import com.google.gson.reflect.TypeToken;

import melveno.mis.melveno.model.RenewCSIDResult;
import melveno.mis.melveno.SyncCsidRenewer;

/**
 * Type to parse json result
 */
public class RenewCsidResultType extends TypeToken<RenewCSIDResult> {
    public RenewCsidResultType(SyncCsidRenewer syncCsidRenewer) {
    }
}
