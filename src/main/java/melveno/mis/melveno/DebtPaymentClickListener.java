/*
 * Opens the payment dialog for the customer shown in a CusList, built from cus_debit_layout. It
 * pre-fills the rounded total, the current date and a zero amount, and points the activity's
 * shared dateButton at this dialog's date button. Validation and saving are handed to
 * PaymentDialogShowListener, which attaches PaymentConfirmClickListener to the confirm button.
 * Activity state such as total, customerId, db and dateButton is reached through cusList at each
 * step.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.math.BigDecimal;

public class DebtPaymentClickListener implements View.OnClickListener {
    public final CusList cusList;

    public DebtPaymentClickListener(CusList cusList) {
        this.cusList = cusList;
    }

    @Override
    public void onClick(View arg0) {
        View formElementsView = cusList.inflater.inflate(R.layout.cus_debit_layout, null, false);
        final TextView totalText = formElementsView.findViewById(R.id.txttotal);
        final EditText payInput = formElementsView.findViewById(R.id.txtpay);
        final EditText noteInput = formElementsView.findViewById(R.id.txtpaynote);
        final TextView numberToWordsText = formElementsView.findViewById(R.id.txtntow);
        RadioButton rb2 = formElementsView.findViewById(R.id.rb2);
        RadioButton rb4 = formElementsView.findViewById(R.id.rb4);
        RadioButton rb5 = formElementsView.findViewById(R.id.rb5);
        final CheckBox invoiceCheck = formElementsView.findViewById(R.id.chkamontbinv);
        final CheckBox discountCheck = formElementsView.findViewById(R.id.chkdiscont);
        // Rounded half-up to the MPOSStatic.h places. This text is the limit
        // PaymentConfirmClickListener compares against, so with 2 places a total of 99.995 shows
        // as, and limits at, 100.00.
        totalText.setText("" + BigDecimal.valueOf(Double.parseDouble("" + cusList.total)).setScale(Integer.parseInt(MPOSStatic.h), 4));
        // The discount box stays unchecked and hidden, so confirming passes din = false to
        // payInvoices.
        discountCheck.setVisibility(View.GONE);
        discountCheck.setChecked(false);
        ImageView buchowcurr = formElementsView.findViewById(R.id.buchowcurr);
        if (MPOSStatic.changeCurrency) {
            buchowcurr.setVisibility(View.VISIBLE);
        }
        buchowcurr.setOnClickListener(new CurrencyClickListener(this, totalText));
        final Button butinvoice = formElementsView.findViewById(R.id.butinvdet);
        // Replaces the activity's dateButton, so entries saved from this dialog take its date.
        cusList.dateButton = formElementsView.findViewById(R.id.butcadate);
        cusList.dateButton.setText("" + SysCalender.curdate());
        cusList.dateButton.setOnClickListener(new DatePickerClickListener(this));
        payInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                try {
                    numberToWordsText.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(payInput.getText().toString())), "SAR"));
                } catch (Exception ignored) {
                    numberToWordsText.setText("");
                }
            }
        });
        butinvoice.setVisibility(View.INVISIBLE);
        payInput.setText("0");
        payInput.selectAll();
        try {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(cusList);
            errorDialog.setView(formElementsView);
            // The buttons get null listeners here so the builder does not dismiss on every press;
            // the real handlers are attached once the dialog is shown.
            errorDialog.setMessage("يمكنك تسديد المبلغ كاملا أو جزء منه")
                    .setPositiveButton("تسديد", null)
                    .setNegativeButton(R.string.txtback, null);
            final AlertDialog alert = errorDialog.create();
            alert.setOnShowListener(new PaymentDialogShowListener(this, payInput, totalText, invoiceCheck, noteInput, rb4, rb5, discountCheck));
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
