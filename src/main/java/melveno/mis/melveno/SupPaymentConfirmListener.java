package melveno.mis.melveno;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

// Listener for confirming payment (positive button)
class SupPaymentConfirmListener implements View.OnClickListener {
    private final SupPaymentDialogShowListener dialogShowListener;
    private final DialogInterface dialog;

    SupPaymentConfirmListener(SupPaymentDialogShowListener dialogShowListener, DialogInterface dialog) {
        this.dialogShowListener = dialogShowListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final String xxcuscrefundtype;
        try {
            Double.parseDouble(dialogShowListener.amountField.getText().toString());
        } catch (Exception e) {
            dialogShowListener.amountField.setText("0");
        }

        if (Double.parseDouble(dialogShowListener.amountField.getText().toString()) == 0) {
            dialogShowListener.amountField.setError("المبلغ المدفوع لايمكن ان يسأوي صفر");
            dialogShowListener.amountField.requestFocus();
        } else if (Double.parseDouble(dialogShowListener.amountField.getText().toString()) > Double.parseDouble(dialogShowListener.totalView.getText().toString()) && !dialogShowListener.addBalanceCheck.isChecked()) {
            dialogShowListener.amountField.setError("المبلغ المدفوع اكبر من الإجمالي");
            dialogShowListener.amountField.requestFocus();
            dialogShowListener.addBalanceCheck.setVisibility(View.VISIBLE);
        } else if (dialogShowListener.noteField.getText().toString().trim().length() < 3) {
            dialogShowListener.noteField.setError("ادخل البيان");
            dialogShowListener.noteField.requestFocus();
        } else {
            dialog.dismiss();

            double xxxSn = 1.0;
            try {
                xxxSn = dialogShowListener.paymentListener.owner.db.returnnumber(dialogShowListener.paymentListener.owner, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_supplier_credit_mst");
            } catch (Exception e) {
            }

            double xxxSnT2 = 1.0;
            try {
                xxxSnT2 = dialogShowListener.paymentListener.owner.db.returnnumber(dialogShowListener.paymentListener.owner, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_supplier_Balance_mst where rectype='1' ");
            } catch (Exception e) {
            }

            if (xxxSnT2 > xxxSn) {
                xxxSn = xxxSnT2;
            }

            boolean xxcuscrefundflagg = true;
            if (dialogShowListener.radioFour.isChecked() || dialogShowListener.radioFive.isChecked()) {
                xxcuscrefundflagg = false;
            }
            String xxcuscrefundtypee = "0";
            if (dialogShowListener.radioFour.isChecked()) {
                xxcuscrefundtypee = "4";
            }
            if (dialogShowListener.radioFive.isChecked()) {
                xxcuscrefundtypee = "5";
            }
            xxcuscrefundtype = xxcuscrefundtypee;

            if (dialogShowListener.addBalanceCheck.isChecked()) {
                String sqlS2 = "INSERT INTO tbl_supplier_Balance_mst (                             supplierid,                             open_amount,                             debt_amount,                             credit_amount,                             sb_date,                             receiptno,                             rectype,                             sb_status,                             notes                         )                         VALUES (                             " + dialogShowListener.paymentListener.owner.customerId + ",                             0,                             " + Double.parseDouble(dialogShowListener.amountField.getText().toString().trim()) + ",                             0,						  '" + dialogShowListener.paymentListener.owner.dateButton.getText().toString() + "',                             " + xxxSn + ",                             '1',                             'rs',                             '" + dialogShowListener.noteField.getText().toString().trim().replace("'", "''") + "'                         )";
                if (dialogShowListener.paymentListener.owner.db.execSQL(dialogShowListener.paymentListener.owner, sqlS2)) {
                    dialogShowListener.paymentListener.owner.settleInvoices(dialogShowListener.paymentListener.owner.customerId, dialogShowListener.paymentListener.owner.total, Double.parseDouble(dialogShowListener.amountField.getText().toString().trim()), "", dialogShowListener.noteField.getText().toString().trim(), false, "");
                    if (MPOSStatic.X0) {
                        {
                            String xxxNameCus = "";
                            try {
                                String anne = dialogShowListener.paymentListener.owner.db.returnvalue(dialogShowListener.paymentListener.owner, "select suppliername from tbl_supplier_mst where  supplierid=" + dialogShowListener.paymentListener.owner.customerId);
                                xxxNameCus = " المورد: " + anne + " سند صرف: " + xxxSn;
                            } catch (Exception ee) {
                            }
                            if (xxcuscrefundflagg) {
                                dialogShowListener.paymentListener.owner.insertSafeRecord(Double.parseDouble(dialogShowListener.amountField.getText().toString().trim()), "وارد لحساب " + xxxNameCus);
                            }
                        }
                    }
                    MPOSStatic.s1 = true;
                    Intent intent = new Intent(dialogShowListener.paymentListener.owner.getApplicationContext(), supplier_list.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("xcustype", "1");
                    intent.putExtra("snadtsup", xxxSn + "");
                    dialogShowListener.paymentListener.owner.startActivity(intent);
                    dialogShowListener.paymentListener.owner.finish();
                }
            } else {
                dialogShowListener.paymentListener.owner.settleAndPrint(dialogShowListener.paymentListener.owner.customerId, dialogShowListener.paymentListener.owner.total, Double.parseDouble(dialogShowListener.amountField.getText().toString().trim()), "" + xxxSn, dialogShowListener.noteField.getText().toString().trim(), dialogShowListener.discountCheck.isChecked(), "" + xxxSn, xxcuscrefundflagg, xxcuscrefundtype);
            }
        }
    }
}
