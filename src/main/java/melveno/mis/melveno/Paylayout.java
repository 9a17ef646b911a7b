/*
 * Shows the paylayout screen after the app's locale from MPOSStatic.y0 is applied; it has no other
 * behaviour.
 */
package melveno.mis.melveno;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Paylayout extends AppCompatActivity {




    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         LocaleHelper.setLocale(Paylayout.this, MPOSStatic.y0);

        setContentView(R.layout.paylayout);

    }

}
