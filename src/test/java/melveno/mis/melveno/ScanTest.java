package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The scanner screen as each screen opens it, and the scan tasks of the sale and purchase carts. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private MPOSMainActivity main;
    private final mpostools db = new mpostools();
    private final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void products() {
        SaleList.arraylist.clear();
        PurchasesList.arraylist.clear();
        RPurchasesList.arraylist.clear();
        main = Start.main();
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_price2, product_quantity, price_cost, productunit, grouping_id) VALUES ('6281001', 'Tea', 10, 8, 5, 9, '', 0)");
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost, productunit, grouping_id) VALUES ('6281002', 'Sugar', 5, 0, 3, '', 0)");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    private void sql(String statement) {
        assertTrue(statement, db.execSQL(main, statement));
    }

    /** The scanner the screen opened: its camera surface comes up and a decode arrives through its handler. */
    private static CaptureActivity scan(Activity from, String code) {
        CaptureActivity scanner = Start.next(from, CaptureActivity.class);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        scanner.getHandler().obtainMessage(R.id.activity_sys, new Result(code, null, null, BarcodeFormat.EAN_13)).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
        return scanner;
    }

    private static void enter(EditText search, String code) {
        search.setText(code);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private boolean played(int sound) {
        for (ShadowMediaPlayer player : sounds) {
            if (player.getSourceResId() == sound && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aScanFillsTheProductsBarcodeFieldOrSearchesTheProductList() throws Exception {
        main.findViewById(R.id.layoutprodects).performClick();
        ProdectMain hub = Start.next(main, ProdectMain.class);
        hub.findViewById(R.id.layoutproadd).performClick();
        ProductsAdd add = Start.next(hub, ProductsAdd.class);
        add.findViewById(R.id.butgetbarcode).performClick();
        scan(add, "6289999");
        assertEquals("6289999", ProductsAdd.txtbarcode.getText().toString());

        hub.findViewById(R.id.layoutprolist).performClick();
        ProductList list = Start.next(hub, ProductList.class);
        list.findViewById(R.id.butbarcode).performClick();
        scan(list, "6281002");
        EditText search = list.findViewById(R.id.search);
        for (int i = 0; i < 60 && search.getText().length() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        list.timer.cancel(); // its scan timer stopped, or it takes later tests' scans
        assertEquals("6281002", search.getText().toString());
        assertEquals(1, list.adapter.getCount());
    }

    @Test
    public void aScanAddsTheProductToTheCartOfTheScreenThatOpenedTheScanner() {
        main.findViewById(R.id.layoutstartsale).performClick();
        SaleList sale = Start.next(main, SaleList.class);
        sale.findViewById(R.id.butbarcode).performClick();
        scan(sale, "6281001");
        sale.findViewById(R.id.butbarcode).performClick();
        scan(sale, "6281001");
        assertEquals(1, SaleList.arraylist.size());
        assertEquals(2.0, SaleList.arraylist.get(0).getProductQ(), 0);
        assertEquals(20.0, Double.parseDouble(SaleList.totalamount.getText().toString()), 0);
        sale.findViewById(R.id.butbarcode).performClick();
        scan(sale, "404");
        assertEquals(1, SaleList.arraylist.size());

        main = Start.main();
        main.findViewById(R.id.layoutpurchases).performClick();
        PurchasesList purchase = Start.next(main, PurchasesList.class);
        purchase.findViewById(R.id.butbarcode).performClick();
        scan(purchase, "6281002");
        assertEquals("6281002", PurchasesList.arraylist.get(0).getProductID());
        assertEquals(3.0, Double.parseDouble(PurchasesList.totalamount.getText().toString()), 0);

        main = Start.main();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_retinvp));
        Returninvop start = Start.next(main, Returninvop.class);
        start.findViewById(R.id.rb1).performClick();
        start.findViewById(R.id.butretinv).performClick();
        RPurchasesList purchaseReturn = Start.next(start, RPurchasesList.class);
        purchaseReturn.findViewById(R.id.butbarcode).performClick();
        scan(purchaseReturn, "6281002");
        purchaseReturn.findViewById(R.id.butbarcode).performClick();
        scan(purchaseReturn, "6281002");
        assertEquals(1, RPurchasesList.arraylist.size());
        assertEquals(2.0, RPurchasesList.arraylist.get(0).getProductQ(), 0);
    }

    @Test
    public void theSaleScannerAddsATaxedProductsTaxToTheTotal() {
        sql("INSERT INTO tbl_tax_cod (taxid, taxname, taxper) VALUES (1, 'VAT', 15)");
        sql("UPDATE tbl_products_trn SET tax='1' WHERE products_id='6281001'");
        main = Start.main();
        main.findViewById(R.id.layoutstartsale).performClick();
        SaleList sale = Start.next(main, SaleList.class);
        sale.findViewById(R.id.butbarcode).performClick();
        scan(sale, "6281001");
        assertEquals(11.5, Double.parseDouble(SaleList.totalamount.getText().toString()), 0.001);
    }

    @Test
    public void theSaleScannerRefusesAProductOutOfStock() {
        Ui.settings(R.id.optoutstock);
        main.findViewById(R.id.layoutstartsale).performClick();
        SaleList sale = Start.next(main, SaleList.class);
        sale.findViewById(R.id.butbarcode).performClick();
        scan(sale, "6281002");
        assertEquals("الكميه في المخزن غير كافيه", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SaleList.arraylist.size());
    }

    @Test
    public void saleScanTaskChecksStockAndSoundsAnUnknownCode() {
        Ui.settings(R.id.optoutstock, R.id.optreprodect);
        main.findViewById(R.id.layoutstartsale).performClick();
        SaleList sale = Start.next(main, SaleList.class);
        enter(sale.productSearchBox, "6281001");
        enter(sale.productSearchBox, "6281001");
        assertEquals(2, SaleList.arraylist.size());
        assertEquals(10.0, SaleList.arraylist.get(1).getProductPrice(), 0);
        assertTrue(played(R.raw.beep));
        enter(sale.productSearchBox, "6281002");
        assertEquals(2, SaleList.arraylist.size());

        enter(sale.productSearchBox, "404");
        assertEquals("هذا المنتج غير موجود في المخازن", sale.productSearchBox.getError().toString());
        assertTrue(played(R.raw.errorsu));
    }

    @Test
    public void purchaseScanTaskMergesARepeatedLineUnlessLinesAreSeparate() {
        main.findViewById(R.id.layoutpurchases).performClick();
        PurchasesList purchase = Start.next(main, PurchasesList.class);
        enter(purchase.productSearchBox, "6281002");
        enter(purchase.productSearchBox, "6281002");
        assertEquals(1, PurchasesList.arraylist.size());
        assertEquals(2.0, PurchasesList.arraylist.get(0).getProductQ(), 0);
        assertEquals(6.0, PurchasesList.arraylist.get(0).getProductPriceT(), 0);
        assertEquals(6.0, Double.parseDouble(PurchasesList.totalamount.getText().toString()), 0);

        Ui.settings(R.id.optreprodect);
        enter(purchase.productSearchBox, "6281002");
        assertEquals(2, PurchasesList.arraylist.size());
        assertEquals(9.0, Double.parseDouble(PurchasesList.totalamount.getText().toString()), 0);
    }
}
