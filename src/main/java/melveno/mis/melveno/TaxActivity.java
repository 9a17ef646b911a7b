/*
 * Edits up to five tax slots, stored as rows of tbl_tax_cod keyed by taxid 1 to 5, and links
 * products in tbl_products_trn to a slot by writing its number into their tax column. onCreate
 * reads the saved rows into five name, code and percentage fields and two shared switches, then
 * wires a delete button and an apply-to-all button for each slot, plus one save button. Saving
 * rewrites the whole table from the form: slot 1 is required, slots 2 to 5 are written only when
 * their name is filled, and both switch states go into every row. Each apply-to-all handler checks
 * its slot, runs the save synchronously through callOnClick, and tags every product only if the
 * save set the taxSaved field. All SQL goes through the single mpostools helper in dbHelper.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Besides the helper and the taxSaved flag, the state lives in view references that the anonymous
 * listeners built in onCreate capture as final locals.
 */
public class TaxActivity extends AppCompatActivity {

    /**
     * Every listener reaches this one helper through getDbHelper, and every execSQL result in this
     * class is read as true for success and false for failure.
     */
    public mpostools dbHelper = new mpostools();

    /**
     * Set by the save listener when slot 1 and every other filled slot were stored.
     */
    private boolean taxSaved;

    /**
     * Inside an anonymous listener, this names the listener, so the handlers pass TaxActivity.this
     * here to get the activity's helper.
     */
    public static mpostools getDbHelper(TaxActivity obj) {
        return obj.dbHelper;
    }

