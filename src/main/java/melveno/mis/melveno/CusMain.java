package melveno.mis.melveno;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The customers hub that the main menu's customers tile opens.
 */
public class CusMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("العملاء");
    }
}
