package melveno.mis.melveno;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's database file and its backups. The schema itself is created by the main screen's
 * first-run block; this class opens the file, copies it to the backup folder and restores it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "MPOSDB.db";
    /** The backup folder, ending with "/": MicroPOS/MPOSBackup/ beside the other app folders. */
    public static String Backup_PATH;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context.getApplicationContext();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root = "" + context.getExternalFilesDir(null);
        }
        Backup_PATH = root + "/MicroPOS/MPOSBackup/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Makes sure the database file and the backup folder exist; the tables come from the caller. */
    public void updateDataBase() throws IOException {
        File folder = new File(Backup_PATH);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + Backup_PATH);
        }
        File db = context.getDatabasePath(DB_NAME);
        File dir = db.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
    }

    private File backupFile(String suffix) {
        new File(Backup_PATH).mkdirs();
        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(new Date());
        return new File(Backup_PATH, "MPOS_" + stamp + suffix + ".db");
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private boolean copyLive(File to) {
        try {
            copy(context.getDatabasePath(DB_NAME), to);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A new dated backup of the live database. */
    public boolean exportDB() {
        return copyLive(backupFile(""));
    }

    /** The automatic daily or on-exit backup. */
    public boolean exportDBmain() {
        return copyLive(backupFile("_auto"));
    }

    /** The safety copy taken just before a restore. */
    public void exportDB2() {
        copyLive(backupFile("_قبل_اخر_استرجاع"));
    }

    /** A fresh backup, returned as its file (for sharing), or null when the copy fails. */
    public File exportDBpath() {
        File f = backupFile("");
        return copyLive(f) ? f : null;
    }

    /** Restores a backup by its file name in the backup folder. */
    public boolean importDB(String fileName) {
        return importDBfromf(Backup_PATH + fileName);
    }

    /** Restores the live database from any database file. */
    public boolean importDBfromf(String path) {
        File from = new File(path);
        if (!from.isFile()) {
            return false;
        }
        close();
        try {
            copy(from, context.getDatabasePath(DB_NAME));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