    /**
     * Marks the first missing required field of a slot whose name is filled, and reports it.
     */
    private boolean slotIncomplete(EditText name, EditText cod, EditText per) {
        // A blank name means the slot is unused, so it counts as complete and returns false.
        // Otherwise the code is checked before the percentage, so only the first gap is marked.
        // Example: name "B", code blank, percentage blank marks only the code field and returns
        // true; name "B", code "B1", percentage "5" returns false and shows nothing.
        if (dbHelper.isnull(name.getText().toString().trim())) {
            return false;
        }
        EditText missing = dbHelper.isnull(cod.getText().toString().trim()) ? cod
                : dbHelper.isnull(per.getText().toString().trim()) ? per : null;
        if (missing == null) {
            return false;
        }
        // Toast duration 0 is Toast.LENGTH_SHORT. The toast and the field error carry the same
        // required-data text.
        Toast.makeText(getApplicationContext(), "بيانات مطلوبة ", 0).show();
        missing.setError("بيانات مطلوبة");
        missing.requestFocus();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen. It starts MPOSMainActivity and then finishes this
        // one. Because finish follows startActivity inside the try, a launch that throws is only
        // printed and this activity stays open.
        try {
            Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
            // CLEAR_TOP removes any activities above an existing MPOSMainActivity in the task, so
            // going back does not stack a second copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the locale step using MPOSStatic.y0 has already run
        // when the layout is inflated.
        LocaleHelper.setLocale(TaxActivity.this, MPOSStatic.y0);
        setContentView(R.layout.activity_tax);
        // Slot n is taxid n in tbl_tax_cod and tax = n in tbl_products_trn. The fields are final
        // so the anonymous listeners below can capture them.
        final EditText txttaxname1 = findViewById(R.id.txttaxname1);
        final EditText txttaxcod1 = findViewById(R.id.txttaxcode1);
        final EditText txttaxper1 = findViewById(R.id.txttaxper1);
        final EditText txttaxname2 = findViewById(R.id.txttaxname2);
        final EditText txttaxcod2 = findViewById(R.id.txttaxcode2);
        final EditText txttaxper2 = findViewById(R.id.txttaxper2);
        final EditText txttaxname3 = findViewById(R.id.txttaxname3);
        final EditText txttaxcod3 = findViewById(R.id.txttaxcode3);
        final EditText txttaxper3 = findViewById(R.id.txttaxper3);
        final EditText txttaxname4 = findViewById(R.id.txttaxname4);
        final EditText txttaxcod4 = findViewById(R.id.txttaxcode4);
        final EditText txttaxper4 = findViewById(R.id.txttaxper4);
        final EditText txttaxname5 = findViewById(R.id.txttaxname5);
        final EditText txttaxcod5 = findViewById(R.id.txttaxcode5);
        final EditText txttaxper5 = findViewById(R.id.txttaxper5);

        // The save button is also triggered from code: each apply-to-all handler calls its
        // callOnClick and then reads taxSaved.
        final Button butsavetax = findViewById(R.id.butsavetax);

        // Both switches are shared by all five slots. Their states are written into every inserted
        // row, but they are loaded back only from slot 1's row.
        final Switch Switchtax = findViewById(R.id.Switchtax);
        final Switch Switchtaxin = findViewById(R.id.Switchtaxin);

        Switchtaxin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // isPressed is false when the change comes from setChecked, as in the loading loop
                // below and in this dialog's back button. Those changes from code therefore return
                // here and do not reopen the dialog.
                if (!buttonView.isPressed()) {
                    return;
                } else {
                    // The warning says that sale and purchase prices in stock must include tax.
                    // setCancelable(false) means the dialog can only close through one of its two
                    // buttons.
                    AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                    backed.setTitle("MPOS");
                    backed.setMessage("يجب ان يكون سعر البيع والشراء شامل الضريبة في المخزن");
                    backed.setCancelable(false);
                    backed.setIcon(android.R.drawable.ic_dialog_alert);
                    // OK leaves the switch in its new state. Nothing is saved until the save
                    // button runs.
                    backed.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    // Back restores the previous state. isChecked holds the state just switched
                    // to, so turning the switch on and pressing back calls setChecked(false). That
                    // call is not a press, so the listener returns at once.
                    backed.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (isChecked) {
                                Switchtaxin.setChecked(false);
                            } else {
                                Switchtaxin.setChecked(true);
                            }
                        }
                    });
                    backed.show();
                }
            }
        });

        // Removing slot 1 happens in order. Products tagged tax = 1 are reset to null first. Only
        // when that update succeeds is the taxid 1 row deleted and the fields emptied. A failed
        // update changes nothing and shows no toast.
        final ImageButton butdelt1 = findViewById(R.id.butdelt1);
        butdelt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سيتم إلغاء الضريبة من جميع المنتجات المرتبطه");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = null" +
                                "  WHERE   tax =1")) {
                            getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "DELETE FROM tbl_tax_cod   WHERE taxid = 1");
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الإلغاء  ", 0).show();
                            // With slot 1 emptied, any later save stops at slot 1's name check.
                            // Slot 1 must be filled in again before the form can be saved.
                            txttaxname1.setText("");
                            txttaxcod1.setText("");
                            txttaxper1.setText("");
                        }
                    }
                });
                // The empty handler still gives the dialog a back button, which only dismisses it.
                backed.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });

        // Applies slot 1 to every product. After confirmation, the slot's three fields must be
        // non-blank. The whole form is then saved, and only if that save set taxSaved does every
        // row of tbl_products_trn get tax = 1.
        final ImageButton buttaxall1 = findViewById(R.id.buttaxall1);
        buttaxall1.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سيتم اضافه هذه الضريبة لجميع المنتجات");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The three checks run in order, and each returns on the first blank
                        // field, so only one field is marked per attempt.
                        final String txn = txttaxname1.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txn)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxname1.setError("بيانات مطلوبة");
                            txttaxname1.requestFocus();
                            return;
                        }
                        final String txc = txttaxcod1.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txc)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxcod1.setError("بيانات مطلوبة");
                            txttaxcod1.requestFocus();
                            return;
                        }
                        final String txp = txttaxper1.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txp)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxper1.setError("بيانات مطلوبة");
                            txttaxper1.requestFocus();
                            return;
                        }
                        // callOnClick invokes the save listener directly on this thread, so
                        // taxSaved holds that save's result on the next line. The listener is
                        // registered later in onCreate, but before any dialog can be answered. The
                        // save resets taxSaved to false first, so a save that stops on validation
                        // also blocks the update.
                        butsavetax.callOnClick();
                        // && short-circuits, so a failed save runs no product update and shows no
                        // toast. On success, MPOSStatic.j2 is set to true, the same as after the
                        // save's own tax = 1 update.
                        if (taxSaved && getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = 1")) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الاعتماد  ", 0).show();
                            MPOSStatic.j2 = true;
                        }

                    }
                });
                backed.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Same two-step removal for slot 2: products with tax = 2 go back to null, then the taxid
        // 2 row is deleted. Because the fields are emptied, the next save skips slot 2, since a
        // slot with a blank name is not written.
        final ImageButton butdelt2 = findViewById(R.id.butdelt2);
        butdelt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سيتم إلغاء الضريبة من جميع المنتجات المرتبطه");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = null" +
                                "  WHERE   tax =2")) {
                            getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "DELETE FROM tbl_tax_cod   WHERE taxid = 2");
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الإلغاء  ", 0).show();
                            txttaxname2.setText("");
                            txttaxcod2.setText("");
                            txttaxper2.setText("");
                        }
                    }
                });
                backed.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Trace: slot 1 is complete and slot 2 is name "B", code "B1", percentage "5". The checks
        // pass, and the save writes rows 1 and 2. Its tax = 1 branch is skipped because slot 2's
        // percentage is filled, and this handler then sets tax = 2 on every product.
        final ImageButton buttaxall2 = findViewById(R.id.buttaxall2);
        buttaxall2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سيتم اضافه هذه الضريبة لجميع المنتجات");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only slot 2 is checked here. Slot 1 is checked by the save itself, so a
                        // blank slot 1 stops the save and keeps taxSaved false even when slot 2
                        // passes.
                        final String txn = txttaxname2.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txn)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxname2.setError("بيانات مطلوبة");
                            txttaxname2.requestFocus();
                            return;
                        }
                        final String txc = txttaxcod2.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txc)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxcod2.setError("بيانات مطلوبة");
                            txttaxcod2.requestFocus();
                            return;
                        }
                        final String txp = txttaxper2.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txp)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxper2.setError("بيانات مطلوبة");
                            txttaxper2.requestFocus();
                            return;
                        }
                        // Whatever slot tag products had before, the update below overwrites it.
                        // Every product ends up linked to slot 2 alone.
                        butsavetax.callOnClick();
                        if (taxSaved && getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = 2")) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الاعتماد  ", 0).show();
                            MPOSStatic.j2 = true;
                        }
                    }
                });
                backed.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Slot 3 removal follows the same order. Products with tax = 3 are cleared before the
        // taxid 3 row is deleted, and the fields are emptied only after the product update
        // succeeds.
        final ImageButton butdelt3 = findViewById(R.id.butdelt3);
        butdelt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سيتم إلغاء الضريبة من جميع المنتجات المرتبطه");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = null" +
                                "  WHERE   tax =3")) {
                            getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "DELETE FROM tbl_tax_cod   WHERE taxid = 3");
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الإلغاء  ", 0).show();
                            txttaxname3.setText("");
                            txttaxcod3.setText("");
                            txttaxper3.setText("");
                        }
                    }
                });
                backed.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Same sequence for slot 3: check its fields, save the whole form, then set tax = 3 on all
        // products only if taxSaved is true.
        final ImageButton buttaxall3 = findViewById(R.id.buttaxall3);
        buttaxall3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سبتم اضافه هذه الضريبة لجميع المنتجات");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String txn = txttaxname3.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txn)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxname3.setError("بيانات مطلوبة");
                            txttaxname3.requestFocus();
                            return;
                        }
                        final String txc = txttaxcod3.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txc)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxcod3.setError("بيانات مطلوبة");
                            txttaxcod3.requestFocus();
                            return;
                        }
                        final String txp = txttaxper3.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txp)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxper3.setError("بيانات مطلوبة");
                            txttaxper3.requestFocus();
                            return;
                        }
                        // The save writes every filled slot, not only slot 3. Any pending edits to
                        // the other slots are stored as well.
                        butsavetax.callOnClick();
                        if (taxSaved && getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = 3")) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الاعتماد  ", 0).show();
                            MPOSStatic.j2 = true;
                        }
                    }
                });
                backed.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Slot 4 removal. Here the confirm button uses a literal label instead of
        // R.string.txtresume, and the back button uses a literal label too; the handlers match the
        // other slots.
        final ImageButton butdelt4 = findViewById(R.id.butdelt4);
        butdelt4.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سيتم إلغاء الضريبة من جميع المنتجات المرتبطه");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = null" +
                                "  WHERE   tax =4")) {
                            getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "DELETE FROM tbl_tax_cod   WHERE taxid = 4");
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الإلغاء  ", 0).show();
                            txttaxname4.setText("");
                            txttaxcod4.setText("");
                            txttaxper4.setText("");
                        }
                    }
                });
                backed.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Slot 4 apply-to-all. The labels are the reverse of slot 4's delete dialog: confirm comes
        // from R.string.txtresume and back is a literal, with the usual check, save and tax = 4
        // update.
        final ImageButton buttaxall4 = findViewById(R.id.buttaxall4);
        buttaxall4.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سبتم اضافه هذه الضريبة لجميع المنتجات");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String txn = txttaxname4.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txn)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxname4.setError("بيانات مطلوبة");
                            txttaxname4.requestFocus();
                            return;
                        }
                        final String txc = txttaxcod4.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txc)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxcod4.setError("بيانات مطلوبة");
                            txttaxcod4.requestFocus();
                            return;
                        }
                        final String txp = txttaxper4.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txp)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxper4.setError("بيانات مطلوبة");
                            txttaxper4.requestFocus();
                            return;
                        }
                        // If slot 4's insert fails inside the save, slotsOk and so taxSaved end
                        // false, and no product is retagged even though the other rows were
                        // written.
                        butsavetax.callOnClick();
                        if (taxSaved && getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = 4")) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الاعتماد  ", 0).show();
                            MPOSStatic.j2 = true;
                        }
                    }
                });
                backed.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Slot 5 removal, the last of the five identical two-step clears, for tax = 5 and taxid 5.
        final ImageButton butdelt5 = findViewById(R.id.butdelt5);
        butdelt5.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سيتم إلغاء الضريبة من جميع المنتجات المرتبطه");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = null" +
                                "  WHERE   tax =5")) {
                            getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "DELETE FROM tbl_tax_cod   WHERE taxid = 5");
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الإلغاء  ", 0).show();
                            txttaxname5.setText("");
                            txttaxcod5.setText("");
                            txttaxper5.setText("");
                        }
                    }
                });
                backed.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Slot 5 apply-to-all. As with the others, a save that returns early leaves taxSaved
        // false, so the tax = 5 update below is skipped.
        final ImageButton buttaxall5 = findViewById(R.id.buttaxall5);
        buttaxall5.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlertDialog.Builder backed = new AlertDialog.Builder(TaxActivity.this);
                backed.setTitle("MPOS");
                backed.setMessage("سبتم اضافه هذه الضريبة لجميع المنتجات");
                backed.setIcon(android.R.drawable.ic_dialog_alert);
                backed.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String txn = txttaxname5.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txn)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxname5.setError("بيانات مطلوبة");
                            txttaxname5.requestFocus();
                            return;
                        }
                        final String txc = txttaxcod5.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txc)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxcod5.setError("بيانات مطلوبة");
                            txttaxcod5.requestFocus();
                            return;
                        }
                        final String txp = txttaxper5.getText().toString().trim();
                        if (getDbHelper(TaxActivity.this).isnull(txp)) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txttaxper5.setError("بيانات مطلوبة");
                            txttaxper5.requestFocus();
                            return;
                        }
                        butsavetax.callOnClick();
                        if (taxSaved && getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                "    SET   tax = 5")) {
                            Toast.makeText(TaxActivity.this.getApplicationContext(), "تم الاعتماد  ", 0).show();
                            MPOSStatic.j2 = true;
                        }
                    }
                });
                backed.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                backed.show();
            }
        });
        // Rows come ordered by taxid, and column 0 picks the slot, so a missing taxid just leaves
        // that slot's fields as the layout set them. Only an SQLException is caught around the
        // whole load.
        try {
            Cursor c = dbHelper.returndata1(getApplicationContext(), "SELECT * from tbl_tax_cod order by taxid");
            // getCount and moveToFirst both guard against an empty table. With no rows, no field
            // or switch is touched.
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {

                        // Each row has its own try, so a row that throws is printed and the loop
                        // goes on to the next row.
                        try {
                            // getString returns the taxid column as text, so row 1 matches "1". A
                            // taxid outside 1 to 5 matches no branch and is ignored.
                            if (c.getString(0).equals("1")) {
                                txttaxname1.setText(c.getString(1));
                                txttaxcod1.setText(c.getString(2));
                                txttaxper1.setText(c.getString(3));
                                c.getString(7);
                                // Columns 7 and 8 are read by position. Boolean.parseBoolean gives
                                // true only for the text "true", in any case, which matches the
                                // "true" and "false" strings the save writes. Null or any other
                                // text gives false.
                                boolean ten = Boolean.parseBoolean(c.getString(7));
                                // These setChecked calls are not presses, so Switchtaxin's warning
                                // dialog does not open while loading.
                                Switchtax.setChecked(ten);
                                boolean ten1 = Boolean.parseBoolean(c.getString(8));
                                Switchtaxin.setChecked(ten1);

                            }
                            // Slots 2 to 5 restore only their three text fields. The switch states
                            // stored in their rows are not read.
                            if (c.getString(0).equals("2")) {
                                txttaxname2.setText(c.getString(1));
                                txttaxcod2.setText(c.getString(2));
                                txttaxper2.setText(c.getString(3));

                            }
                            if (c.getString(0).equals("3")) {
                                txttaxname3.setText(c.getString(1));
                                txttaxcod3.setText(c.getString(2));
                                txttaxper3.setText(c.getString(3));

                            }
                            if (c.getString(0).equals("4")) {
                                txttaxname4.setText(c.getString(1));
                                txttaxcod4.setText(c.getString(2));
                                txttaxper4.setText(c.getString(3));

                            }
                            if (c.getString(0).equals("5")) {
                                txttaxname5.setText(c.getString(1));
                                txttaxcod5.setText(c.getString(2));
                                txttaxper5.setText(c.getString(3));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (c.moveToNext());
                }
            }
            // The cursor and the helper's database are closed once loading ends. The listeners run
            // later and call execSQL on the same helper.
            c.close();
            dbHelper.closedb();
        } catch (SQLException sqle) {
        }

        // Rewrites tbl_tax_cod from the form. Slot 1 must be complete, and any slot 2 to 5 with a
        // name must have a code and a percentage. All checks finish before the table is cleared,
        // so a gap leaves the stored rows as they were.
        butsavetax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Reset first so that every early return leaves taxSaved false for the
                    // apply-to-all handlers that read it right after callOnClick.
                    taxSaved = false;
                    final String txn = txttaxname1.getText().toString().trim();
                    if (getDbHelper(TaxActivity.this).isnull(txn)) {
                        Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                        txttaxname1.setError("بيانات مطلوبة");
                        txttaxname1.requestFocus();
                        return;
                    }
                    final String txc = txttaxcod1.getText().toString().trim();
                    if (getDbHelper(TaxActivity.this).isnull(txc)) {
                        Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                        txttaxcod1.setError("بيانات مطلوبة");
                        txttaxcod1.requestFocus();
                        return;
                    }
                    final String txp = txttaxper1.getText().toString().trim();
                    if (getDbHelper(TaxActivity.this).isnull(txp)) {
                        Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                        txttaxper1.setError("بيانات مطلوبة");
                        txttaxper1.requestFocus();
                        return;
                    }
                    // quotes are doubled so that names and codes stay inside their SQL literals
                    final String txt1 = txttaxname1.getText().toString().trim().replace("'", "''");
                    // Example: name "VAT 'A'" becomes "VAT ''A''". Inside the quoted literal, the
                    // doubled quotes read back as single ones.
                    final String txc1 = txttaxcod1.getText().toString().trim().replace("'", "''");
                    // Example: name "VAT", code "V1", percentage "15", tax switch on and inclusive
                    // switch off give VALUES (1,'VAT','V1',15,'true','false','0'). The percentage
                    // is written unquoted as a number, the switches as the text of their booleans,
                    // and taxtype is '0' in every insert shown.
                    String sql1 = "INSERT INTO tbl_tax_cod " +
                            "(taxid" +
                            ",taxname" +
                            ",taxcode" +
                            ",taxper" +
                            ",taxinvo" +
                            ",taxin" +
                            ",taxtype)" +
                            "VALUES" +
                            " (1,'" + txt1 + "'," +
                            "'" + txc1 + "'," +
                            txttaxper1.getText().toString().trim() + "," +
                            "'" + Switchtax.isChecked() + "'," +
                            "'" + Switchtaxin.isChecked() + "','0')";
                    // This pre-check runs before the delete below. || stops at the first
                    // incomplete slot, so only that slot's field is marked and the table stays
                    // untouched.
                    if (slotIncomplete(txttaxname2, txttaxcod2, txttaxper2) || slotIncomplete(txttaxname3, txttaxcod3, txttaxper3)
                            || slotIncomplete(txttaxname4, txttaxcod4, txttaxper4) || slotIncomplete(txttaxname5, txttaxcod5, txttaxper5)) {
                        return;
                    }
                    boolean slotsOk = true;
                    // Every row is deleted and then written again from the form. Clearing a slot's
                    // name and saving therefore drops its row, while its products keep their tax
                    // number.
                    getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "delete  from tbl_tax_cod");
                    // Slots 2 to 5 are tried only after slot 1's insert succeeds.
                    if (getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), sql1)) {
                        // A blank name skips slot 2 entirely, and whatever is in its code and
                        // percentage fields is ignored.
                        if (!getDbHelper(TaxActivity.this).isnull(txttaxname2.getText().toString().trim())) {
                            if (getDbHelper(TaxActivity.this).isnull(txttaxcod2.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxcod2.setError("بيانات مطلوبة");
                                txttaxcod2.requestFocus();
                                return;
                            }
                            if (getDbHelper(TaxActivity.this).isnull(txttaxper2.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxper2.setError("بيانات مطلوبة");
                                txttaxper2.requestFocus();
                                return;
                            }

                            // The name and code are escaped the same way as slot 1's. The
                            // percentage is read again from the field and written unquoted.
                            final String txt2 = txttaxname2.getText().toString().trim().replace("'", "''");
                            final String txc2 = txttaxcod2.getText().toString().trim().replace("'", "''");
                            // Each extra slot row gets the same two switch states as slot 1, so
                            // all saved rows agree on them.
                            String sql2 = "INSERT INTO tbl_tax_cod " +
                                    "(taxid" +
                                    ",taxname" +
                                    ",taxcode" +
                                    ",taxper" +
                                    ",taxinvo" +
                                    ",taxin" +
                                    ",taxtype)" +
                                    "VALUES" +
                                    " (2,'" + txt2 + "'," +
                                    "'" + txc2 + "'," +
                                    txttaxper2.getText().toString().trim() + "," +
                                    "'" + Switchtax.isChecked() + "'," +
                                    "'" + Switchtaxin.isChecked() + "','0')";
                            // &= records a failed insert without stopping later slots. If slot 3
                            // fails but slots 2, 4 and 5 succeed, those rows remain and slotsOk
                            // ends false.
                            slotsOk &= getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), sql2);
                        }
                        // Slot 3 is written under the same rule: only if its name is filled, with
                        // taxid 3.
                        if (!getDbHelper(TaxActivity.this).isnull(txttaxname3.getText().toString().trim())) {
                            if (getDbHelper(TaxActivity.this).isnull(txttaxcod3.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxcod3.setError("بيانات مطلوبة");
                                txttaxcod3.requestFocus();
                                return;
                            }
                            if (getDbHelper(TaxActivity.this).isnull(txttaxper3.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxper3.setError("بيانات مطلوبة");
                                txttaxper3.requestFocus();
                                return;
                            }

                            final String txt3 = txttaxname3.getText().toString().trim().replace("'", "''");
                            final String txc3 = txttaxcod3.getText().toString().trim().replace("'", "''");
                            String sql3 = "INSERT INTO tbl_tax_cod " +
                                    "(taxid" +
                                    ",taxname" +
                                    ",taxcode" +
                                    ",taxper" +
                                    ",taxinvo" +
                                    ",taxin" +
                                    ",taxtype)" +
                                    "VALUES" +
                                    " (3,'" + txt3 + "'," +
                                    "'" + txc3 + "'," +
                                    txttaxper3.getText().toString().trim() + "," +
                                    "'" + Switchtax.isChecked() + "'," +
                                    "'" + Switchtaxin.isChecked() + "','0')";
                            // As with slot 2, this result only lowers slotsOk. It does not skip
                            // slots 4 and 5.
                            slotsOk &= getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), sql3);
                        }
                        // Slot 4 is written only when its name is filled.
                        if (!getDbHelper(TaxActivity.this).isnull(txttaxname4.getText().toString().trim())) {
                            if (getDbHelper(TaxActivity.this).isnull(txttaxcod4.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxcod4.setError("بيانات مطلوبة");
                                txttaxcod4.requestFocus();
                                return;
                            }
                            if (getDbHelper(TaxActivity.this).isnull(txttaxper4.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxper4.setError("بيانات مطلوبة");
                                txttaxper4.requestFocus();
                                return;
                            }

                            final String txt4 = txttaxname4.getText().toString().trim().replace("'", "''");
                            final String txc4 = txttaxcod4.getText().toString().trim().replace("'", "''");
                            String sql4 = "INSERT INTO tbl_tax_cod " +
                                    "(taxid" +
                                    ",taxname" +
                                    ",taxcode" +
                                    ",taxper" +
                                    ",taxinvo" +
                                    ",taxin" +
                                    ",taxtype)" +
                                    "VALUES" +
                                    " (4,'" + txt4 + "'," +
                                    "'" + txc4 + "'," +
                                    txttaxper4.getText().toString().trim() + "," +
                                    "'" + Switchtax.isChecked() + "'," +
                                    "'" + Switchtaxin.isChecked() + "','0')";
                            // The running && keeps slotsOk true only if every insert attempted so
                            // far succeeded.
                            slotsOk &= getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), sql4);
                        }
                        // Slot 5 is the last optional row. After it, slotsOk reflects slot 1 and
                        // every named slot.
                        if (!getDbHelper(TaxActivity.this).isnull(txttaxname5.getText().toString().trim())) {
                            if (getDbHelper(TaxActivity.this).isnull(txttaxcod5.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxcod5.setError("بيانات مطلوبة");
                                txttaxcod5.requestFocus();
                                return;
                            }
                            if (getDbHelper(TaxActivity.this).isnull(txttaxper5.getText().toString().trim())) {
                                Toast.makeText(TaxActivity.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                                txttaxper5.setError("بيانات مطلوبة");
                                txttaxper5.requestFocus();
                                return;
                            }

                            final String txt5 = txttaxname5.getText().toString().trim().replace("'", "''");
                            final String txc5 = txttaxcod5.getText().toString().trim().replace("'", "''");
                            String sql5 = "INSERT INTO tbl_tax_cod " +
                                    "(taxid" +
                                    ",taxname" +
                                    ",taxcode" +
                                    ",taxper" +
                                    ",taxinvo" +
                                    ",taxin" +
                                    ",taxtype)" +
                                    "VALUES" +
                                    " (5,'" + txt5 + "'," +
                                    "'" + txc5 + "'," +
                                    txttaxper5.getText().toString().trim() + "," +
                                    "'" + Switchtax.isChecked() + "'," +
                                    "'" + Switchtaxin.isChecked() + "','0')";
                            // An unnamed slot adds nothing to slotsOk, so saving with only slot 1
                            // filled gives true.
                            slotsOk &= getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), sql5);
                        }
                        // The toast shows success only when slot 1 and every written slot
                        // succeeded, and taxSaved copies that result.
                        Toast.makeText(TaxActivity.this.getApplicationContext(), slotsOk ? "تم حفظ البيانات " : "حدث خطاء اثناء الحفظ ", 0).show();
                        taxSaved = slotsOk;

                        // MPOSStatic.V0 and W0 take the switch states once slot 1's insert has
                        // succeeded, whether or not the later slots did.
                        MPOSStatic.V0 = Switchtax.isChecked();
                        MPOSStatic.W0 = Switchtaxin.isChecked();
                        // This runs when slots 2 to 5 all have no percentage. Every product is
                        // then assigned tax 1.
                        if (txttaxper2.getText().toString().trim().length() < 1 && txttaxper3.getText().toString().trim().length() < 1
                                && txttaxper4.getText().toString().trim().length() < 1 && txttaxper5.getText().toString().trim().length() < 1) {

                            // A named slot cannot get here without a percentage, so this runs only
                            // when no slot from 2 to 5 was saved. A percentage left in a slot with
                            // no name still skips it. MPOSStatic.j2 is set only if the update
                            // succeeds.
                            if (getDbHelper(TaxActivity.this).execSQL(TaxActivity.this.getApplicationContext(), "UPDATE tbl_products_trn" +
                                    "    SET   tax = 1")) {
                                MPOSStatic.j2 = true;
                            }
                        }
                    } else {
                        // Reached when slot 1's insert returns false. Slots 2 to 5 are then not
                        // attempted and taxSaved stays false.
                        Toast.makeText(TaxActivity.this.getApplicationContext(), "حدث خطاء اثناء الحفظ ", 0).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
