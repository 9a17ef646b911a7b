package melveno.mis.melveno;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;

/**
 * Sends an SMS through the phone's messaging app (the SMS intent). The callers name what to send
 * with "smstype": "cussms" with a customer id in "smsno" (the customer list's SMS icon) sends that
 * customer's balance to the customer's mobile; the print screen's voucher types "recno" (customer
 * receipt), "recno2" (customer payment voucher), "recsno" (payment to a supplier) and "recsno2"
 * (receipt from a supplier) send that voucher, whose number the print screen passes under the
 * empty key. Number and text can be changed before sending.
 */
public class Activitysendsms extends AppCompatActivity {

    private EditText txtNumber;
    private EditText txtBody;

    private SQLiteDatabase openDb() {
        return SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_sendsms);
        txtNumber = findViewById(R.id.txtsmsno);
        txtBody = findViewById(R.id.txtsmsbody);

        Intent intent = getIntent();
        String type = intent.getStringExtra("smstype");
        String no = intent.getStringExtra("smsno");
        if (no == null) {
            no = intent.getStringExtra("");
        }
        if (type != null && no != null) {
            try {
                if (type.equals("cussms")) {
                    customerBalance(no.trim());
                } else {
                    voucher(type, no.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.butsendsms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static String amount(double value) {
        int scale;
        try {
            scale = Integer.parseInt(MPOSStatic.h);
        } catch (NumberFormatException e) {
            scale = 2;
        }
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String shopLine() {
        return MPOSStatic.shopName == null || MPOSStatic.shopName.trim().length() == 0 ? "" : "\n" + MPOSStatic.shopName.trim();
    }

    /** The balance as the lookup screen computes it: ledger debts minus credits, plus open invoices. */
    private void customerBalance(String customerId) {
        SQLiteDatabase db = openDb();
        try {
            String[] id = {customerId};
            Cursor c = db.rawQuery("SELECT customername, customermobile FROM tbl_customers_mst WHERE customerid=?", id);
            if (!c.moveToFirst()) {
                c.close();
                return;
            }
            String name = c.getString(0);
            txtNumber.setText(c.getString(1));
            c.close();
            double balance = 0;
            c = db.rawQuery("SELECT COALESCE(sum(debt_amount),0)-COALESCE(sum(credit_amount),0) FROM tbl_customers_Balance_mst WHERE customerid=?", id);
            if (c.moveToFirst()) balance += c.getDouble(0);
            c.close();
            c = db.rawQuery("SELECT COALESCE(sum(invoice_amount),0) FROM tbl_customers_debit_mst WHERE customerid=?", id);
            if (c.moveToFirst()) balance += c.getDouble(0);
            c.close();
            String side = balance < 0 ? "لكم" : "عليكم";
            txtBody.setText("السيد/ " + name + "\nرصيد حسابكم لدينا: " + amount(Math.abs(balance)) + " " + side + shopLine());
        } finally {
            db.close();
        }
    }

    /**
     * A voucher from the balance table (with its rectype), or for receipts and supplier payments
     * made against invoices, from the credit table, as the print screen reads them.
     */
    private void voucher(String type, String receiptNo) {
        boolean supplier = type.startsWith("recs");
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String id = supplier ? "supplierid" : "customerid";
        String name = supplier ? "suppliername" : "customername";
        String mobile = supplier ? "suppliermobile" : "customermobile";
        String balance = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String credit = supplier ? "tbl_supplier_credit_mst" : "tbl_customers_credit_mst";
        String date = supplier ? "sb_date" : "cb_date";
        // customer receipts and supplier payments are the vouchers that can also pay invoices
        boolean payment = type.equals("recno") || type.equals("recsno");
        String rectype = type.equals("recno") || type.equals("recsno2") ? "0" : "1";
        String column = rectype.equals("0") ? "credit_amount" : "debt_amount";
        String title;
        if (type.equals("recno")) title = "سند قبض";
        else if (type.equals("recno2")) title = "سند صرف";
        else if (type.equals("recsno")) title = "سند صرف";
        else if (type.equals("recsno2")) title = "سند قبض";
        else return;

        SQLiteDatabase db = openDb();
        try {
            String[] no = {receiptNo};
            Cursor c = db.rawQuery("SELECT b." + column + ", b." + date + ", COALESCE(p." + name + ",''), p." + mobile + ", COALESCE(b.notes,'')"
                    + " FROM " + balance + " b LEFT JOIN " + party + " p ON b." + id + "=p." + id
                    + " WHERE b.rectype='" + rectype + "' AND b.receiptno=?", no);
            if (!c.moveToFirst() && payment) {
                c.close();
                c = db.rawQuery("SELECT sum(r.credit_amount), max(r.credit_date), COALESCE(max(p." + name + "),''), max(p." + mobile + "),"
                        + " COALESCE(max(r.receiptnotes),'') FROM " + credit + " r LEFT JOIN " + party + " p ON r." + id + "=p." + id
                        + " WHERE r.receiptno=?", no);
                c.moveToFirst();
            }
            // no row, or the credit table's sum over no rows
            if (c.getCount() == 0 || c.isNull(0)) {
                c.close();
                return;
            }
            txtNumber.setText(c.getString(3));
            txtBody.setText(title + " رقم: " + receiptNo + "\nالتاريخ: " + c.getString(1) + "\n" + (supplier ? "المورد: " : "العميل: ")
                    + c.getString(2) + "\nالمبلغ: " + amount(c.getDouble(0)) + "\n" + c.getString(4) + shopLine());
            c.close();
        } finally {
            db.close();
        }
    }

    /** Hands number and text to the messaging app, which sends them. */
    public void send() {
        String number = txtNumber.getText().toString().trim();
        String body = txtBody.getText().toString().trim();
        if (number.length() == 0) {
            txtNumber.setError("ادخل رقم الجوال");
            txtNumber.requestFocus();
            return;
        }
        if (body.length() == 0) {
            txtBody.setError("ادخل نص الرسالة");
            txtBody.requestFocus();
            return;
        }
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
        sms.putExtra("sms_body", body);
        try {
            startActivity(sms);
            finish();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "لا يوجد تطبيق للرسائل", Toast.LENGTH_SHORT).show();
        }
    }
}
