package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start: the launcher activity from the manifest, its first run and a later start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    @Test
    public void firstRunMakesTheDatabaseAndTheMenuThenALaterStartReadsTheSettings() throws Exception {
        Start.reset();
        Activity main = launch();

        assertTrue(main instanceof MPOSMainActivity);
        assertFalse(MPOSStatic.firstRun);
        mpostools db = new mpostools();
        assertEquals("1", db.returnvalue(main, "SELECT count(*) FROM sys_setting_mst"));
        for (String table : new String[]{"tbl_products_trn", "tbl_invoice_mst", "tbl_customers_mst", "tbl_supplier_mst",
                "tbl_purchases_mst", "tbl_safe_mst", "tbl_backup_mst", "tbl_systemlog_trn"}) {
            assertTrue(table, db.isexesst(main, "SELECT name FROM sqlite_master WHERE type='table' AND name='" + table + "'"));
        }
        for (int id : new int[]{R.id.layoutstartsale, R.id.layoutprodects, R.id.layoutcus, R.id.layouqreports,
                R.id.layoutpurchases, R.id.layousupplier, R.id.layoutsafe, R.id.layoupaid}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertNotNull(drawer.getMenu().findItem(R.id.nav_tax));

        View root = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Start.reset();
        launch();
        assertEquals("ريال", MPOSStatic.currency);
    }
}
