package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.vincent.filepicker.Constant;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Backup and restore from the drawer's backup item, sharing, and the backup to a Drive document. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private final mpostools db = new mpostools();

    private static Backupmain hub() {
        MPOSMainActivity main = Start.main();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_1));
        return Start.next(main, Backupmain.class);
    }

    private static backuplist list(int button) {
        Backupmain hub = hub();
        hub.findViewById(button).performClick();
        return Start.next(hub, backuplist.class);
    }

    private static AlertDialog button(int which) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String[] backups() {
        String[] names = new File(DatabaseHelper.Backup_PATH).list();
        java.util.Arrays.sort(names);
        return names;
    }

    /** The row of the backup list that shows the file. */
    private static int position(ListView files, String name) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((backuplistdata) files.getAdapter().getItem(i)).getfilename().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Backs up now from the backup list; the name of the new file. */
    private static String backUpNow() {
        backuplist list = list(R.id.butbackuplist);
        java.util.List<String> before = java.util.Arrays.asList(backups());
        list.findViewById(R.id.butbackup).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(before.size() + 1, backups().length);
        for (String name : backups()) {
            if (!before.contains(name)) {
                assertTrue(position((ListView) list.findViewById(R.id.listview), name) >= 0);
                return name;
            }
        }
        throw new AssertionError("no new backup");
    }

    @Test
    public void backingUpNowCopiesTheDatabaseAndLogsIt() throws Exception {
        String name = backUpNow();
        assertTrue(name.endsWith(".db"));
        assertEquals("0", db.returnvalue(hub(), "SELECT group_concat(backuptype) FROM tbl_backup_mst WHERE backuptype <> 6"));
        try (android.database.sqlite.SQLiteDatabase copy = android.database.sqlite.SQLiteDatabase.openDatabase(
                DatabaseHelper.Backup_PATH + name, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(1, android.database.DatabaseUtils.queryNumEntries(copy, "sys_setting_mst"));
        }
    }

    @Test
    public void aChosenBackupIsRestoredAfterASafetyCopyKeepingTheActivationRows() {
        MPOSMainActivity main = Start.main();
        db.execSQL(main, "INSERT INTO tbl_customers_mst (customerid, customername) VALUES (1, 'قبل النسخ')");
        String name = backUpNow();
        db.execSQL(main, "DELETE FROM tbl_customers_mst");
        db.execSQL(main, "UPDATE sys_setting_mst SET scur='دينار', value1='K-LIVE'");
        db.execSQL(main, "INSERT INTO tbl_react_mst (react, react2, yqstat, reactm) VALUES ('r1', 'r2', 'y', 'm')");

        backuplist restore = list(R.id.butbackuprestore);
        assertEquals(restore.getString(R.string.txt22), ((TextView) restore.findViewById(R.id.txtmaincap)).getText().toString());
        restore.findViewById(R.id.butrestor).performClick();
        assertEquals("حدد ملف أولاُ ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ListView files = restore.findViewById(R.id.listview);
        files.performItemClick(null, position(files, name), 0);
        restore.findViewById(R.id.butrestor).performClick();
        button(AlertDialog.BUTTON_POSITIVE);

        assertTrue(MPOSStatic.dataRestored);
        assertTrue(hasSafetyCopy());
        assertEquals("قبل النسخ", db.returnvalue(main, "SELECT customername FROM tbl_customers_mst"));
        assertEquals("K-LIVE", db.returnvalue(main, "SELECT value1 FROM sys_setting_mst"));
        assertEquals("r1/r2/y/m", db.returnvalue(main, "SELECT react||'/'||react2||'/'||yqstat||'/'||reactm FROM tbl_react_mst"));
        // the log of the restored file, which predates its own backup row, plus the restore
        assertEquals("3", db.returnvalue(main, "SELECT group_concat(backuptype) FROM tbl_backup_mst WHERE backuptype <> 6"));
        // the app leaves after a restore; its next start reads the restored settings
        Start.main();
        assertEquals("ريال", MPOSStatic.currency);
    }

    private static boolean hasSafetyCopy() {
        for (String n : backups()) {
            if (n.contains("قبل_اخر_استرجاع")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anyPickedDatabaseFileIsRestoredAndOtherFilesAreNot() throws Exception {
        MPOSMainActivity main = Start.main();
        db.execSQL(main, "INSERT INTO tbl_supplier_mst (supplierid, suppliername) VALUES (1, 'مورد الملف')");
        File picked = new File(main.getCacheDir(), "from-phone.db");
        Files.copy(main.getDatabasePath(DatabaseHelper.DB_NAME).toPath(), picked.toPath());
        File text = new File(main.getCacheDir(), "notes.txt");
        Files.copy(picked.toPath(), text.toPath());
        db.execSQL(main, "DELETE FROM tbl_supplier_mst");

        backuplist restore = list(R.id.butbackuprestore);
        for (File file : new File[]{text, picked}) {
            restore.findViewById(R.id.butrestor2).performClick();
            Intent pick = shadowOf(restore).getNextStartedActivity();
            assertEquals(NormalFilePickActivity.class.getName(), pick.getComponent().getClassName());
            Activity picker = Robolectric.buildActivity(NormalFilePickActivity.class,
                    new Intent(pick).putExtra(Constant.EXTRA_PICKED_PATH, file.getPath())).create().get();
            shadowOf(restore).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("مورد الملف", db.returnvalue(main, "SELECT group_concat(suppliername) FROM tbl_supplier_mst"));
        assertEquals("0", db.returnvalue(main, "SELECT count(*) FROM tbl_react_mst")); // none before, none after
        assertTrue(hasSafetyCopy());
    }

    @Test
    public void aBackupIsSharedAsItIsOrFreshlyMade() throws Exception {
        String name = backUpNow();
        backuplist list = list(R.id.butbackuplist);
        ListView files = list.findViewById(R.id.listview);
        files.performItemClick(null, position(files, name), 0);
        button(AlertDialog.BUTTON_POSITIVE);
        Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/x-sqlite3", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/" + name));

        int before = backups().length;
        files.performItemClick(null, 0, 0);
        button(AlertDialog.BUTTON_NEGATIVE);
        send = shadowOf(list).getNextStartedActivity();
        assertEquals(before + 1, backups().length);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".db"));
    }

    @Test
    public void theDriveBackupWritesThroughThePickedDocumentAndTheWarningLeadsThere() throws Exception {
        Backupmain hub = hub();
        hub.findViewById(R.id.butbackupdrive).performClick();
        Backuptodrive drive = Start.next(hub, Backuptodrive.class);
        assertEquals(drive.getString(R.string.cb_drive_none), ((TextView) drive.findViewById(R.id.txtdrivefile)).getText().toString());
        drive.findViewById(R.id.butdrivenow).performClick();
        Intent create = shadowOf(drive).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());

        Uri document = Uri.parse("content://com.google.android.apps.docs.storage/document/backup1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(drive.getContentResolver()).registerOutputStream(document, written);
        shadowOf(drive).receiveResult(create, Activity.RESULT_OK, new Intent().setData(document));
        File copy = new File(drive.getCacheDir(), "drive.db");
        Files.write(copy.toPath(), written.toByteArray());
        try (android.database.sqlite.SQLiteDatabase backup = android.database.sqlite.SQLiteDatabase.openDatabase(
                copy.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(1, android.database.DatabaseUtils.queryNumEntries(backup, "sys_setting_mst"));
        }
        assertEquals(document, drive.getUri());
        assertEquals(SysCalender.curdate(), db.returnvalue(drive, "SELECT bdate FROM tbl_backup_mst WHERE backuptype=1"));

        // four days later the start warns and its "yes" backs up to the same document at once
        db.execSQL(drive, "UPDATE tbl_backup_mst SET bdate=date('now','-4 days')");
        MPOSMainActivity main = Start.main();
        ShadowLooper.idleMainLooper();
        AlertDialog warning = null;
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && ((TextView) d.findViewById(android.R.id.message)).getText().toString()
                    .startsWith(main.getString(R.string.txt1233))) {
                warning = (AlertDialog) d;
            }
        }
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        written.reset();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("1", again.getStringExtra("backgdtype"));
        drive = Robolectric.buildActivity(Backuptodrive.class, again).setup().get();
        assertTrue(written.size() > 0);
        assertEquals("1", db.returnvalue(drive, "SELECT count(*) FROM tbl_backup_mst WHERE backuptype=1 AND bdate='" + SysCalender.curdate() + "'"));
        assertNull(shadowOf(drive).getNextStartedActivity());
    }
}
