// Stand-in for AndroidX AppCompatActivity: a plain platform Activity with the support action bar call.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Uses the toolbar as the activity's action bar when the window has none of its own. */
    public void setSupportActionBar(Toolbar toolbar) {
        try {
            setActionBar(toolbar);
        } catch (IllegalStateException e) {
            // the window decor already supplies an action bar; the toolbar stays a plain view
        }
    }
}
