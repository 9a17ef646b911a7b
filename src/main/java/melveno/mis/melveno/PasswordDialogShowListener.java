package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * The login dialog's buttons: "دخول" checks the password against the two stored ones (sysPassword for the
 * owner, sysPassword2 for a user whose rights are userRights), "خروج" leaves the app.
 */
public class PasswordDialogShowListener implements DialogInterface.OnShowListener {

    public final MPOSMainActivity activity;
    public final EditText passwordField;

    public PasswordDialogShowListener(MPOSMainActivity activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored passwords are kept encoded by codeCoder.sp.
                String text = activity.codeCoder.sp(passwordField.getText().toString());
                if (text.length() > 0 && text.equals(MPOSStatic.sysPassword)) {
                    MPOSStatic.j1 = false;
                } else if (text.length() > 0 && text.equals(MPOSStatic.sysPassword2)) {
                    MPOSStatic.j1 = true;
                    MPOSStatic.p = MPOSStatic.userRights;
                } else {
                    passwordField.setError(activity.getString(R.string.txt23));
                    return;
                }
                MPOSStatic.i1 = true;
                MPOSStatic.j0 = true;
                dialog.dismiss();
            }
        });
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        });
    }
}
