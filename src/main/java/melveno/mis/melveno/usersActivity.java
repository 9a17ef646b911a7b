package melveno.mis.melveno;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Users and passwords, opened from syssetting: the manager password (syspassword, full rights),
 * the user's password (syspassword2) and the user's rights (userrights) of sys_setting_mst.
 * The login dialog compares the entered password, encoded with get_length.sp, with MPOSStatic.sysPassword
 * (manager) and sysPassword2 (user); the user then works with p = userRights. Passwords are stored encoded
 * and marked passstatus 'N', as the start-up conversion leaves them.
 */
public class usersActivity extends AppCompatActivity {

    /** Length of the rights string: the screens read p.substring(k, k+1) for k up to 27. */
    public static final int RIGHTS_LENGTH = 28;
    /** The positions of p the screens check, and their labels. */
    public static final int[] RIGHTS = {0, 1, 8, 9, 14, 15, 16, 17, 18, 19, 20, 27, 23, 24, 25};
    public static final int[] LABELS = {R.string.ds_right_sale, R.string.ds_right_purchase, R.string.ds_right_safe,
            R.string.ds_right_paid, R.string.ds_right_reports, R.string.ds_right_edit, R.string.ds_right_cancel,
            R.string.ds_right_retsale, R.string.ds_right_retpur, R.string.ds_right_tax, R.string.ds_right_printer,
            R.string.ds_right_athn, R.string.ds_right_nocost, R.string.ds_right_nodate, R.string.ds_right_nodisc};

    private final get_length coder = new get_length();
    private final CheckBox[] boxes = new CheckBox[RIGHTS.length];

    /**
     * The stored rights, or when none are stored yet (the start-up reads a missing value as "0")
     * the rights of a new user: positions 23-25 are restrictions ("1" forbids), every other
     * position "1" allows, so a new user may do everything and is not restricted.
     */
    public static String fullRights(String stored) {
        if (stored != null && stored.trim().length() >= RIGHTS_LENGTH) {
            return stored.trim();
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < RIGHTS_LENGTH; k++) {
            sb.append(k >= 23 && k <= 25 ? '0' : '1');
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.appLanguage);
        setContentView(R.layout.activity_users);

        final EditText txtOld = findViewById(R.id.txtusroldpass);
        final EditText txtPass = findViewById(R.id.txtusrpass);
        final EditText txtPass2 = findViewById(R.id.txtusrpassconf);
        final EditText txtUserPass = findViewById(R.id.txtusrpass2);
        LinearLayout rightsLayout = findViewById(R.id.lyrights);
        Button butSave = findViewById(R.id.butusrsave);
        Button butBack = findViewById(R.id.butusrback);

        String rights = fullRights(MPOSStatic.userRights);
        for (int i = 0; i < RIGHTS.length; i++) {
            boxes[i] = new CheckBox(this);
            boxes[i].setText(LABELS[i]);
            boxes[i].setChecked(rights.charAt(RIGHTS[i]) == '1');
            rightsLayout.addView(boxes[i]);
        }

        butBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        butSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String stored = MPOSStatic.sysPassword == null ? "" : MPOSStatic.sysPassword;
                // an existing manager password must be given before anything changes
                if (stored.length() > 1 && !coder.sp(txtOld.getText().toString()).equals(stored)) {
                    txtOld.setError("كلمة المرور غير صحيحة");
                    txtOld.requestFocus();
                    return;
                }
                String pass = txtPass.getText().toString();
                if (!pass.equals(txtPass2.getText().toString())) {
                    txtPass2.setError("كلمة المرور غير متطابقة");
                    txtPass2.requestFocus();
                    return;
                }
                if (pass.length() > 0 && pass.length() < 3) {
                    txtPass.setError("كلمة المرور 3 أحرف على الأقل");
                    txtPass.requestFocus();
                    return;
                }
                String userPass = txtUserPass.getText().toString();
                if (userPass.length() > 0 && userPass.length() < 3) {
                    txtUserPass.setError("كلمة المرور 3 أحرف على الأقل");
                    txtUserPass.requestFocus();
                    return;
                }
                // an empty field keeps the password it replaces
                String newPass = pass.length() > 0 ? coder.sp(pass) : stored;
                String newUserPass = userPass.length() > 0 ? coder.sp(userPass)
                        : (MPOSStatic.sysPassword2 == null ? "" : MPOSStatic.sysPassword2);
                // without a manager password the manager could not log in once a user password is set
                if (newUserPass.length() > 0 && newPass.length() == 0) {
                    txtPass.setError("ادخل كلمة مرور المدير أولا");
                    txtPass.requestFocus();
                    return;
                }
                if (newUserPass.length() > 0 && newUserPass.equals(newPass)) {
                    txtUserPass.setError("كلمة مرور المستخدم يجب ان تختلف عن كلمة مرور المدير");
                    txtUserPass.requestFocus();
                    return;
                }
                StringBuilder newRights = new StringBuilder(fullRights(MPOSStatic.userRights));
                for (int i = 0; i < RIGHTS.length; i++) {
                    newRights.setCharAt(RIGHTS[i], boxes[i].isChecked() ? '1' : '0');
                }
                ContentValues values = new ContentValues();
                values.put("syspassword", newPass);
                values.put("syspassword2", newUserPass);
                values.put("userrights", newRights.toString());
                values.put("passstatus", "N");
                boolean saved = false;
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                            SQLiteDatabase.OPEN_READWRITE);
                    saved = db.update("sys_setting_mst", values, null, null) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) db.close();
                }
                if (saved) {
                    // the login dialog reads the passwords as sysPassword (manager) and sysPassword2 (user)
                    MPOSStatic.sysPassword = newPass;
                    MPOSStatic.sysPassword2 = newUserPass;
                    MPOSStatic.userRights = newRights.toString();
                    txtOld.setText("");
                    txtPass.setText("");
                    txtPass2.setText("");
                    txtUserPass.setText("");
                    Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
