/*
 * Builds and shows the supplier payment dialog when the pay button is tapped. It inflates
 * cus_debit_layout through the owning supplier_list's inflater and shows owner.total as the amount
 * due. It wires a currency button, a date button and a live number-to-words preview of the typed
 * amount. It then passes the input widgets to SupPaymentDialogShowListener, which receives them
 * once the dialog is on screen. The date button is stored in owner.dateButton, whose text the
 * owner's insert methods read as the record date, so it carries this dialog's date into whatever
 * rows are written afterwards.
 */
package melveno.mis.melveno;

import android.annotation.SuppressLint;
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

    // Listener for payment button to create payment dialog
    class PaymentClickListener implements View.OnClickListener {
        /**
         * Activity whose inflater, total and dateButton fields this listener reads or replaces;
         * held for as long as the button keeps this listener.
         */
        final supplier_list owner;

        PaymentClickListener(supplier_list owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // A null parent is passed because AlertDialog supplies its own container for the view;
            // the lint warning for that is suppressed.
            @SuppressLint("InflateParams") View dialogView = owner.inflater.inflate(R.layout.cus_debit_layout, null);

            final TextView totalView = (TextView) dialogView.findViewById(R.id.txttotal);
            final EditText amountField = (EditText) dialogView.findViewById(R.id.txtpay);
            final Button detailsButton = (Button) dialogView.findViewById(R.id.butinvdet);
            final EditText noteField = (EditText) dialogView.findViewById(R.id.txtpaynote);
            final TextView wordsView = (TextView) dialogView.findViewById(R.id.txtntow);
            final CheckBox discountCheck = (CheckBox) dialogView.findViewById(R.id.chkdiscont);
            final CheckBox addBalanceCheck = (CheckBox) dialogView.findViewById(R.id.chkamontbinv);
            final RadioButton radioTwo = (RadioButton) dialogView.findViewById(R.id.rb2);
            final RadioButton radioFour = (RadioButton) dialogView.findViewById(R.id.rb4);
            final RadioButton radioFive = (RadioButton) dialogView.findViewById(R.id.rb5);

            addBalanceCheck.setText("اضافه باقي المدفوع لرصيدي عند المورد");
            discountCheck.setChecked(false);
            // owner.total goes through its string form into a BigDecimal and is rounded half-up to
            // MPOSStatic.h places; for example, 12.345 with h "2" shows 12.35.
            totalView.setText("" + BigDecimal.valueOf(Double.parseDouble(owner.total + "")).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP));

            ImageView currencyButton = (ImageView) dialogView.findViewById(R.id.buchowcurr);
            // The currency button is only switched to visible here, otherwise it keeps the
            // layout's own visibility, but its click listener is attached in every case.
            if (MPOSStatic.changeCurrency) {
                currencyButton.setVisibility(Button.VISIBLE);
            }
            currencyButton.setOnClickListener(new SupPaymentCurrencyClickListener(this, totalView));

            discountCheck.setText("خصم:اضافه المبلغ خصم من المورد[الخصم لاينقص المبلغ من الصندوق]");
            discountCheck.setVisibility(discountCheck.GONE);

            // Replacing the owner's dateButton makes the owner's later inserts use the date chosen
            // in this dialog, starting from today's date.
            owner.dateButton = (Button) dialogView.findViewById(R.id.butcadate);
            owner.dateButton.setText("" + SysCalender.curdate());
            owner.dateButton.setOnClickListener(new SupPaymentDateClickListener(this));

            detailsButton.setVisibility(Button.INVISIBLE);
            // Starting at "0" with all text selected lets the first keystroke replace the zero.
            amountField.setText(0 + "");
            amountField.selectAll();
            amountField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Nothing to do
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Nothing to do
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any amount that does not parse, such as an empty field or a lone "-", clears
                    // the words view instead of failing; "150" is shown as the Arabic words for
                    // 150 in SAR.
                    try {
                        wordsView.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(amountField.getText().toString())), "SAR"));
                    } catch (Exception e) {
                        wordsView.setText("");
                    }
                }
            });

            try {
                // Both buttons get null listeners, and all input widgets are handed to the show
                // listener, which gets them only after show().
                AlertDialog dialog2 = new AlertDialog.Builder(owner)
                        .setView(dialogView).setMessage("يمكنك تسديد المبلغ كاملا أو جزء منه")
                        .setPositiveButton("تسديد", null).setNegativeButton(R.string.txtback, null).create();
                dialog2.setOnShowListener(new SupPaymentDialogShowListener(this, amountField, totalView, addBalanceCheck, noteField, radioFour, radioFive, discountCheck));
                dialog2.show();
            } catch (Exception e) {
                // Any failure while building or showing is only printed, and no dialog appears.
                e.printStackTrace();
            }
        }
    }
