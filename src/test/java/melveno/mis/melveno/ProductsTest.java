package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import com.soundcloud.android.crop.CropImageActivity;
import com.vincent.filepicker.Constant;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The products area from the main menu's products tile: list, add/edit, changes, prices, damage, reports, Excel. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    private final mpostools db = new mpostools();

    /** Idles the main looper until the condition holds (work on other threads posts back to it). */
    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void sql(Activity a, String s) {
        assertTrue(s, db.execSQL(a, s));
    }

    private void product(Activity a, String id, String name, double price, double cost, double qty) {
        sql(a, "INSERT INTO tbl_products_trn (products_id,product_name,product_price,product_price2,product_price3,price_cost,product_quantity,grouping_id,productunit,status) VALUES ('"
                + id + "','" + name + "'," + price + "," + price + "," + price + "," + cost + "," + qty + ",0,'','I')");
    }

    /** The products hub the main screen's tile opens. */
    private ProdectMain hub(MPOSMainActivity main) {
        main.findViewById(R.id.layoutprodects).performClick();
        return Start.next(main, ProdectMain.class);
    }

    private final List<ProductList> lists = new ArrayList<>();

    private ProductList list(ProdectMain hub) {
        hub.findViewById(R.id.layoutprolist).performClick();
        ProductList list = Start.next(hub, ProductList.class);
        lists.add(list);
        return list;
    }

    /** The lists' scan timers are stopped here, or they take later tests' scans. */
    @After
    public void stopListTimers() {
        for (ProductList list : lists) list.timer.cancel();
    }

    @Test
    public void listSearchesByNameOrIdAndTicksRows() {
        MPOSMainActivity main = Start.main();
        product(main, "111", "Tea", 10, 6, 5);
        product(main, "222", "Coffee", 20, 12, 3);
        product(main, "333", "Tea cups", 15, 9, 0);
        ProductList list = list(hub(main));

        ListView rows = list.findViewById(R.id.listview);
        assertEquals(3, rows.getAdapter().getCount());
        EditText search = list.findViewById(R.id.search);
        search.setText("tea");
        assertEquals(2, list.adapter.getCount());
        search.setText("22");
        assertEquals(1, list.adapter.getCount());
        assertEquals("Coffee ", list.adapter.getItem(0).getProductName());
        search.setText("");
        assertEquals(3, list.adapter.getCount());

        list.findViewById(R.id.butbarcode).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S", MPOSStatic.d);
        MPOSStatic.a = "333"; // what the scanner keeps of a scan
        until(() -> search.getText().toString().equals("333"));
        assertEquals("Tea cups ", list.adapter.getItem(0).getProductName());

        ((CheckBox) list.findViewById(R.id.Productidbox)).setChecked(true);
        for (ProductListData p : list.productItems) assertTrue(p.getproductidbox());
        ((CheckBox) list.findViewById(R.id.Productidbox)).setChecked(false);
        assertFalse(list.productItems.get(0).getproductidbox());
    }

    private ProductsAdd addScreen(ProdectMain hub) {
        hub.findViewById(R.id.layoutproadd).performClick();
        return Start.next(hub, ProductsAdd.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addSavesTheProductWithItsGeneratedIdAndLogsTheOpeningQuantity() {
        MPOSMainActivity main = Start.main();
        sql(main, "INSERT INTO tbl_grouping_cod (grouping_name) VALUES ('Drinks')");
        ProductsAdd add = addScreen(hub(main));
        String id = ProductsAdd.txtbarcode.getText().toString();
        assertEquals(12, id.length());
        type(add, R.id.txtproname, "Juice");
        type(add, R.id.txtproprice, "8");
        type(add, R.id.txtproprice2, "7.5");
        type(add, R.id.txtpropricecost, "5");
        type(add, R.id.txtprototal, "40");
        type(add, R.id.txtprocountalrt, "4");
        ((Spinner) add.findViewById(R.id.txtprotype)).setSelection(1);
        ((Spinner) add.findViewById(R.id.txtprocolor)).setSelection(2);
        add.findViewById(R.id.butsave).performClick();

        assertEquals("Juice|8|7.5|0|5|40|4|2|I|" + db.returnvalue(add, "select grouping_id from tbl_grouping_cod"),
                db.returnvalue(add, "select product_name||'|'||product_price||'|'||product_price2||'|'||product_price3||'|'||price_cost||'|'||product_quantity||'|'||procountalrt||'|'||productbcolor||'|'||status||'|'||grouping_id from tbl_products_trn where products_id='" + id + "'"));
        assertEquals("2", db.returnvalue(add, "select count(*) from tbl_systemlog_trn where systemlogvaluenew='40' and systemlogno in (401,3)"));
        // the form is ready for the next product, with a new id
        assertEquals("", ((EditText) add.findViewById(R.id.txtproname)).getText().toString());
        assertEquals(12, ProductsAdd.txtbarcode.getText().length());
    }

    @Test
    public void addRefusesAnEmptyNameOrAUsedIdAndAddsANewUnitOnce() {
        MPOSMainActivity main = Start.main();
        product(main, "111", "Tea", 10, 6, 5);
        ProductsAdd add = addScreen(hub(main));
        type(add, R.id.txtproprice, "5");
        type(add, R.id.txtpropricecost, "2");
        add.findViewById(R.id.butsave).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.txtproname)).getError());
        type(add, R.id.txtproname, "Green tea");
        type(add, R.id.txtproprice, ".");
        add.findViewById(R.id.butsave).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.txtproprice)).getError());
        type(add, R.id.txtproprice, "5");
        ProductsAdd.txtbarcode.setText("111");
        type(add, R.id.txtproname, "Green tea");
        add.findViewById(R.id.butsave).performClick();
        assertNotNull(ProductsAdd.txtbarcode.getError());
        assertEquals("1", db.returnvalue(add, "select count(*) from tbl_products_trn"));

        for (int i = 0; i < 2; i++) {
            add.findViewById(R.id.butaddunit).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ShadowLooper.idleMainLooper();
            EditText unit = (EditText) shadowOf(dialog).getView();
            unit.setText("box");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(i == 0, !dialog.isShowing());
        }
        assertEquals("1", db.returnvalue(add, "select count(*) from tbl_productunit_cod where productunit='[box]'"));
        Spinner units = add.findViewById(R.id.txtprounit);
        units.setSelection(units.getAdapter().getCount() - 1);
        assertEquals("[box]", units.getSelectedItem());

        ProductsAdd.txtbarcode.setText("444");
        add.findViewById(R.id.butsave).performClick();
        assertEquals("Green tea|[box]", db.returnvalue(add, "select product_name||'|'||productunit from tbl_products_trn where products_id='444'"));
    }

    /** The edit screen a tap on the list's first row opens. */
    private ProductsAdd editFirst(ProductList list) {
        list.adapter.getView(0, null, list.findViewById(R.id.listview)).performClick();
        return Start.next(list, ProductsAdd.class);
    }

    @Test
    public void editRenamesTheIdInEveryTableThatHoldsItButNotOntoAnotherProduct() {
        MPOSMainActivity main = Start.main();
        product(main, "111", "Tea", 10, 6, 5);
        product(main, "112", "Tea box", 50, 30, 1);
        sql(main, "UPDATE tbl_products_trn SET productsup_id='111' WHERE products_id='112'");
        String[] tables = {"tbl_invoice_mst", "tbl_purchases_mst", "tbl_returninvoice_mst", "tbl_returninvoicep_mst", "tbl_damageproducts_trn"};
        for (String t : tables) sql(main, "INSERT INTO " + t + " (products_id) VALUES ('111')");
        ProductsAdd edit = editFirst(list(hub(main)));
        assertEquals("Tea", ((EditText) edit.findViewById(R.id.txtproname)).getText().toString());

        ProductsAdd.txtbarcode.setText("999");
        type(edit, R.id.txtproprice, "12");
        edit.findViewById(R.id.butsave).performClick();
        for (String t : tables) assertEquals(t, "1", db.returnvalue(edit, "select count(*) from " + t + " where products_id='999'"));
        assertEquals("12|999", db.returnvalue(edit, "select p.product_price||'|'||s.productsup_id from tbl_products_trn p, tbl_products_trn s where p.products_id='999' and s.products_id='112'"));
        assertEquals("1", db.returnvalue(edit, "select count(*) from tbl_systemlog_trn where systemlogvalueold='10' and systemlogvaluenew='12'"));
        type(edit, R.id.txtproprice, "13");
        edit.findViewById(R.id.butsave).performClick();
        assertEquals("13", db.returnvalue(edit, "select product_price from tbl_products_trn where products_id='999'"));

        ProductsAdd.txtbarcode.setText("112");
        edit.findViewById(R.id.butsave).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("1", db.returnvalue(edit, "select count(*) from tbl_products_trn where products_id='999'"));
    }

    /** Runs the screen the activity started for a result and hands its result back. */
    private static Activity answer(Activity from, Class<? extends Activity> type, String pickedPath) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        if (pickedPath != null) request.putExtra(Constant.EXTRA_PICKED_PATH, pickedPath);
        Activity screen = Robolectric.buildActivity(type, request).setup().get();
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** The crop screen as a user has it: once its frame is up (set in the background), "done" saves the crop. */
    private static void crop(Activity from) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        until(crop::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void anImageFromThePickerIsCroppedWithAScaledCopyAndCanBeDeleted() throws Exception {
        ProductsAdd edit = addScreen(hub(Start.main()));
        ProductsAdd.txtbarcode.setText("111");
        type(edit, R.id.txtproname, "Tea");
        type(edit, R.id.txtproprice, "5");
        type(edit, R.id.txtpropricecost, "2");
        File picked = new File(edit.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        edit.findViewById(R.id.butffile).performClick();
        answer(edit, ImagePickActivity.class, picked.getPath());
        crop(edit);
        File image = new File(edit.getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/111");
        File small = new File(image.getPath() + "M");
        Bitmap cropped = BitmapFactory.decodeFile(image.getPath());
        // The crop screen's frame unmoved: a square of 4/5 of the picture's shorter side.
        assertEquals(480, cropped.getWidth());
        assertEquals(480, cropped.getHeight());
        assertTrue(small.exists());
        edit.findViewById(R.id.butsave).performClick();
        assertEquals("4", db.returnvalue(edit, "select productbcolor from tbl_products_trn where products_id='111'"));

        edit = editFirst(list(hub(Start.main())));
        edit.findViewById(R.id.butimgdel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(image.exists());
        assertFalse(small.exists());
    }

    private static void menu(ProductList list, int item) {
        list.findViewById(R.id.butgp).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void groupAndColourChangeOnlyTheTickedProducts() {
        MPOSMainActivity main = Start.main();
        product(main, "111", "Tea", 10, 6, 5);
        product(main, "222", "Coffee", 20, 12, 3);
        product(main, "333", "Tea cups", 15, 9, 0);
        ProdectMain hub = hub(main);
        for (int i = 0; i < 2; i++) {
            hub.findViewById(R.id.layoutprogroup).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ShadowLooper.idleMainLooper();
            ((EditText) shadowOf(dialog).getView()).setText(" Drinks ");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(i == 0, !dialog.isShowing());
        }
        assertEquals("1:Drinks", db.returnvalue(hub, "select group_concat(grouping_id||':'||grouping_name) from tbl_grouping_cod"));
        ProductList list = list(hub);
        menu(list, R.id.mchangegp);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("حدد اصناف أولا ", ShadowToast.getTextOfLatestToast());

        ListView rows = list.findViewById(R.id.listview);
        for (int i = 0; i < 2; i++) ((CheckBox) list.adapter.getView(i, null, rows).findViewById(R.id.chkproductid)).setChecked(true);
        menu(list, R.id.mchangegp);
        changegp gp = Start.next(list, changegp.class);
        ((Spinner) gp.findViewById(R.id.txtprotype)).setSelection(1);
        gp.findViewById(R.id.butchgsave).performClick();
        assertTrue(gp.isFinishing());
        menu(list, R.id.mchangec);
        changecolor color = Start.next(list, changecolor.class);
        ((Spinner) color.findViewById(R.id.txtprocolor)).setSelection(3);
        color.findViewById(R.id.butchgsave).performClick();

        assertEquals("111:1:3,222:1:3,333:0:", db.returnvalue(list,
                "select group_concat(products_id||':'||grouping_id||':'||COALESCE(productbcolor,'')) from (select * from tbl_products_trn order by products_id)"));
    }

    private propricechange priceScreen(ProdectMain hub) {
        hub.findViewById(R.id.layoutproprice).performClick();
        return Start.next(hub, propricechange.class);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void priceChangeByPercentReachesOneGroupAfterABackup() {
        MPOSMainActivity main = Start.main();
        sql(main, "INSERT INTO tbl_grouping_cod (grouping_name) VALUES ('Drinks')");
        sql(main, "INSERT INTO tbl_grouping_cod (grouping_name) VALUES ('Food')");
        product(main, "111", "Tea", 200, 100, 5);
        product(main, "222", "Bread", 100, 50, 5);
        sql(main, "UPDATE tbl_products_trn SET grouping_id=products_id/111");
        propricechange pc = priceScreen(hub(main));
        type(pc, R.id.txtchangeprice, "10");
        ((Spinner) pc.findViewById(R.id.txtprotype)).setSelection(1);
        pc.findViewById(R.id.butsaveprice).performClick();
        confirm();

        assertEquals("111:220:220:220:100,222:100:100:100:50", db.returnvalue(pc,
                "select group_concat(products_id||':'||product_price||':'||product_price2||':'||product_price3||':'||price_cost) from (select * from tbl_products_trn order by products_id)"));
        assertEquals(1, new File(DatabaseHelper.Backup_PATH).list().length);
        assertEquals("1", db.returnvalue(pc, "select count(*) from tbl_backup_mst where backuptype=0"));
        assertEquals("0", db.returnvalue(pc, "select count(*) from tbl_invexchangerate_log"));
    }

    @Test
    public void priceChangeRefusesABadPercentAndConvertsByTheLastExchangeRate() {
        MPOSMainActivity main = Start.main();
        product(main, "111", "Tea", 3000, 1500, 5);
        ProdectMain hub = hub(main);
        propricechange pc = priceScreen(hub);
        type(pc, R.id.txtchangeprice, "150");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pc.findViewById(R.id.butsaveprice).performClick();
        assertNotNull(((EditText) pc.findViewById(R.id.txtchangeprice)).getError());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // the first conversion needs the old rate typed; only sale prices 1 and 3 are ticked
        pc.findViewById(R.id.rb2atype3).performClick();
        ((CheckBox) pc.findViewById(R.id.rbp2)).setChecked(false);
        type(pc, R.id.txtchangepriceold, "1500");
        type(pc, R.id.txtchangeprice, "1600");
        pc.findViewById(R.id.butsaveprice).performClick();
        confirm();
        assertEquals("3200|3000|3200", db.returnvalue(pc, "select product_price||'|'||product_price2||'|'||product_price3 from tbl_products_trn"));

        // a later conversion starts from the rate the last one logged
        pc = priceScreen(hub);
        pc.findViewById(R.id.rb2atype3).performClick();
        assertEquals("1600.0", ((EditText) pc.findViewById(R.id.txtchangepriceold)).getText().toString());
        pc.findViewById(R.id.rb2c).performClick();
        type(pc, R.id.txtchangeprice, "800");
        pc.findViewById(R.id.butsaveprice).performClick();
        confirm();
        assertEquals("3200|750", db.returnvalue(pc, "select product_price||'|'||price_cost from tbl_products_trn"));
    }

    /** The damage screen, opened from the drawer, with Tea (5 in stock) picked from the suggestions. */
    private damageprodActivity damageScreenWithTeaPicked() {
        MPOSMainActivity main = Start.main();
        product(main, "111", "Tea", 10, 6, 5);
        product(main, "222", "Coffee", 20, 12, 3);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_damgepro));
        damageprodActivity dmg = Start.next(main, damageprodActivity.class);
        AutoCompleteTextView search = dmg.findViewById(R.id.txtsearch);
        search.setText("Te");
        until(() -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        ShadowLooper.idleMainLooper();
        search.setListSelection(0);
        search.performCompletion();
        assertEquals("5", ((TextView) dmg.findViewById(R.id.txtcountv)).getText().toString());
        return dmg;
    }

    @Test
    public void damageWritesOffStockButNotMoreThanThereIs() {
        damageprodActivity dmg = damageScreenWithTeaPicked();
        type(dmg, R.id.txtdamnotes, "broken");
        type(dmg, R.id.txtcount, "6");
        dmg.findViewById(R.id.butdameg).performClick();
        assertNotNull(((EditText) dmg.findViewById(R.id.txtcount)).getError());
        type(dmg, R.id.txtcount, "2");
        dmg.findViewById(R.id.butdameg).performClick();
        confirm();

        assertEquals("111|Tea |2|6|broken", db.returnvalue(dmg, "select products_id||'|'||product_name||'|'||product_quantity||'|'||price_cost||'|'||notes from tbl_damageproducts_trn"));
        assertEquals("3", db.returnvalue(dmg, "select product_quantity from tbl_products_trn where products_id='111'"));
    }

    @Test
    public void damageRefusesANameTypedOverThePickedProduct() {
        damageprodActivity dmg = damageScreenWithTeaPicked();
        AutoCompleteTextView search = dmg.findViewById(R.id.txtsearch);
        search.setText("Coffee");
        type(dmg, R.id.txtdamnotes, "broken");
        type(dmg, R.id.txtcount, "2");
        dmg.findViewById(R.id.butdameg).performClick();

        assertEquals("حدد منتج", search.getError().toString());
        assertEquals("0", db.returnvalue(dmg, "select count(*) from tbl_damageproducts_trn"));
        assertEquals("5", db.returnvalue(dmg, "select product_quantity from tbl_products_trn where products_id='111'"));
    }

    @Test
    public void reportOfTheTickedProductsOpensAPdfAndTheExportWritesAnXlsOfAllProducts() throws Exception {
        MPOSMainActivity main = Start.main();
        product(main, "11", "Tea", 10, 6, 5);
        product(main, "22", "Coffee", 20, 12, 3);
        ProductList list = list(hub(main));
        ((CheckBox) list.adapter.getView(0, null, list.findViewById(R.id.listview)).findViewById(R.id.chkproductid)).setChecked(true);
        list.findViewById(R.id.butprint).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        String[] pdfs = new File(list.getExternalFilesDir(null), "MicroPOS/MPOSReports").list();
        assertEquals("MPOSRPT_g1_", pdfs[0].substring(0, 11));
        assertEquals(1, list.pdfTools.lastReport.rows.size());

        list.findViewById(R.id.butprint).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        shadowOf(list).getNextStartedActivity();
        assertEquals(1, list.pdfTools.lastReport.rows.size());

        list.findViewById(R.id.butprint).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("تم حفظ الملف"));
        File xls = new File(list.getExternalFilesDir(null), "MicroPOS/MPOSProducts.xls");
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals(2, sheet.getLastRowNum());
            assertEquals("product_name", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("Tea", sheet.getRow(1).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void importFromXlsAddsNewProductsAndSkipsNamesThatExist() throws Exception {
        MPOSMainActivity main = Start.main();
        product(main, "111", "Tea", 10, 6, 5);
        File file = new File(main.getCacheDir(), "items.xls");
        try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("items");
            Object[][] rows = {{"code", "name", "price", "cost", "qty"}, {501, "Milk", 4.5, 3, 10}, {502, "Tea", 9, 5, 1},
                    {503, "Bread", 2, 1, 30}, {504, "Milk", 5, 3, 1}};
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < 5; c++) {
                    Object v = rows[r][c];
                    if (v instanceof String) row.createCell(c).setCellValue((String) v);
                    else row.createCell(c).setCellValue(((Number) v).doubleValue());
                }
            }
            book.write(out);
        }
        File bad = new File(main.getCacheDir(), "bad.xls");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("code,name".getBytes());
        }
        ProdectMain hub = hub(main);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        hub.findViewById(R.id.layoutproexcel).performClick();
        answer(hub, NormalFilePickActivity.class, bad.getPath());
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(hub).peekNextStartedActivity());

        hub.findViewById(R.id.layoutproexcel).performClick();
        answer(hub, NormalFilePickActivity.class, file.getPath());
        until(() -> shadowOf(hub).peekNextStartedActivity() != null);
        ExceltoDBActivity map = Start.next(hub, ExceltoDBActivity.class);

        int[] spinners = {R.id.ddlproidex, R.id.ddlpronameex, R.id.ddlpropricex, R.id.ddlprocostex, R.id.ddlprocountex};
        assertEquals(6, ((Spinner) map.findViewById(spinners[0])).getAdapter().getCount());
        map.findViewById(R.id.butrun).performClick();
        assertEquals("يجب اختيار رقم المنتج أو اختر تكوين الي", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) ((Spinner) map.findViewById(spinners[i])).setSelection(i + 1);
        map.findViewById(R.id.butrun).performClick();
        until(() -> map.findViewById(R.id.snackbar_text) != null);

        assertEquals(" تم نقل  2", ((TextView) map.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("111:Tea:10:6:5:I,501:Milk:4.5:3:10:I,503:Bread:2:1:30:I", db.returnvalue(map,
                "select group_concat(products_id||':'||product_name||':'||product_price||':'||price_cost||':'||product_quantity||':'||status) from (select * from tbl_products_trn order by products_id)"));
    }

    @Test
    public void importWithGeneratedIdsKeepsEveryRowThatOneSecondTakes() throws Exception {
        MPOSMainActivity main = Start.main();
        File file = new File(main.getCacheDir(), "many.xls");
        try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("items");
            Row head = sheet.createRow(0);
            for (int c = 0; c < 5; c++) head.createCell(c).setCellValue("column" + c);
            for (int r = 1; r <= 150; r++) sheet.createRow(r).createCell(0).setCellValue("Item " + r);
            book.write(out);
        }
        ProdectMain hub = hub(main);
        hub.findViewById(R.id.layoutproexcel).performClick();
        answer(hub, NormalFilePickActivity.class, file.getPath());
        until(() -> shadowOf(hub).peekNextStartedActivity() != null);
        ExceltoDBActivity map = Start.next(hub, ExceltoDBActivity.class);
        ((CheckBox) map.findViewById(R.id.ckboxpk)).setChecked(true);
        ((Spinner) map.findViewById(R.id.ddlpronameex)).setSelection(1);
        map.findViewById(R.id.butrun).performClick();
        until(() -> map.findViewById(R.id.snackbar_text) != null);
        assertEquals(" تم نقل  150", ((TextView) map.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
