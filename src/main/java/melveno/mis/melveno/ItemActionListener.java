/*
 * Handles a tap on one row of cusListAdapter and acts according to the adapter's ltype. Mode "0"
 * opens cusadd for the row, mode "1" opens CusList for it, mode "2" builds the invoice payment
 * dialog wired through PaymentDialogListener, and mode "5" builds the add-amount dialog wired
 * through AddAmountDialogListener; any other mode does nothing. Both dialogs store their date
 * button in adapter.butcdate. The date picker and the later SQL writes read that field, so the
 * dialog opened most recently owns it.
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

public class ItemActionListener implements View.OnClickListener {

  /**
   * Shared with every listener created here, which reach the list, context and database helper
   * through it.
   */
  public final cusListAdapter adapter;
  /**
   * Index into adapter.items when the row was bound; it is used later to read and replace that
   * same row.
   */
  public final int position;

  public ItemActionListener(cusListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    try {
      MPOSStatic.F0 = position;
    } catch (Exception ex) {
    }

    Intent caddintent;

    if (adapter.ltype.equals("0")) {
      Intent updateItem = new Intent(adapter.context, cusadd.class);
      updateItem.putExtra("CusID", adapter.items.get(position).getcusID());
      updateItem.putExtra("Cusinfo", "U");
      updateItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      updateItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      adapter.context.startActivity(updateItem);
    }

    if (adapter.ltype.equals("1")) {
      caddintent = new Intent(adapter.context, CusList.class);
      // Opens CusList with xcustype "2" and this row's ID; FLAG_ACTIVITY_CLEAR_TOP clears
      // activities above an existing CusList instance.
      caddintent.putExtra("xcustype", "2");
      caddintent.putExtra("CusID", adapter.items.get(position).getcusID());
      caddintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      caddintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      adapter.context.startActivity(caddintent);
    }

    if (adapter.ltype.equals("2")) {
      // In mode "2" the row is an invoice. Its getcusvalue1 becomes the total in txttotal, the
      // ceiling that PaymentConfirmListener checks the payment against.
      final View addsuplayer = adapter.inflater.inflate(R.layout.cus_debit_layout, null);
      final TextView txttotal = addsuplayer.findViewById(R.id.txttotal);
      final EditText txtcadamount = addsuplayer.findViewById(R.id.txtpay);
      final EditText txtcaname = addsuplayer.findViewById(R.id.txtpaynote);
      final TextView txtvatw = addsuplayer.findViewById(R.id.txtntow);
      final CheckBox cbransho = addsuplayer.findViewById(R.id.chkdiscont);
      final RadioButton rb0 = addsuplayer.findViewById(R.id.rb2);
      final RadioButton rb1 = addsuplayer.findViewById(R.id.rb4);
      final RadioButton rb2 = addsuplayer.findViewById(R.id.rb5);
      // The discount box is forced off and hidden, so payments saved from this dialog get
      // credittype 'A' in saveCreditPayment.
      cbransho.setChecked(false);
      cbransho.setVisibility(View.GONE);

      final ImageView butcurcg = addsuplayer.findViewById(R.id.buchowcurr);
      txttotal.setText("" + adapter.items.get(position).getcusvalue1());
      // The currency button is made visible here only when MPOSStatic.changeCurrency is true; its
      // handler receives txttotal.
      if (MPOSStatic.changeCurrency) {
        butcurcg.setVisibility(View.VISIBLE);
      }

      butcurcg.setOnClickListener(new ItemCurrencyClickListener(this, txttotal));

      final Button butinvinvo = addsuplayer.findViewById(R.id.butinvdet);
      // This dialog's date button replaces whatever adapter.butcdate held before, and
      // saveCreditPayment reads the receipt date from it.
      adapter.butcdate = addsuplayer.findViewById(R.id.butcadate);

      butinvinvo.setOnClickListener(new InvoiceDetailsClickListener(this));

      adapter.butcdate.setText("" + SysCalender.curdate());
      adapter.butcdate.setOnClickListener(new DateClickListener(this));

      // Keeps txtvatw showing the typed amount in Arabic words with the "SAR" currency; text that
      // does not parse as a number clears it.
      txtcadamount.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          try {
            txtvatw.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(txtcadamount.getText().toString())), "SAR"));
          } catch (Exception ex) {
            txtvatw.setText("");
          }
        }
      });

      // Setting "0" fires the watcher once, and selectAll lets the first keystroke replace the
      // zero.
      txtcadamount.setText("0");
      txtcadamount.selectAll();

      try {
        // Null button listeners still create the buttons. The real handlers are attached in
        // PaymentDialogListener.onShow, so a failed check does not close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(adapter.context)
            .setView(addsuplayer)
            .setMessage("تسديد المبلغ للفاتورة رقم" + adapter.items.get(position).getcusID())
            .setPositiveButton("تسديد", null)
            .setNegativeButton(R.string.txtback, null)
            .create();

        // rb1 and rb2 are the views with ids rb4 and rb5 and are passed on as rb4Radio and
        // rb5Radio; rb0 is not passed.
        dialog.setOnShowListener(new PaymentDialogListener(this, txtcadamount, txttotal, txtcaname, rb1, rb2, cbransho));
        dialog.show();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if (adapter.ltype.equals("5")) {
      final View addsuplayer = adapter.inflater.inflate(R.layout.cusaddamount, null);
      final TextView txtcaname = addsuplayer.findViewById(R.id.txtcaname);
      final RadioButton rbadd1 = addsuplayer.findViewById(R.id.rbadd1);
      final RadioButton rbadd2 = addsuplayer.findViewById(R.id.rbadd2);
      // As in mode "2", the shared date button now points at this dialog, and
      // AddAmountConfirmListener reads it for cb_date.
      adapter.butcdate = addsuplayer.findViewById(R.id.butcadate);

      final Switch shadds = addsuplayer.findViewById(R.id.shadds);
      final Switch shdels = addsuplayer.findViewById(R.id.shdels);
      final EditText txtcanote = addsuplayer.findViewById(R.id.txtcanote);
      final EditText txtcaamont = addsuplayer.findViewById(R.id.txtcaamont);
      final RadioButton rb0 = addsuplayer.findViewById(R.id.rb2);
      final RadioButton rb1 = addsuplayer.findViewById(R.id.rb4);
      final RadioButton rb2 = addsuplayer.findViewById(R.id.rb5);

      // Picking the add radio shows only shadds and picking the delete radio below shows only
      // shdels, so each direction offers its own switch.
      rbadd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            shadds.setVisibility(View.VISIBLE);
            shdels.setVisibility(View.GONE);
          }
        }
      });

      rbadd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            shadds.setVisibility(View.GONE);
            shdels.setVisibility(View.VISIBLE);
          }
        }
      });

      // Choosing the rb4 or rb5 payment type turns both switches off, so by default no
      // tbl_safe_mst entry is made; the user can still turn one back on.
      rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            shadds.setChecked(false);
          }
          if (b) {
            shdels.setChecked(false);
          }
        }
      });

      rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            shadds.setChecked(false);
          }
          if (b) {
            shdels.setChecked(false);
          }
        }
      });

      // Choosing the rb2 view turns shadds back on and leaves shdels as it was.
      rb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            shadds.setChecked(true);
          }
        }
      });

      txtcaname.setText(adapter.items.get(position).getcusName());
      adapter.butcdate.setText("" + SysCalender.curdate());
      // OpenDatePickerListener behaves the same as DateClickListener.
      adapter.butcdate.setOnClickListener(new OpenDatePickerListener(this));

      try {
        final AlertDialog dialog = new AlertDialog.Builder(adapter.context)
            .setView(addsuplayer)
            .setPositiveButton("اضافه المبلغ", null)
            .setNegativeButton("تراجع", null)
            .create();

        // rbadd1 and rbadd2 become addRadio and deleteRadio in AddAmountDialogListener.
        dialog.setOnShowListener(new AddAmountDialogListener(this, rbadd1, rbadd2, txtcanote, txtcaamont, rb1, rb2, shadds, shdels));
        dialog.show();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
