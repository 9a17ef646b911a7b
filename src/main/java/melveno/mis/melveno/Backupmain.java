package melveno.mis.melveno;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The backup hub that the drawer's backup item opens.
 */
public class Backupmain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("النسخ الاحتياطي");
    }
}
