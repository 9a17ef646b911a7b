// Stand-in for FingerAuth's dialog. With no fingerprint sensor (see FingerAuth) nothing can be
// scanned: show() opens a dialog saying so, with the caller's negative button, and reports onError.
package com.marcoscg.fingerauth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class FingerAuthDialog {

    private final Context context;
    private String title;
    private boolean cancelable = true;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private FingerAuth.OnFingerAuthListener listener;

    public FingerAuthDialog(Context context) {
        this.context = context;
    }

    public FingerAuthDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerAuthDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Nothing is scanned, so no attempt can fail. */
    public FingerAuthDialog setMaxFailedCount(int maxFailedCount) {
        return this;
    }

    public FingerAuthDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public FingerAuthDialog setOnFingerAuthListener(FingerAuth.OnFingerAuthListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("Fingerprint hardware not available")
                .setCancelable(cancelable);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.show();
        if (listener != null) {
            listener.onError();
        }
        return dialog;
    }
}
