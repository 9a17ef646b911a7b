package melveno.mis.melveno;

import android.content.Context;

import barcode.tasks.RenewCsidResultType;
import melveno.mis.melveno.model.OnboardingRequest;
import melveno.mis.melveno.model.RenewCSIDResult;

/**
 * E-invoice CSID renewal: sends an onboarding request (a new one-time code and the CSR settings),
 * signed in with the device's present certificate, and reads the answer with RenewCsidResultType.
 * The answer's HTTP status and text are kept in httpStatus and json (status 0: the server was not
 * reached).
 */
public class SyncCsidRenewer {

    private final Context context;

    public SyncCsidRenewer(Context context) {
        this.context = context;
    }

    public void renew(OnboardingRequest request, final SyncRequest.Result<RenewCSIDResult> done) {
        SyncRequest.post(context, "/csid/renewal", SyncRequest.gson().toJson(request), (status, body) -> {
            RenewCSIDResult result = SyncRequest.parse(body, new RenewCsidResultType(this).getType());
            if (result == null) {
                result = new RenewCSIDResult();
            }
            result.httpStatus = status;
            result.json = body;
            done.onResult(result);
        });
    }
}
