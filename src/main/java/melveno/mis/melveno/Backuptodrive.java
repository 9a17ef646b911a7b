package melveno.mis.melveno;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The backup to the persisted document folder that the backup warnings open.
 */
public class Backuptodrive extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("النسخ الاحتياطي");
    }
}
