package melveno.mis.melveno;

import android.content.Intent;
import android.content.UriPermission;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The backup to the document the user picked once (on Google Drive or any other documents
 * provider): the live database is written through its persisted URI, the one the main screen's
 * getUri() returns, and the backup is logged in tbl_backup_mst as backuptype 1, the type the
 * main screen's backup warnings count the days from. The warnings open this screen with
 * backgdtype "1": the backup then starts at once.
 */
public class Backuptodrive extends AppCompatActivity {

    public static final int PICK_DOCUMENT = 4747;
    public mpostools tools = new mpostools();
    public TextView fileView;
    public TextView lastView;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_backuptodrive);
        fileView = findViewById(R.id.txtdrivefile);
        lastView = findViewById(R.id.txtdrivelast);
        Button now = findViewById(R.id.butdrivenow);
        Button change = findViewById(R.id.butdrivechange);
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupOrPick();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDocument();
            }
        });
        showState();
        if ("1".equals(getIntent().getStringExtra("backgdtype"))) {
            backupOrPick();
        }
    }

    /** The persisted document URI: the first persisted permission, null when there is none. */
    public Uri getUri() {
        List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
        return list.size() > 0 ? list.get(0).getUri() : null;
    }

    public final void backupOrPick() {
        Uri uri = getUri();
        if (uri == null) {
            pickDocument();
        } else {
            backupTo(uri);
        }
    }

    public final void pickDocument() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-sqlite3");
        intent.putExtra(Intent.EXTRA_TITLE, "MPOSBackup.db");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            startActivityForResult(intent, PICK_DOCUMENT);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_DOCUMENT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // only the chosen document stays persisted, so getUri() returns it
        for (UriPermission old : getContentResolver().getPersistedUriPermissions()) {
            getContentResolver().releasePersistableUriPermission(old.getUri(), flags);
        }
        try {
            getContentResolver().takePersistableUriPermission(data.getData(), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backupTo(data.getData());
    }

    /** Writes the live database over the document and logs backuptype 1; false when it fails. */
    public final boolean backupTo(Uri uri) {
        boolean done = false;
        try (InputStream in = new FileInputStream(getDatabasePath(DatabaseHelper.DB_NAME));
             OutputStream out = getContentResolver().openOutputStream(uri, "wt")) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (done) {
            SQLiteDatabase db = null;
            try {
                db = SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                db.execSQL("INSERT INTO tbl_backup_mst (bdate, backuptype) VALUES (?, 1)", new Object[]{SysCalender.curdate()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
            }
            Toast.makeText(getApplicationContext(), "تم عمل نسخة احتياطية ", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "حدث خطاء اثناء النسخ الاحتياطي", Toast.LENGTH_LONG).show();
        }
        showState();
        return done;
    }

    public final void showState() {
        Uri uri = getUri();
        if (uri == null) {
            fileView.setText(R.string.cb_drive_none);
        } else {
            fileView.setText(uri.toString());
        }
        String last = tools.returnvalue(getApplicationContext(), "SELECT max(bdate) FROM tbl_backup_mst WHERE backuptype=1");
        lastView.setText(last == null || last.length() == 0 ? "-" : last);
    }
}
