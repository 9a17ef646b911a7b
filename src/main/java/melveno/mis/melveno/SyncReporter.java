package melveno.mis.melveno;

import android.content.Context;

import barcode.tasks.ReportingResultType;
import melveno.mis.melveno.model.Document;
import melveno.mis.melveno.model.ReportingResult;

/**
 * E-invoice reporting: sends a simplified sale invoice, mapped to a Document, to the e-invoicing
 * server and reads its answer with ReportingResultType. The answer's HTTP status and text are kept
 * in httpStatus and json (status 0: the server was not reached).
 */
public class SyncReporter {

    private final Context context;

    public SyncReporter(Context context) {
        this.context = context;
    }

    public void report(Document document, final SyncRequest.Result<ReportingResult> done) {
        SyncRequest.post(context, "/invoices/reporting", SyncRequest.gson().toJson(document), (status, body) -> {
            ReportingResult result = SyncRequest.parse(body, new ReportingResultType(this).getType());
            if (result == null) {
                result = new ReportingResult();
            }
            result.httpStatus = status;
            result.json = body;
            done.onResult(result);
        });
    }
}
