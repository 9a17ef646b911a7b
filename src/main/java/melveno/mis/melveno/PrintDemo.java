package melveno.mis.melveno;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The printer setup that the drawer's printer item opens.
 */
public class PrintDemo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("الطابعة");
    }
}
