package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;

/** Settings from the drawer: shop settings, logo, stamp, taxes, users and currencies. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final mpostools db = new mpostools();

    private static <T extends Activity> T drawer(MPOSMainActivity main, int item, Class<T> screen) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(item));
        return Start.next(main, screen);
    }

    private static syssetting settings() {
        return drawer(Start.main(), R.id.nav_5, syssetting.class);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** A picture the picker hands back as a content Uri. */
    private static Intent picked(Activity a, int size) {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Uri uri = Uri.parse("content://media/picture" + size);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(Utils.convertBitmapToByteArray(picture)));
        return new Intent().setData(uri);
    }

    /** Accepts the country warnings on screen; whether there was one. */
    private static boolean countryWarning() {
        ShadowLooper.idleMainLooper();
        boolean shown = false;
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            android.widget.TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && m.getText().toString().contains("الدوله")) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shown = true;
            }
        }
        ShadowLooper.idleMainLooper();
        return shown;
    }

    @Test
    public void shopSettingsAreSavedAndHoldAfterARestart() {
        Start.main();
        syssetting s = settings();
        assertFalse("no warning before a country is picked", countryWarning());
        ((Spinner) s.findViewById(R.id.slang)).setSelection(2);
        ((Spinner) s.findViewById(R.id.scount)).setSelection(6);
        assertTrue(countryWarning());
        ((Spinner) s.findViewById(R.id.spprintnum)).setSelection(3);
        ((Spinner) s.findViewById(R.id.sprocolum)).setSelection(4);
        ((Spinner) s.findViewById(R.id.simagesize)).setSelection(3);
        ((Spinner) s.findViewById(R.id.slogopos)).setSelection(2);
        text(s, R.id.scur, "دينار");
        text(s, R.id.scurpart, "درهم");
        text(s, R.id.txtshopname, "متجر النور");
        text(s, R.id.txtshopnameaddress, "عمان");
        text(s, R.id.txtshopnamephone, "0790000000");
        text(s, R.id.txtshopnametaxno, "٣١٠٢٤");
        ((Switch) s.findViewById(R.id.optoutstock)).setChecked(true);
        ((Switch) s.findViewById(R.id.optshowimage)).setChecked(true);
        s.findViewById(R.id.butsyssave).performClick();
        assertEquals("3", MPOSStatic.h);

        Start.main();
        assertEquals("دينار", MPOSStatic.currency);
        assertEquals("درهم", MPOSStatic.currencyPart);
        assertEquals("3", MPOSStatic.currencyDigits);
        assertEquals("31024", MPOSStatic.taxNumber);
        assertEquals("4", MPOSStatic.productColumns);
        assertEquals(64, MPOSStatic.imageSize);
        assertEquals("2", MPOSStatic.logoPosition);
        assertTrue(MPOSStatic.outOfStock);
        assertTrue(MPOSStatic.showImage);
        assertFalse(MPOSStatic.showCost);

        s = settings();
        assertFalse(countryWarning());
        assertEquals(2, ((Spinner) s.findViewById(R.id.slang)).getSelectedItemPosition());
        assertEquals("متجر النور", ((EditText) s.findViewById(R.id.txtshopname)).getText().toString());
        Spinner country = s.findViewById(R.id.scount);
        assertEquals(6, country.getSelectedItemPosition());
        assertFalse("the country is kept once saved", country.isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLogoIsPickedScaledAndDeleted() {
        syssetting s = settings();
        s.findViewById(R.id.butlogo).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, picked(s, 300));
        Bitmap stored = Utils.getImage(MPOSStatic.logoImage);
        assertEquals(240, stored.getHeight());

        Start.main();
        assertEquals(240, Utils.getImage(MPOSStatic.logoImage).getWidth());
        s = settings();
        s.findViewById(R.id.butdellogo).performClick();
        assertNull(MPOSStatic.logoImage);
        Start.main();
        assertNull(MPOSStatic.logoImage);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStampKeepsImageSizeAndPositionAndIsDeleted() {
        syssetting s = settings();
        s.findViewById(R.id.buttmp).performClick();
        stampActivity stamp = Start.next(s, stampActivity.class);
        stamp.findViewById(R.id.butimagechange).performClick();
        shadowOf(stamp).receiveResult(shadowOf(stamp).getNextStartedActivity(), Activity.RESULT_OK, picked(stamp, 100));
        text(stamp, R.id.txtbarh, "80");
        text(stamp, R.id.txtbarw, "90");
        text(stamp, R.id.txtposx, "10");
        text(stamp, R.id.txtposy, "20");
        stamp.findViewById(R.id.butsave).performClick();
        assertTrue(stamp.isFinishing());

        Start.main();
        assertEquals(80, MPOSStatic.stampHeight);
        assertEquals(90, MPOSStatic.stampWidth);
        assertEquals(10, MPOSStatic.stampX);
        assertEquals(20, MPOSStatic.stampY);
        assertEquals(100, Utils.getImage(MPOSStatic.stampImage).getWidth());

        // a new size keeps the stored image
        s = settings();
        s.findViewById(R.id.buttmp).performClick();
        stamp = Start.next(s, stampActivity.class);
        assertEquals("80", ((EditText) stamp.findViewById(R.id.txtbarh)).getText().toString());
        text(stamp, R.id.txtbarh, "60");
        stamp.findViewById(R.id.butsave).performClick();
        Start.main();
        assertEquals(60, MPOSStatic.stampHeight);
        assertNotNull(MPOSStatic.stampImage);

        settings().findViewById(R.id.butdeltmp).performClick();
        assertNull(MPOSStatic.stampImage);
        assertEquals("0", db.returnvalue(s, "SELECT count(*) FROM sys_invstamp_mst"));
    }

    private static void tax(TaxActivity t, int slot, String name, String code, String per) {
        int[][] ids = {{R.id.txttaxname1, R.id.txttaxcode1, R.id.txttaxper1}, {R.id.txttaxname2, R.id.txttaxcode2, R.id.txttaxper2},
                {R.id.txttaxname3, R.id.txttaxcode3, R.id.txttaxper3}, {R.id.txttaxname4, R.id.txttaxcode4, R.id.txttaxper4},
                {R.id.txttaxname5, R.id.txttaxcode5, R.id.txttaxper5}};
        text(t, ids[slot - 1][0], name);
        text(t, ids[slot - 1][1], code);
        text(t, ids[slot - 1][2], per);
    }

    @Test
    public void taxesAreSavedAppliedToAllProductsAndDeleted() {
        MPOSMainActivity main = Start.main();
        for (int i = 1; i <= 3; i++) {
            db.execSQL(main, "INSERT INTO tbl_products_trn (products_id, product_name, product_quantity) VALUES ('" + i + "', 'p" + i + "', 1)");
        }
        TaxActivity t = drawer(main, R.id.nav_tax, TaxActivity.class);
        t.findViewById(R.id.butsavetax).performClick();
        assertNotNull("the first tax is required", ((EditText) t.findViewById(R.id.txttaxname1)).getError());

        tax(t, 1, "ضريبة القيمة المضافة", "VAT", "15");
        tax(t, 2, "ضريبة خدمة", "SRV", "5");
        tax(t, 5, "رسوم", "FEE", "1");
        ((Switch) t.findViewById(R.id.Switchtax)).setChecked(true);
        ((Switch) t.findViewById(R.id.Switchtaxin)).setChecked(true);
        t.findViewById(R.id.butsavetax).performClick();
        assertEquals("1/VAT/15/true/true|2/SRV/5/true/true|5/FEE/1/true/true", db.returnvalue(t,
                "SELECT group_concat(taxid||'/'||taxcode||'/'||taxper||'/'||taxinvo||'/'||taxin, '|') FROM (SELECT * FROM tbl_tax_cod ORDER BY taxid)"));
        assertTrue(MPOSStatic.V0);
        assertTrue(MPOSStatic.W0);

        t.findViewById(R.id.buttaxall2).performClick();
        confirm();
        assertEquals("2,2,2", db.returnvalue(t, "SELECT group_concat(tax) FROM tbl_products_trn"));

        t.findViewById(R.id.butdelt2).performClick();
        confirm();
        assertEquals("3", db.returnvalue(t, "SELECT count(*) FROM tbl_products_trn WHERE tax IS NULL"));
        assertEquals("1,5", db.returnvalue(t, "SELECT group_concat(taxid) FROM tbl_tax_cod"));

        t = drawer(Start.main(), R.id.nav_tax, TaxActivity.class);
        assertEquals("رسوم", ((EditText) t.findViewById(R.id.txttaxname5)).getText().toString());
        assertEquals("", ((EditText) t.findViewById(R.id.txttaxname2)).getText().toString());
    }

    @Test
    public void aTaxSlotMissingItsPercentageLeavesTheStoredTaxes() {
        TaxActivity t = drawer(Start.main(), R.id.nav_tax, TaxActivity.class);
        tax(t, 1, "ضريبة القيمة المضافة", "VAT", "15");
        tax(t, 3, "رسوم", "FEE", "1");
        t.findViewById(R.id.butsavetax).performClick();
        assertEquals("1,3", db.returnvalue(t, "SELECT group_concat(taxid) FROM (SELECT taxid FROM tbl_tax_cod ORDER BY taxid)"));

        tax(t, 2, "ضريبة خدمة", "SRV", "");
        t.findViewById(R.id.butsavetax).performClick();
        assertNotNull(((EditText) t.findViewById(R.id.txttaxper2)).getError());
        assertEquals("1/VAT/15|3/FEE/1", db.returnvalue(t,
                "SELECT group_concat(taxid||'/'||taxcode||'/'||taxper, '|') FROM (SELECT * FROM tbl_tax_cod ORDER BY taxid)"));
    }

    private static usersActivity users() {
        syssetting s = settings();
        s.findViewById(R.id.butcpass).performClick();
        return Start.next(s, usersActivity.class);
    }

    private static void login(String password) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtpass)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aUserWithPasswordAndRightsIsWhatTheLoginThenObeys() {
        usersActivity u = users();
        text(u, R.id.txtusrpass2, "clerk1");
        u.findViewById(R.id.butusrsave).performClick();
        assertNotNull("a user needs a manager password first", ((EditText) u.findViewById(R.id.txtusrpass)).getError());

        text(u, R.id.txtusrpass, "owner1");
        text(u, R.id.txtusrpassconf, "owner1");
        LinearLayout rights = u.findViewById(R.id.lyrights);
        for (int i = 0; i < rights.getChildCount(); i++) {
            CheckBox box = (CheckBox) rights.getChildAt(i);
            if (box.getText().toString().equals(u.getString(R.string.ds_right_safe))) {
                box.setChecked(false);
            }
        }
        u.findViewById(R.id.butusrsave).performClick();
        assertEquals("1111111101111111111111100011", db.returnvalue(u, "SELECT userrights FROM sys_setting_mst"));

        MPOSMainActivity main = Start.main();
        login("clerk1");
        assertTrue(MPOSStatic.j1);
        main.findViewById(R.id.layoutsafe).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.layoupaid).performClick();
        assertEquals(PaidActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main = Start.main();
        login("owner1");
        assertFalse(MPOSStatic.j1);
        main.findViewById(R.id.layoutsafe).performClick();
        assertEquals(safeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // changing a password needs the current manager password
        u = users();
        text(u, R.id.txtusrpass, "owner2");
        text(u, R.id.txtusrpassconf, "owner2");
        u.findViewById(R.id.butusrsave).performClick();
        assertNotNull(((EditText) u.findViewById(R.id.txtusroldpass)).getError());
        text(u, R.id.txtusroldpass, "owner1");
        u.findViewById(R.id.butusrsave).performClick();
        assertEquals(new get_length().sp("owner2"), MPOSStatic.sysPassword);
    }

    @Test
    public void currenciesAreAddedEditedAndConvertTheTotal() {
        syssetting s = settings();
        s.findViewById(R.id.butchgcur).performClick();
        chgcurrency c = Start.next(s, chgcurrency.class);
        text(c, R.id.txtcurname, "دولار");
        text(c, R.id.txtcurrate, "0");
        c.findViewById(R.id.butcursave).performClick();
        assertNotNull(((EditText) c.findViewById(R.id.txtcurrate)).getError());
        text(c, R.id.txtcurrate, "3.7");
        c.findViewById(R.id.butcursave).performClick();
        text(c, R.id.txtcurname, "يورو");
        text(c, R.id.txtcurrate, "4");
        c.findViewById(R.id.butcursave).performClick();

        ListView list = c.findViewById(R.id.lvcurrency);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        text(c, R.id.txtcurrate, "3.75");
        c.findViewById(R.id.butcursave).performClick();
        assertEquals("دولار/3.75|يورو/4", db.returnvalue(c,
                "SELECT group_concat(chgcurrency_name||'/'||chgcurrency_price, '|') FROM (SELECT * FROM tbl_chgcurrency_cod ORDER BY chgcurrency_name)"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        confirm();
        assertEquals("1", db.returnvalue(c, "SELECT count(*) FROM tbl_chgcurrency_cod"));

        // the payment dialogs' currency button shows the total in each currency
        Activity convert = org.robolectric.Robolectric.buildActivity(mainchgcurruncy.class,
                new Intent(c, mainchgcurruncy.class).putExtra("ctotal", "375")).setup().get();
        ListView amounts = convert.findViewById(R.id.lvchgcur);
        assertTrue(amounts.getAdapter().getItem(0).toString().contains("100"));
    }
}
