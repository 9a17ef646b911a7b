package melveno.mis.melveno;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Users and passwords, opened from syssetting: changes the manager password (syspassword) and the
 * second user's password (syspassword2) of sys_setting_mst. Passwords are stored encoded with
 * get_length.sp, marked passstatus 'N' as the start-up conversion leaves them.
 */
public class usersActivity extends AppCompatActivity {

    private final get_length coder = new get_length();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.appLanguage);
        setContentView(R.layout.activity_users);

        final EditText txtOld = findViewById(R.id.txtusroldpass);
        final EditText txtPass = findViewById(R.id.txtusrpass);
        final EditText txtPass2 = findViewById(R.id.txtusrpassconf);
        final EditText txtUserPass = findViewById(R.id.txtusrpass2);
        Button butSave = findViewById(R.id.butusrsave);
        Button butBack = findViewById(R.id.butusrback);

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
                String userPass = txtUserPass.getText().toString();
                // an empty field keeps the password it replaces
                String newPass = pass.length() > 0 ? coder.sp(pass) : stored;
                String newUserPass = userPass.length() > 0 ? coder.sp(userPass)
                        : (MPOSStatic.sysPassword2 == null ? "" : MPOSStatic.sysPassword2);
                ContentValues values = new ContentValues();
                values.put("syspassword", newPass);
                values.put("syspassword2", newUserPass);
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
                    MPOSStatic.sysPassword = newPass;
                    MPOSStatic.sysPassword2 = newUserPass;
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
