package melveno.mis.melveno;

import android.content.Context;

import barcode.tasks.ValidationResultsType;
import melveno.mis.melveno.model.Document;
import melveno.mis.melveno.model.ValidationResults;

/**
 * E-invoice validation (clearance): sends a standard sale invoice, mapped to a Document, to the
 * e-invoicing server and reads its answer with ValidationResultsType. The answer's HTTP status and
 * text are kept in httpStatus and json (status 0: the server was not reached).
 */
public class SyncValidator {

    private final Context context;

    public SyncValidator(Context context) {
        this.context = context;
    }

    public void validate(Document document, final SyncRequest.Result<ValidationResults> done) {
        SyncRequest.post(context, "/invoices/validation", SyncRequest.gson().toJson(document), (status, body) -> {
            ValidationResults results = SyncRequest.parse(body, new ValidationResultsType(this).getType());
            if (results == null) {
                results = new ValidationResults();
            }
            results.httpStatus = status;
            results.json = body;
            done.onResult(results);
        });
    }
}
