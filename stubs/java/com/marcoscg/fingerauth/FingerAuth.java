// Stand-in for the FingerAuth library. Fingerprint hardware is a device: this stand-in reports that
// the device has none.
package com.marcoscg.fingerauth;

import android.content.Context;

public class FingerAuth {

    public interface OnFingerAuthListener {
        void onSuccess();

        void onFailure();

        void onError();
    }

    private FingerAuth() {
    }

    /** No fingerprint sensor is present. */
    public static boolean hasFingerprintSupport(Context context) {
        return false;
    }
}
