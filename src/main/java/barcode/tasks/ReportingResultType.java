/*
 * Subclassing TypeToken captures ReportingResult as Gson's target type; the constructor ignores
 * its SyncReporter argument.
 */
package barcode.tasks;

import com.google.gson.reflect.TypeToken;

import melveno.mis.melveno.model.ReportingResult;
import melveno.mis.melveno.SyncReporter;

/**
 * Type to parse json result
 */
public class ReportingResultType extends TypeToken<ReportingResult> {
    public ReportingResultType(SyncReporter syncReporter) {
    }
}
