/*
 * Shows a chosen customer's balance. All customers load into parallel id and name arrays, and the
 * names feed an autocomplete field. Picking a name, or scanning a barcode, adds up that customer's
 * ledger and debit-invoice rows into one rounded, unsigned figure with a label for its sign. The
 * barcode path clears the shared MPOSStatic.a value, opens CaptureActivity, and checks that value
 * every second from a Timer, posting each check to the UI thread. Typing resets the shown balance
 * to zero, and onDestroy cancels the Timer.
 */
package melveno.mis.melveno;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class qculblance extends AppCompatActivity {
    /**
     * Only the barcode button starts it, and onDestroy cancels it so no checks run after the
     * screen closes.
     */
    public Timer scheduler=new Timer();
    public mpostools dbtools = new mpostools();
    /**
     * These are parallel arrays filled by finddatacus. The name at index i belongs to the id at
     * the same index in customerIds, and both handlers search them linearly.
     */
    public String[] customerNames;
    public String[] customerIds;

    /**
     * Copies column 0 into customerIds and column 1 into customerNames, sizing both arrays to the
     * row count; any further selected column is ignored. An empty result gives two zero-length
     * arrays.
     */
    public void finddatacus(String query) {
        Cursor cursor;
        try {
            //---retrieve the data from the customer table---
            cursor = dbtools.returndata1(this,query );
            customerIds = new String[cursor.getCount()];
            customerNames = new String[cursor.getCount()];
            if(cursor.getCount()>0) {
                if (cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        try {
                            customerIds[i] =cursor.getString(0);
                            customerNames[i] =cursor.getString(1);
                            i+=1;
                        }catch(Exception e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            dbtools.closedb();
        } catch (SQLException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String llang = MPOSStatic.language;
        // The locale is applied before setContentView, so it is already set when the layout is
        // inflated.
        LocaleHelper.setLocale(this, llang);
        setContentView(R.layout.activity_qculblance);
        final TextView balanceView =(TextView) findViewById(R.id.txttotalcb);

        // This must run before the adapter is built, because the adapter takes customerNames as
        // its backing list.
        finddatacus("SELECT customerid,customername,customermobile FROM tbl_customers_mst order by customername");
        ArrayAdapter<String> adapterll = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, customerNames);
        final AutoCompleteTextView nameSearch = (AutoCompleteTextView)
                findViewById(R.id.txtfindcus);
        ImageButton butbarcode = (ImageButton) findViewById(R.id.butbarcode);
        Button butback = (Button) findViewById(R.id.butback);

        final Context context = getApplicationContext();

        balanceView.setText("0");

        TextWatcher filterTextWatcher = new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including the setText from the barcode path, clears the previous
                // customer's balance.
                balanceView.setText("0");

                // From three characters on, a closed dropdown means no name matched the typed
                // text, so the field is flagged with an error.
                if(s.length()> 2 ) {
                    if(!nameSearch.isPopupShowing()) {
                        nameSearch.setError("اسم العميل غير موجود");
                    }

                }

            }
        };
        nameSearch.setAdapter(adapterll);

        nameSearch.addTextChangedListener(filterTextWatcher);

        nameSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                String name1 = (String) arg0.getItemAtPosition(arg2);
                // The first matching name wins, so when names repeat, the balance shown is for the
                // earliest one in name order.
                for(int i=0;i<customerNames.length;i++)
                {
                    if(customerNames[i].equals(name1))
                    {
                        // balance = ledger debts minus credits, plus debit invoices
                        Double balance=dbtools.returnnumber(context, "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst where   customerid="+customerIds[i]);

                        balance+=dbtools.returnnumber(context, "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_customers_debit_mst where customerid="+customerIds[i]);

                        String balanceLabel="";
                        // The sign picks the label: a positive balance gets labels[27], a negative
                        // one gets labels[26], and zero gets no label.
                        if(balance>0)
                        {
                            balanceLabel=MPOSStatic.labels[27];
                        }
                        if(balance<0)
                        {
                            balanceLabel=MPOSStatic.labels[26];
                        }

                        BigDecimal value = BigDecimal.valueOf(balance);
                        // HALF_UP rounds ties away from zero, so with decimalPlaces "2", -12.345
                        // becomes -12.35.
                        value = value.setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP);

                        String roundedBalance=value.toString();


                        // Removing every '-' leaves only the magnitude, so -12.35 with labels[26]
                        // shows as 12.35 followed by that label; the label carries the sign.
                        balanceView.setText((roundedBalance+balanceLabel).replace("-",""));
                        break;
                    }
                }
                nameSearch.dismissDropDown();
            }
        });

        // Once the scanner is opened, check every second for a scanned customer barcode
        final TimerTask task=new TimerTask() {
            @Override
            public void run() {
                try {
                    // The Timer thread does no view work itself; post runs the check on the UI
                    // thread, where the views may be changed.
                    nameSearch.post(new Runnable() {
                        public void run() {
                            try {
                                // Only a value longer than one character is looked up, and its
                                // quotes are doubled to keep it inside the SQL string literal.
                                if(MPOSStatic.a.length()>1)
                                {
                                    String txtidbar=   (dbtools.returnvalue(context, "select COALESCE(customerid,'')  from tbl_customers_mst where customerbr='"+ MPOSStatic.a.replace("'", "''") +"'"));
                                    for(int i=0;i< customerNames.length;i++)
                                    {
                                        // The scanned code is matched by id against the loaded
                                        // list, so a customer missing from that list is never
                                        // shown.
                                        if( (customerIds[i].equals(txtidbar)))
                                        {
                                            nameSearch.dismissDropDown();
                                            // setText fires the watcher, which zeroes the balance
                                            // and may set an error. The setError(null) on the next
                                            // line clears that error, and the balance is written
                                            // afterwards.
                                            nameSearch.setText(customerNames[i]);
                                            nameSearch.setError(null);
                                            // Clearing the shared value stops later ticks from
                                            // repeating this lookup. With no match it stays set
                                            // and is queried again every second.
                                            MPOSStatic.a="";

                                            Double balance=dbtools.returnnumber(context, "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst where   customerid="+customerIds[i]);
                                            balance+=dbtools.returnnumber(context, "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_customers_debit_mst where customerid="+customerIds[i]);

                                            String balanceLabel="";
                                            if(balance>0)
                                            {
                                                balanceLabel=MPOSStatic.labels[27];
                                            }
                                            if(balance<0)
                                            {
                                                balanceLabel=MPOSStatic.labels[26];
                                            }

                                            // Like the list path, this balance is rounded to
                                            // decimalPlaces.
                                            BigDecimal value = BigDecimal.valueOf(balance).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP);
                                            balanceView.setText((value.toString()+balanceLabel).replace("-",""));
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        };
        butbarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first check runs one second after the tap, then every second. Scheduling
                    // the same task twice throws; the catch lets a repeat tap still open the
                    // scanner on the existing schedule.
                    scheduler.scheduleAtFixedRate(task,1000,1000);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    // Cleared before the scanner starts so that a value from an earlier scan is
                    // not matched.
                    MPOSStatic.a = "";
                    Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();

                }
            }
        });
        butback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                qculblance.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread and drops the task, so it no longer posts to this screen's views.
        scheduler.cancel();
        super.onDestroy();
    }
}
