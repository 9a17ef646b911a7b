package melveno.mis.melveno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The backup hub that the drawer's backup item opens: the backup list to back up and share
 * (backtype "0"), the same list to restore from (backtype "1"), and the Drive backup.
 */
public class Backupmain extends AppCompatActivity {

    public mpostools tools = new mpostools();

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
        setContentView(R.layout.activity_backupmain);

        TextView last = findViewById(R.id.txtlastbackup);
        String date = tools.returnvalue(getApplicationContext(), "SELECT max(bdate) FROM tbl_backup_mst WHERE backuptype IN (0, 1)");
        last.setText(date == null || date.length() == 0 ? "-" : date);

        Button list = findViewById(R.id.butbackuplist);
        Button restore = findViewById(R.id.butbackuprestore);
        Button drive = findViewById(R.id.butbackupdrive);
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList("0");
            }
        });
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList("1");
            }
        });
        drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Backuptodrive.class);
                intent.putExtra("backgdtype", "0");
                startActivity(intent);
            }
        });
    }

    public final void openList(String backtype) {
        Intent intent = new Intent(getApplicationContext(), backuplist.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("backtype", backtype);
        startActivity(intent);
    }
}
