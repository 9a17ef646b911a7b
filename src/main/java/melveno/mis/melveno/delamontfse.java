/*
 * Cancels a movement by its sequence number, either an expenditure row (rb1) or a safe row (rb2).
 * The number is normalised, a summary of the row is read and shown in a confirmation dialog, and
 * on confirm the row is deleted and the action is written to the system log together with that
 * summary. When MPOSStatic.X0 is true, cancelling an expenditure also posts its paid amount back
 * as a debt entry in tbl_safe_mst.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class delamontfse extends AppCompatActivity {
    public EditText invoiceNoEdit;
    public mpostools tools;

    /**
     * The pdftools object is created and dropped; only tools is kept.
     */
    public delamontfse() {
        new pdftools();
        tools = new mpostools();
    }

    public static mpostools getTools(delamontfse activity) {
        return activity.tools;
    }

    /**
     * Static wrapper so the dialog listener can call addSafeEntry on the outer activity.
     */
    public static boolean insertSafe(delamontfse activity, double debtAmount, String notes) {
        return activity.addSafeEntry(debtAmount, notes);
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the value as canonical integer text, or null if it is not a long. " 0012 " gives
     * "12", and "12a" or a number beyond the long range gives null.
     */
    private static String seqNumber(String value) {
        if (value == null) {
            return null;
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Works on tbl_expenditure_mst, keyed by expenditure_seq.
     */
    public void dele(final String x){
        final String seq = seqNumber(x);
        if (seq == null) {
            invoiceNoEdit.setError("رقم الحركه غير صحيح");
            invoiceNoEdit.requestFocus();
            return ;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(delamontfse.this);
        // The summary joins the amount, the expenditure text and the extra note, labelled in the
        // shown text; in SQLite a null in any part makes the whole result null.
        final String rowSummary=getTools(delamontfse.this).returnvalue(getApplicationContext(), "select ' المبلغ: '|| paid_amount ||' البيان: '|| tbl_expenditure_cod.expendituretxt || ' : ' || extranote from tbl_expenditure_mst left join tbl_expenditure_cod on tbl_expenditure_mst.expenditureid=tbl_expenditure_cod.expenditure_seq where tbl_expenditure_mst.expenditure_seq="+seq);

        // Read separately because it is needed as a number for the reversing safe entry.
        final String paid_amount=getTools(delamontfse.this).returnvalue(getApplicationContext(), "select paid_amount from tbl_expenditure_mst where expenditure_seq="+seq);

        try {
            rowSummary.length();
        }catch (Exception e){}

        // An empty result means no expenditure row has this number. A null one is a row whose
        // account or note text is null, and it goes on to the confirmation.
        if (rowSummary != null && rowSummary.length()<1){
            invoiceNoEdit.setError("رقم الحركه غير صحيح");
            invoiceNoEdit.requestFocus();
            return ;
        }
        // The raw typed text is kept for the notes and the log, while the queries use seq. Typing
        // "007" deletes row 7 but logs "007".
        final String seqNo=x;

        dialogBuilder.setTitle("MPOS");
        dialogBuilder.setMessage(rowSummary);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String deleteQuery = "delete  from  tbl_expenditure_mst  where expenditure_seq=" + seq;
                if (getTools(delamontfse.this).execSQL(getApplicationContext(), deleteQuery)) {
                    // paid_amount is parsed as a double, so "150" becomes a debt_amount of 150.0.
                    if (MPOSStatic.X0) {
                        insertSafe(delamontfse.this, (Double.valueOf(paid_amount)), "إلغاء حركه مصروفات رقم " + seqNo);
                    }
                    // The log entry carries the type code 6, the raw number, today's date, the
                    // current user and the summary that was shown.
                    getTools(delamontfse.this).execSQLsyslog(getApplicationContext(), 6, "إلغاء مبلغ من مصروفات", seqNo, "", SysCalender.curdate(), MPOSStatic.currentUser, rowSummary);
                    Toast.makeText(getApplicationContext(), "تم الإلغاء  ", Toast.LENGTH_SHORT).show();
                    invoiceNoEdit.setText("");
                }
            }
        });
        dialogBuilder.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialogBuilder.show();
    }

    /**
     * Same flow as dele but on tbl_safe_mst; the amount shown is credit plus debt, and no
     * reversing entry is posted.
     */
    public void dels(final String x){
        final String seq = seqNumber(x);
        if (seq == null) {
            invoiceNoEdit.setError("رقم الحركه غير صحيح");
            invoiceNoEdit.requestFocus();
            return ;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(delamontfse.this);
        final String rowSummary=getTools(delamontfse.this).returnvalue(getApplicationContext(), "select ' المبلغ: '|| (credit_amount+debt_amount) ||' البيان: '|| notes from tbl_safe_mst where safe_seq="+seq);
        try {
             rowSummary.length();
        }catch (Exception e){}

       if (rowSummary != null && rowSummary.length()<1){
           invoiceNoEdit.setError("رقم الحركه غير صحيح");
           invoiceNoEdit.requestFocus();
           return ;
       }
        final String seqNo=x;

        dialogBuilder.setTitle("MPOS");
        dialogBuilder.setMessage(rowSummary);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String deleteQuery = "delete  from  tbl_safe_mst where  safe_seq=" + seq;
                if (getTools(delamontfse.this).execSQL(getApplicationContext(), deleteQuery)) {
                    getTools(delamontfse.this).execSQLsyslog(getApplicationContext(), 6, "إلغاء مبلغ من الصندوق", seqNo, "", SysCalender.curdate(), MPOSStatic.currentUser, rowSummary);
                    Toast.makeText(getApplicationContext(), "تم الإلغاء  ", Toast.LENGTH_SHORT).show();
                    invoiceNoEdit.setText("");
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialogBuilder.show();
    }

    /**
     * Writes a debit row with zero credit and status 'A', and returns execSQL's result. notes goes
     * inside the quotes as given.
     */
    public final boolean addSafeEntry(double debtAmount, String notes){

        String query = "INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             notes," +
                "                             safe_status" +
                "                         )" +
                "                         VALUES (" +
                "                              "+debtAmount+"," +
                "                             0," +
                "                             '"+notes+"', " +
                "                             'A'" +
                "                         )";

        if (tools.execSQL(getApplicationContext(), query)) {
            return true;
        }
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(delamontfse.this, MPOSStatic.y0);
        setContentView(R.layout.activity_delamontfse);
        invoiceNoEdit = ((EditText) findViewById(R.id.txtinvno));
        final Button b = ((Button) findViewById(R.id.butshow));
        final RadioButton r2=((RadioButton) findViewById(R.id.rb2));
        final RadioButton r1=((RadioButton) findViewById(R.id.rb1));

        Button deleteItem = ((Button) findViewById(R.id.butdelinv));
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // One of the two types must be chosen: rb2 cancels a safe row and rb1 an
                    // expenditure.
                    if (r2.isChecked()||r1.isChecked()) {
                    }else{
                        Toast.makeText(getApplicationContext(), "يجب تحديد صندوق - مصروفات", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final String x = invoiceNoEdit.getText().toString();

                    // An empty number is ignored with no message.
                    if (invoiceNoEdit.getText().length()<1)
                        return ;

                // Any exception from either path is swallowed, so a failure shows nothing.
                if (r2.isChecked()) dels(x);
                if (r1.isChecked()) dele(x);

                }catch (Exception e){
                }
            }
        });


    }
}
