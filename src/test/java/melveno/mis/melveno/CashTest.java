package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cash box, expenses and the receipt / payment vouchers. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {

    private final mpostools db = new mpostools();

    private safeActivity safe() {
        MPOSMainActivity main = Start.main();
        main.findViewById(R.id.layoutsafe).performClick();
        return Start.next(main, safeActivity.class);
    }

    private PaidActivity expenses() {
        MPOSMainActivity main = Start.main();
        main.findViewById(R.id.layoupaid).performClick();
        return Start.next(main, PaidActivity.class);
    }

    private static AlertDialog confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void move(safeActivity safe, boolean deposit, String amount, String notes) {
        ((RadioButton) safe.findViewById(deposit ? R.id.rbsafein : R.id.rbsafeout)).setChecked(true);
        ((EditText) safe.findViewById(R.id.txtsafeamount)).setText(amount);
        ((EditText) safe.findViewById(R.id.txtsafenotes)).setText(notes);
        safe.findViewById(R.id.butsafesave).performClick();
    }

    @Test
    public void cashBoxDepositAndWithdrawalMoveTheBalance() {
        safeActivity safe = safe();
        ((TextView) safe.findViewById(R.id.butsafedate)).setText("2024-03-05");
        move(safe, true, "100", "رأس مال");
        confirm();
        move(safe, false, "30", "");
        confirm();

        assertEquals(MPOSStatic.NumberFormatx("70.0"), ((TextView) safe.findViewById(R.id.txtsafebalance)).getText().toString());
        assertEquals("100/0/2024-03-05/رأس مال|0/30/2024-03-05/سحب من الصندوق", db.returnvalue(safe,
                "SELECT group_concat(debt_amount||'/'||credit_amount||'/'||safe_date||'/'||notes, '|') FROM tbl_safe_mst"));
        assertEquals(2, ((ListView) safe.findViewById(R.id.lvsafe)).getAdapter().getCount());
        // the balance is the one the other screens read from the same rows
        assertEquals(70.0, db.returnnumber(safe, "select sum(debt_amount)-sum(credit_amount) from tbl_safe_mst"), 0.001);
    }

    @Test
    public void cashBoxRefusesAnEmptyOrZeroAmountAndWarnsBeforeAnOverdraw() {
        safeActivity safe = safe();
        EditText amount = safe.findViewById(R.id.txtsafeamount);
        ShadowAlertDialog.reset();
        for (String text : new String[]{"", "0", "-5"}) {
            move(safe, true, text, "x");
            assertNotNull(text, amount.getError());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }

        move(safe, false, "50", "سلفة");
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(warning).contains("اكبر من المبلغ الموجود في الصندوق"));
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", db.returnvalue(safe, "SELECT count(*) FROM tbl_safe_mst"));

        move(safe, false, "50", "سلفة");
        confirm();
        assertEquals(-50.0, safe.balance(), 0.001);
    }

    private static void expense(PaidActivity paid, String account, String note, String amount, int method) {
        ((AutoCompleteTextView) paid.findViewById(R.id.txtexnotes)).setText(account);
        ((AutoCompleteTextView) paid.findViewById(R.id.txtextranotes)).setText(note);
        ((EditText) paid.findViewById(R.id.txtexamont)).setText(amount);
        ((RadioButton) paid.findViewById(method)).setChecked(true);
        paid.findViewById(R.id.butaddtsafe).performClick();
    }

    @Test
    public void anExpenseMakesItsAccountAndKeepsDateNoteAndPaymentMethod() {
        PaidActivity paid = expenses();
        ((TextView) paid.findViewById(R.id.butexdate)).setText("2024-04-01");
        expense(paid, "كهرباء", "فاتورة مارس", "25", R.id.rb5);
        confirm();

        assertEquals("كهرباء/A", db.returnvalue(paid, "SELECT expendituretxt||'/'||expenditure_status FROM tbl_expenditure_cod"));
        assertEquals("كهرباء/25/2024-04-01/فاتورة مارس/5", db.returnvalue(paid, "SELECT c.expendituretxt||'/'||paid_amount||'/'||expenditure_date||'/'||extranote||'/'||m.expenditure_status"
                + " FROM tbl_expenditure_mst m JOIN tbl_expenditure_cod c ON c.expenditure_seq = m.expenditureid"));
        // a second expense on the same account reuses it
        expense(paid, "كهرباء", "فاتورة ابريل", "30", R.id.rb4);
        confirm();
        assertEquals("1", db.returnvalue(paid, "SELECT count(*) FROM tbl_expenditure_cod"));
        assertEquals("5,4", db.returnvalue(paid, "SELECT group_concat(expenditure_status) FROM tbl_expenditure_mst"));
        assertEquals("0", db.returnvalue(paid, "SELECT count(*) FROM tbl_safe_mst"));
    }

    @Test
    public void accountsWithNoExpensesYetAreAllOffered() {
        MPOSMainActivity main = Start.main();
        for (String name : new String[]{"ايجار", "رواتب"}) {
            db.execSQL(main, "INSERT INTO tbl_expenditure_cod (expendituretxt, expenditure_status) VALUES ('" + name + "', 'A')");
        }
        main.findViewById(R.id.layoupaid).performClick();
        PaidActivity paid = Start.next(main, PaidActivity.class);
        assertEquals(2, ((AutoCompleteTextView) paid.findViewById(R.id.txtexnotes)).getAdapter().getCount());
    }

    @Test
    public void longPressOnAPickedAccountHidesIt() {
        MPOSMainActivity main = Start.main();
        for (String name : new String[]{"ايجار", "رواتب"}) {
            db.execSQL(main, "INSERT INTO tbl_expenditure_cod (expendituretxt, expenditure_status) VALUES ('" + name + "', 'A')");
            db.execSQL(main, "INSERT INTO tbl_expenditure_mst (expenditureid, paid_amount, expenditure_date, expenditure_status) SELECT max(expenditure_seq), 10, '2024-01-01', 'A' FROM tbl_expenditure_cod");
        }
        main.findViewById(R.id.layoupaid).performClick();
        PaidActivity paid = Start.next(main, PaidActivity.class);
        AutoCompleteTextView account = paid.findViewById(R.id.txtexnotes);

        // without a picked account the long press asks nothing
        ShadowAlertDialog.reset();
        account.performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ListView dropDown = new ListView(paid);
        dropDown.setAdapter(account.getAdapter());
        account.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        String picked = paid.nameArray[paid.selected];
        account.performLongClick();
        confirm();
        assertEquals("X", db.returnvalue(paid, "SELECT expenditure_status FROM tbl_expenditure_cod WHERE expendituretxt='" + picked + "'"));
        assertEquals(1, paid.nameArray.length);
        assertFalse(picked.equals(paid.nameArray[0]));
    }

    /** Printing the voucher on the 58 mm printer stand-in: PrintingTest. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReceiptVoucherOpensAsA4PdfAndGoesBySms() throws Exception {
        MPOSMainActivity main = Start.main();
        db.execSQL(main, "INSERT INTO tbl_customers_mst (customerid, customername) VALUES (4, 'سالم')");
        db.execSQL(main, "INSERT INTO tbl_customers_credit_mst (customerid, invoice_no, credit_amount, credit_date, receiptno, receiptnotes) VALUES (4, 1, 75, '2024-05-02', 9, 'دفعة')");
        // the customer list opens the voucher of the receipt it has just made
        Intent afterPayment = new Intent(main, CusList.class).putExtra("xcustype", "1").putExtra("snadt", "9");
        CusList list = org.robolectric.Robolectric.buildActivity(CusList.class, afterPayment).setup().get();
        printsnadActivity voucher = Start.next(list, printsnadActivity.class);
        assertEquals("its Bluetooth printer path asks first", "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(voucher).getNextStartedActivity().getAction());

        voucher.findViewById(R.id.butpa4).performClick();
        Intent view = null;
        for (int i = 0; i < 250 && view == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            view = shadowOf(voucher).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        voucher.findViewById(R.id.butsms).performClick();
        Intent sms = shadowOf(voucher).getNextStartedActivity();
        assertEquals(Activitysendsms.class.getName(), sms.getComponent().getClassName());
        assertEquals("recno", sms.getStringExtra("smstype"));
    }
}
