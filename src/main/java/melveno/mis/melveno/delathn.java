/*
 * Lets the user view or cancel either a pay order or a store receipt by invoice number, with two
 * radio buttons choosing which. The show button builds a PDF on a background thread through dopdf
 * and opens it in an external viewer. The delete button checks through dom that the invoice exists
 * and asks for confirmation. On confirming, it adjusts product stock, deletes the invoice rows
 * from the main and extra tables, and writes a log entry. Pay orders put stock back through
 * returnvalue, and receipts take it away through returnvaluep; each reads the invoice's product
 * rows before they are deleted.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

public class delathn extends AppCompatActivity {
	/**
	 * Invoice number field, read by both button listeners and by delsale and delpu, and cleared
	 * after a successful cancellation.
	 */
	public EditText txtinv;
	public final pdftools dopdf = new pdftools();
	/**
	 * Runs every database lookup, query and update on this screen.
	 */
	public mpostools dom = new mpostools();
	@Override
	public void onBackPressed() {
	// Returns to MPOSMainActivity, clearing any activities above it, and finishes this screen.
	try {
	Intent hintent2 = new Intent(getApplicationContext(), MPOSMainActivity.class);
	hintent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	hintent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(hintent2);
	finish();
	}catch (Exception eqs) {
	eqs.printStackTrace();
	}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The locale is applied before the layout is inflated, so the views load with the chosen
	// language.
	LocaleHelper.setLocale(this, MPOSStatic.language);
	setContentView(R.layout.activity_delathn);
	txtinv=findViewById(R.id.txtinvno);
	Button butin=findViewById(R.id.butshow);
	final RadioButton rb2=findViewById(R.id.rb2);
	final RadioButton rb1=findViewById(R.id.rb1);
	butin.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	// Empty input returns without any message.
	if (txtinv.getText().length()<1){return;}
	// The invoice number goes into an SQL condition, so only digits are accepted
	if (!txtinv.getText().toString().matches("\\d+")){return;}
	if ((!rb2.isChecked()) && (!rb1.isChecked())){
	Toast.makeText(getApplicationContext(), "يجب تحديد النوع", Toast.LENGTH_SHORT).show();
	return;
		
	}
	try{
	final String title = "تقرير";
	final String message = "جاري عرض الفاتورة ...يرجي الانتظار...";
	// An indeterminate dialog stays up while the PDF is built off the UI thread.
	final ProgressDialog progressDialog = ProgressDialog.show(delathn.this, title, message, true);
	new Thread() {
	@Override
	public void run() {
	try{
	String pa="";
	String wh="";
	// If both buttons were checked, the rb1 branch runs last and its values win.
	if(rb2.isChecked()) {
	wh="  tbl_payorder_mst.invoice_no=" + txtinv.getText().toString();
		
	pa="pono";}
	if(rb1.isChecked()) {
	wh="  tbl_purchasesexstore_mst.invoice_no=" + txtinv.getText().toString();
	pa="esno";}
	// For example, with rb2 checked and invoice 15, pa is "pono" and wh is "
	// tbl_payorder_mst.invoice_no=15".
	File file=dopdf.createPDF(getApplicationContext(),"","",pa,wh);
	Intent target = new Intent(Intent.ACTION_VIEW);
	target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	Uri uri;
	if (Build.VERSION.SDK_INT >= 24) {
	uri =FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
	target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}else{
	uri=Uri.fromFile(file);
	}
	target.setDataAndType(uri,"application/pdf");
	startActivity(target);
	} catch (Exception ex) {
	ex.printStackTrace();
	}
	// Placed after the catch, so the dialog closes even when building or opening the PDF fails.
	progressDialog.dismiss();
	}
	}.start();
	}catch (Exception ert){}

	}
		
	});
	
	
	

	Button butdel=findViewById(R.id.butdelinv);
	butdel.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	try {
	if ((!rb2.isChecked()) && (!rb1.isChecked())){
	Toast.makeText(getApplicationContext(), "يجب تحديد النوع", Toast.LENGTH_SHORT).show();
	return;
		
	}
	if (txtinv.getText().length()<1){return;}
	String invno=txtinv.getText().toString();
	// rb2 selects the pay order path and rb1 the store receipt path.
	if(rb2.isChecked()){ delsale(invno);}
	if (rb1.isChecked()) {delpu(invno);}
		
	}catch (Exception e){}
	}
	});
	}
	
	public void delsale(final String invno){
	AlertDialog.Builder build=new AlertDialog.Builder(this);
	String bcn ="";
	// The invoice number goes into SQL statements, so only digits are accepted
	if (invno.matches("\\d+")) {
	// A non-empty result means an invoice with this number exists; input that is not all digits
	// leaves bcn empty and is reported as invalid.
	bcn =dom.returnvalue(getApplicationContext(),"select cast( invoice_no as int) from " +
	"tbl_payorder_mst where   invoice_no="+invno);
	}
	// If returnvalue gave null, length() throws and bcn is reset to empty, so the check below
	// rejects it.
	try{bcn.length();}catch (Exception e){bcn="";}
	if (bcn.length()<1) {
	txtinv.setError("رقم إذن الصرف غير صحيح");
	txtinv.requestFocus();
	return;
	}
	String m=("\u0633\u064A\u062A\u0645 "+"\u0625\u0644\u063A\u0627\u0621 ")+"إذن الصرف" +" رقم: "+invno;
	build.setTitle("MPOS");
	build.setMessage(m);
	build.setIcon(android.R.drawable.ic_dialog_alert);
	build.setPositiveButton(R.string.txtresume, new
	    DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface
		         arg0, int arg1) {
			// Stock is put back from the order lines before the rows are deleted, since the lines
			// cannot be read afterwards.
			returnvalue("select products_id,product_quantity from  tbl_payorder_mst where invoice_no="+invno);
			String sq="delete  from  tbl_payorder_mst where invoice_no="+invno;
			// The extra rows are deleted, the log entry is written and the field is cleared only
			// when the main delete reports success.
			if (dom.execSQL(getApplicationContext(),sq)){
			sq="delete  from  tbl_payorderExtra_mst where invoice_no="+invno;
			dom.execSQL(getApplicationContext(),sq);
			// Logs the cancellation with the invoice number, today's date from SysCalender and the
			// current user.
			dom.execSQLsyslog(delathn.this,464,"إلغاء إذن صرف",invno,"",SysCalender.curdate(), MPOSStatic.currentUser,invno);
			Toast.makeText(getApplicationContext(),"تم الإلغاء  ",Toast.LENGTH_SHORT).show();
			txtinv.setText("");
			}
			
			        }
			    });
	// Cancelling only closes the dialog, and nothing is changed.
	build.setNegativeButton(R.string.txtback,
	    new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface
		         arg0, int arg1) {
			        }
			    });
	build.show();
	}
	// Adds the quantities of the queried rows back to the product stock
	public void returnvalue(String q){
	try {
	String sp="";
	Cursor c = dom.returndata1(getApplicationContext(),q);
	// An empty result skips the loop, and the cursor is still closed.
	if (c.getCount() > 0 && c.moveToFirst()) {
	while (true) {
	try {String sqr="";
	sp = c.getString(0);
	// For example, a row ("7", "3") gives UPDATE ... product_quantity+3 WHERE products_id = '7'.
	sqr="UPDATE tbl_products_trn   SET product_quantity = product_quantity+"+c.getString(1)+"   WHERE products_id = '" +
	sp + "'";
	dom.execSQL(getApplicationContext(),sqr);}catch (Exception e){
	
	// A failure on one row is printed and the loop goes on to the next row.
	e.printStackTrace(); }
	if (!c.moveToNext()){ break;}
		
	}
	}
	c.close();
	}
	catch (SQLException sq){}
	}
	// Subtracts the quantities of the queried rows from the product stock
	public void returnvaluep(String q){
	try {
	String sp="";
	Cursor c = dom.returndata1(getApplicationContext(),q);
	if (c.getCount() > 0 && c.moveToFirst()) {
	while (true) {
	try {String sqr="";
	sp = c.getString(0);
	// Same loop as returnvalue but subtracting, so a row ("7", "3") lowers product 7 by 3.
	sqr="UPDATE tbl_products_trn   SET product_quantity = product_quantity-"+c.getString(1)+"   WHERE products_id = '" +
	sp + "'";
	dom.execSQL(getApplicationContext(),sqr);}catch (Exception e){
	
	e.printStackTrace(); }
	if (!c.moveToNext()){ break;}
		
	}
	}
	c.close();
	}
	catch (SQLException sq){}
	}
	
	public void delpu(final String invno){
	AlertDialog.Builder build=new AlertDialog.Builder(this);
	String bcn ="";
	// The invoice number goes into SQL statements, so only digits are accepted
	if (invno.matches("\\d+")) {
	bcn =dom.returnvalue(getApplicationContext(),"select cast( invoice_no as int) from " +
	"tbl_purchasesexstore_mst where   invoice_no="+invno);
	}
	try{bcn.length();}catch (Exception e){bcn="";}
	if (bcn.length()<1) {
	txtinv.setError("رقم إذن الاستلام غير صحيح");
	txtinv.requestFocus();
	return;
	}
	String m=("\u0633\u064A\u062A\u0645 "+"\u0625\u0644\u063A\u0627\u0621 ")+"إذن الاستلام" +" رقم: "+invno;
	build.setTitle("MPOS");
	build.setMessage(m);
	build.setIcon(android.R.drawable.ic_dialog_alert);
	build.setPositiveButton("متابعة", new
	    DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface
		         arg0, int arg1) {
			// The received quantities are taken off stock before the receipt rows are deleted.
			returnvaluep("select products_id,product_quantity from  tbl_purchasesexstore_mst where invoice_no="+invno);
			String sq="delete  from  tbl_purchasesexstore_mst where invoice_no="+invno;
			// The extra rows are deleted and the cancellation logged only after the main delete
			// succeeds.
			if (dom.execSQL(getApplicationContext(),sq)){
			sq="delete  from  tbl_purchasesexstoreextra_mst where invoice_no="+invno;
			dom.execSQL(getApplicationContext(),sq);
			dom.execSQLsyslog(delathn.this,462,"إلغاء إذن الاستلام",invno,"",SysCalender.curdate(), MPOSStatic.currentUser,invno);
			Toast.makeText(getApplicationContext(),"تم الإلغاء  ",Toast.LENGTH_SHORT).show();
			txtinv.setText("");
			}
			
			        }
			    });
	build.setNegativeButton("تراجع",
	    new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface
		         arg0, int arg1) {
			        }
			    });
	build.show();
	}
	
}
