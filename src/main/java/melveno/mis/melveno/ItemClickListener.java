/*
 * Handles a tap on one row of supListAdapter and picks the action from the adapter's listType.
 * Types "0" and "1" start supadd or supplier_list for the row's id. Type "2" builds an invoice
 * payment dialog, and type "5" builds an add-amount dialog for a supplier. Both dialogs are
 * created with null button listeners and given an OnShowListener that installs the real handlers.
 * Each dialog stores its date button in adapter.dateButton, where the save code later reads the
 * date, so the most recently opened dialog owns it.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import java.math.BigDecimal;

public class ItemClickListener implements View.OnClickListener {
    public final supListAdapter adapter;
    /**
     * Index of the row in supListAdapter.getItems when getView bound it. Every lookup below
     * re-reads the row at this index.
     */
    public final int position;

    public ItemClickListener(supListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        try{
            MPOSStatic.G0 = position;
        }
        catch(Exception ex)
        {
        }
        if (adapter.listType.equals("0")) {
            // Type "0" opens supadd for the row's id with Cusinfo "U". FLAG_ACTIVITY_CLEAR_TOP
            // finishes any activities above a supadd already in the task.
            Intent intent = new Intent(adapter.context, supadd.class);
            intent.putExtra("CusID", supListAdapter.getItems(adapter).get(position).getcusID());
            intent.putExtra("Cusinfo", "U");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }

        if (adapter.listType.equals("1")) {
            // Type "1" opens supplier_list for the row's id with xcustype "2".
            Intent intent = new Intent(adapter.context, supplier_list.class);
            intent.putExtra("xcustype", "2");
            intent.putExtra("CusID", supListAdapter.getItems(adapter).get(position).getcusID());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }

        if (adapter.listType.equals("2")) {
            // For type "2" the row is an invoice; getView shows its id in the invoiceid view. Its
            // cusvalue1 is put into txttotal as the starting total.
            final View option = adapter.inflater.inflate(R.layout.cus_debit_layout, null);

            final TextView txttotal = ((TextView) option.findViewById(R.id.txttotal));
            final EditText txtpay = ((EditText) option.findViewById(R.id.txtpay));
            Button butinvdet=((Button)option.findViewById(R.id.butinvdet));
            final EditText txtpaynote = ((EditText)option.findViewById(R.id.txtpaynote));
            final TextView txtntow = ((TextView) option.findViewById(R.id.txtntow));
            final CheckBox chkUsized = ((CheckBox) option.findViewById(R.id.chkdiscont));
            ImageView buchowcurr=(ImageView)option.findViewById(R.id.buchowcurr);
            final RadioButton rb2 = (RadioButton)option.findViewById(R.id.rb2);
            final RadioButton rb4 = (RadioButton)option.findViewById(R.id.rb4);
            final RadioButton rb5 = (RadioButton)option.findViewById(R.id.rb5);
            txttotal.setText("" + supListAdapter.getItems(adapter).get(position).getcusvalue1());

            // The currency button is shown only when MPOSStatic.changeCurrency is set. Its listener is
            // attached either way.
            if(MPOSStatic.changeCurrency) buchowcurr.setVisibility(View.VISIBLE);
            buchowcurr.setOnClickListener(new SupItemCurrencyClickListener(this, txttotal));
            // The checkbox is hidden and unchecked here, so it cannot be ticked from this dialog.
            chkUsized.setVisibility(View.GONE);
            chkUsized.setChecked(false);

            // This dialog's date button replaces adapter.dateButton and starts at
            // SysCalender.curdate. Tapping it runs adapter.ShowDatePicker, which writes the picked
            // date back into this same button.
            adapter.dateButton = ((Button) option.findViewById(R.id.butcadate));
            adapter.dateButton.setText("" + SysCalender.curdate());

            adapter.dateButton.setOnClickListener(new DateButtonClickListener(this));
            // The invoice button opens the invoice menu for the row's id through
            // InvoiceActionClickListener.
            butinvdet.setOnClickListener(new InvoiceActionClickListener(this));
            txtpay.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // After each edit the typed amount is passed to NtoW.convertToArabic with
                        // "SAR" and the result is shown in txtntow. An empty or non-numeric field
                        // throws and blanks txtntow instead.
                        txtntow.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(txtpay.getText().toString())), "SAR"));
                    } catch (Exception ex) {
                        txtntow.setText("");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });
            // This is set after the watcher is attached, so the watcher runs once and txtntow is
            // filled for the starting 0. selectAll makes the first keystroke replace that 0.
            txtpay.setText("0");
            txtpay.selectAll();
            try {
                // Both buttons get a null listener, and the handlers come from
                // SupItemPaymentDialogShowListener once the dialog is shown. If building or
                // showing throws, the stack trace is printed and no dialog appears.
                final AlertDialog dialog  = new AlertDialog.Builder(adapter.context)
                        .setView(option)

                        .setMessage("تسديد المبلغ للفاتورة رقم" + supListAdapter.getItems(adapter).get(position).getcusID())

                        .setPositiveButton("تسديد", null)
                        .setNegativeButton(R.string.txtback,null)
                        .create();
                dialog.setOnShowListener(new SupItemPaymentDialogShowListener(this,txtpay,txttotal,txtpaynote,rb4,rb5,chkUsized));
                dialog.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            }

        if (adapter.listType.equals("5")) {

            // Type "5" builds the add-amount dialog for the supplier in this row;
            // AmountSubmitListener saves it.
            final  View XX = adapter.inflater.inflate(
                    R.layout.supaddamount, null);

            final TextView txtcaname = (TextView) XX
                    .findViewById(R.id.txtcaname);
            final RadioButton rbadd1 = (RadioButton) XX
                    .findViewById(R.id.rbadd1);
            final RadioButton rbadd2 = (RadioButton) XX
                    .findViewById(R.id.rbadd2);
            // This dialog's date button becomes adapter.dateButton, and AmountSubmitListener reads
            // the entry date from its text.
            adapter.dateButton = (Button) XX.findViewById(R.id.butcadate);
            final Switch shadds = (Switch) XX.findViewById(R.id.shadds);
            final Switch shdels = (Switch) XX.findViewById(R.id.shdels);
            final EditText txtcanote = (EditText) XX
                    .findViewById(R.id.txtcanote);
            final EditText txtcaamont = (EditText) XX
                    .findViewById(R.id.txtcaamont);
            final RadioButton rb2 = (RadioButton) XX.findViewById(R.id.rb2);
            final RadioButton rb4 = (RadioButton) XX.findViewById(R.id.rb4);
            final RadioButton rb5 = (RadioButton) XX.findViewById(R.id.rb5);
            // Choosing rbadd1 shows only shadds, and choosing rbadd2 shows only shdels. This
            // matches AmountSubmitListener, which reads addSwitch only for addRadio1 and
            // deleteSwitch only for addRadio2.
            rbadd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        shadds.setVisibility(View.VISIBLE);
                        shdels.setVisibility(View.GONE);
                    }

                }
            });

            rbadd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0,
                                             boolean arg1) {
                    if (arg1) {
                        shadds.setVisibility(View.GONE);
                        shdels.setVisibility(View.VISIBLE);
                    }

                }
            });


            // Checking rb4 or rb5 turns both switches off, so for those paid types no safe entry
            // is made unless a switch is turned back on.
            CompoundButton.OnCheckedChangeListener checkedChangeListener2= new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        shdels.setChecked(false);
                    }
                    if (isChecked) {
                        shadds.setChecked(false);
                    }
                }
            };
            rb4.setOnCheckedChangeListener(checkedChangeListener2);
            rb5.setOnCheckedChangeListener(checkedChangeListener2);

            // Checking rb2 turns shdels on and leaves shadds as it is.
            CompoundButton.OnCheckedChangeListener checkedChangeListener3= new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        shdels.setChecked(true);
                    }
                }
            };
            rb2.setOnCheckedChangeListener(checkedChangeListener3);
            txtcaname
                    .setText(supListAdapter.getItems(adapter).get(position).getcusName());
            adapter.dateButton.setText("" + SysCalender.curdate());
            adapter.dateButton.setOnClickListener(new SupItemDatePickerClickListener(this));

            try {
                final AlertDialog dialog  = new AlertDialog.Builder(adapter.context)
                        .setView(XX)
                        .setPositiveButton("اضافه المبلغ", null)
                        .setNegativeButton("تراجع", null)
                        .create();
                // The argument order matches the constructor: rbadd1 and rbadd2 become addRadio1
                // and addRadio2, txtcanote the note, and txtcaamont the amount. rb4 and rb5 become
                // radio4 and radio5, shadds becomes addSwitch, and shdels becomes deleteSwitch.
                dialog.setOnShowListener(new AmountDialogShowListener(this,rbadd1,rbadd2,txtcanote,txtcaamont,rb4,rb5,shadds,shdels));
                dialog.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
