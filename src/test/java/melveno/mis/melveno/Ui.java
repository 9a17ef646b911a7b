package melveno.mis.melveno;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What several tests do on the screens: the database, lists, dialogs and the screens a job starts. */
final class Ui {

    private Ui() {
    }

    static void sql(Context c, String sql) {
        assertTrue(sql, new mpostools().execSQL(c, sql));
    }

    static String value(Context c, String sql) {
        return new mpostools().returnvalue(c, sql);
    }

    /** Clicks a button of the screen and follows it to the screen it opens. */
    static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return Start.next(from, type);
    }

    static void clickRow(Activity list, int position) {
        ListView lv = list.findViewById(R.id.listview);
        lv.getAdapter().getView(position, null, lv).performClick();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void ok(AlertDialog d) {
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    /** The screen a background thread (report, import) starts, waited for. */
    static Intent started(Activity from) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) Thread.sleep(10);
        }
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Runs the main looper until a background job hands a PDF to a viewer (other started screens skipped); null after 5 s. */
    static Intent viewer(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    return next;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** The first view of this type in the tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types a product code into a cart's search box and presses Enter. */
    static void enter(android.widget.AutoCompleteTextView searchBox, String code) {
        searchBox.setText(code);
        searchBox.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
    }

    /** Presses a cart's save button and returns the payment dialog it shows. */
    static AlertDialog payDialog(Activity cart) {
        cart.findViewById(R.id.butsave).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Drawer → settings: turns these switches on and saves, as a user does before a job. */
    static void settings(int... switches) {
        MPOSMainActivity main = Start.main();
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_5));
        syssetting screen = Start.next(main, syssetting.class);
        for (int id : switches) ((android.widget.Switch) screen.findViewById(id)).setChecked(true);
        screen.findViewById(R.id.butsyssave).performClick();
    }

    /** A manager (owner1) and a user (clerk1) with these rights; a start and a login with the password given. */
    static MPOSMainActivity login(String password, String rights) {
        get_length coder = new get_length();
        sql(Start.main(), "UPDATE sys_setting_mst SET syspassword='" + coder.sp("owner1") + "', syspassword2='"
                + coder.sp("clerk1") + "', userrights='" + rights + "', passstatus='N'");
        MPOSMainActivity main = Start.main();
        AlertDialog login = dialog();
        ((EditText) login.findViewById(R.id.txtpass)).setText(password);
        ok(login);
        return main;
    }
}
