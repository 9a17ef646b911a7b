package melveno.mis.melveno;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The printer setup that the drawer's printer item opens: the printer (Bluetooth "B", USB "U" or
 * network "W"), its address and paper width, how receipts and labels are sent, the receipt options
 * of tbl_printer_mst, the 28 invoice texts of tbl_pinvtxt_mst and the A4 invoice margins of
 * sys_invmarg_mst. Saving writes the three tables and applies the values at once, the way the main
 * screen's first run loads them at the next start.
 */
public class PrintDemo extends AppCompatActivity {

    public static final int REQUEST_BT_DEVICE = 1;

    /** Boolean columns of tbl_printer_mst ("true"/"false") and their switches. */
    public static final String[] FLAG_COLUMNS = {"cusolddeb", "p58inv", "showdate", "showpno", "shownotes", "senda4", "printas", "showqr", "showpimg"};
    public static final int[] FLAG_IDS = {R.id.swcusolddeb, R.id.swp58inv, R.id.swshowdate, R.id.swshowpno, R.id.swshownotes, R.id.swsenda4, R.id.swprintas, R.id.swshowqr, R.id.swshowpimg};

    public RadioGroup typeGroup;
    public RadioGroup paperGroup;
    public EditText addressText;
    public Spinner methodSpinner;
    public Spinner labelMethodSpinner;
    public final EditText[] texts = new EditText[28];
    /** USB product name as "+name", stored in pname so the start can find the printer again. */
    public String usbName = "";

    private SQLiteDatabase openDb() {
        return SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_printdemo);
        setTitle(R.string.pd_title);

        typeGroup = findViewById(R.id.rgptype);
        paperGroup = findViewById(R.id.rgppaper);
        addressText = findViewById(R.id.txtpaddress);
        methodSpinner = findViewById(R.id.sppmethod);
        labelMethodSpinner = findViewById(R.id.splmethod);
        LinearLayout textsLayout = findViewById(R.id.layoutptexts);
        for (int k = 0; k < texts.length; k++) {
            texts[k] = new EditText(this);
            texts[k].setHint(getString(R.string.pd_text, k + 1));
            textsLayout.addView(texts[k]);
        }

        load();

        findViewById(R.id.butpchoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePrinter();
            }
        });
        findViewById(R.id.butpsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (save()) {
                    Toast.makeText(PrintDemo.this, R.string.pd_saved, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.butpback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public final String selectedType() {
        int id = typeGroup.getCheckedRadioButtonId();
        if (id == R.id.rbpbt) {
            return "B";
        }
        if (id == R.id.rbpusb) {
            return "U";
        }
        if (id == R.id.rbpwifi) {
            return "W";
        }
        return "";
    }

    /** The saved printer row, texts and margins; the loaded settings when nothing is saved yet. */
    public final void load() {
        String type = MPOSStatic.printerType;
        String address = MPOSStatic.printerAddress.equals("0") ? "" : MPOSStatic.printerAddress;
        boolean small = MPOSStatic.pageSizeFlag;
        int method = index(MPOSStatic.column1Number);
        int labelMethod = index(MPOSStatic.column1BarNumber);
        // with no printer row the start leaves the fields untouched: the start's defaults then
        String[] values = {"" + (MPOSStatic.fontSize > 0 ? MPOSStatic.fontSize : 20), "" + (int) MPOSStatic.rightMargin,
                "" + MPOSStatic.bottomMargin, MPOSStatic.printerNotes, MPOSStatic.notesA4, "" + (MPOSStatic.a4NPos > 0 ? MPOSStatic.a4NPos : 10)};
        boolean[] flags = {MPOSStatic.customerOldDebt, MPOSStatic.p58Invoice, MPOSStatic.showDate, MPOSStatic.showPNo,
                MPOSStatic.showNotes, MPOSStatic.sendA4, MPOSStatic.printAs, MPOSStatic.showQr, MPOSStatic.showProductImage};
        boolean openCash = "1".equals(MPOSStatic.openCash);
        boolean cut = "1".equals(MPOSStatic.paperCut);
        String[] textValues = MPOSStatic.invoiceTexts.clone();
        int[] margins = {MPOSStatic.marginRight, MPOSStatic.marginLeft, MPOSStatic.marginTop, MPOSStatic.marginBottom};

        SQLiteDatabase db = null;
        try {
            db = openDb();
            Cursor c = db.rawQuery("SELECT printertype,printerip,pagesize,col1,col1bar,fontsize,rightm,bottomm,notes,notesa4,a4npos,opencash,pcut,pname,"
                    + String.join(",", FLAG_COLUMNS) + " FROM tbl_printer_mst ORDER BY id DESC LIMIT 1", null);
            if (c.moveToFirst()) {
                type = c.isNull(0) ? "" : c.getString(0);
                address = c.isNull(1) ? "" : c.getString(1);
                small = "1".equals(c.getString(2));
                method = c.getInt(3);
                labelMethod = c.getInt(4);
                for (int i = 0; i < 6; i++) {
                    values[i] = c.isNull(5 + i) ? "" : (i == 3 || i == 4 ? c.getString(5 + i) : "" + (int) c.getDouble(5 + i));
                }
                openCash = "1".equals(c.getString(11));
                cut = "1".equals(c.getString(12));
                usbName = c.isNull(13) ? "" : c.getString(13);
                for (int i = 0; i < FLAG_COLUMNS.length; i++) {
                    flags[i] = Boolean.parseBoolean(c.getString(14 + i));
                }
            }
            c.close();
            c = db.rawQuery("SELECT * FROM tbl_pinvtxt_mst ORDER BY pinvtxtid DESC LIMIT 1", null);
            if (c.moveToFirst()) {
                for (int k = 0; k < textValues.length && k + 1 < c.getColumnCount(); k++) {
                    textValues[k] = c.isNull(k + 1) ? "" : c.getString(k + 1);
                }
            }
            c.close();
            c = db.rawQuery("SELECT invmargr,invmargl,invmargt,invmargd FROM sys_invmarg_mst ORDER BY invstamp DESC LIMIT 1", null);
            if (c.moveToFirst()) {
                for (int i = 0; i < 4; i++) {
                    margins[i] = c.getInt(i);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        typeGroup.check(type.equals("B") ? R.id.rbpbt : type.equals("U") ? R.id.rbpusb : type.equals("W") ? R.id.rbpwifi : R.id.rbpnone);
        addressText.setText(address);
        paperGroup.check(small ? R.id.rbp58 : R.id.rbp80);
        methodSpinner.setSelection(Math.max(0, Math.min(4, method)));
        labelMethodSpinner.setSelection(Math.max(0, Math.min(4, labelMethod)));
        int[] valueIds = {R.id.txtpfont, R.id.txtprightm, R.id.txtpbottomm, R.id.txtpnotes, R.id.txtpnotesa4, R.id.txtpa4npos};
        for (int i = 0; i < valueIds.length; i++) {
            ((EditText) findViewById(valueIds[i])).setText(values[i] == null ? "" : values[i]);
        }
        for (int i = 0; i < FLAG_IDS.length; i++) {
            ((Switch) findViewById(FLAG_IDS[i])).setChecked(flags[i]);
        }
        ((Switch) findViewById(R.id.swopencash)).setChecked(openCash);
        ((Switch) findViewById(R.id.swpcut)).setChecked(cut);
        for (int k = 0; k < texts.length; k++) {
            texts[k].setText(textValues[k] == null ? "" : textValues[k]);
        }
        int[] marginIds = {R.id.txtmargr, R.id.txtmargl, R.id.txtmargt, R.id.txtmargd};
        for (int i = 0; i < 4; i++) {
            ((EditText) findViewById(marginIds[i])).setText("" + margins[i]);
        }
    }

    /** Spinner position of a stored method "1".."5". */
    private static int index(String method) {
        try {
            return Integer.parseInt(method.trim()) - 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private int number(int id, int none) {
        try {
            return Integer.parseInt(((EditText) findViewById(id)).getText().toString().trim());
        } catch (Exception e) {
            return none;
        }
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private boolean checked(int id) {
        return ((Switch) findViewById(id)).isChecked();
    }

    /** Bluetooth: the device list; USB: the attached devices; network printers are typed in. */
    public final void choosePrinter() {
        String type = selectedType();
        if (type.equals("B")) {
            startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_BT_DEVICE);
        } else if (type.equals("U")) {
            final List<String> devices = new ArrayList<String>();
            for (String slot : new UsbAdmin2(this).Openusb(this)) {
                if (!slot.equals("x")) {
                    devices.add(slot);
                }
            }
            if (devices.isEmpty()) {
                Toast.makeText(this, R.string.pd_no_usb, Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.pd_usb)
                    .setItems(devices.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // a slot is "<device name>+<product name>"
                            String slot = devices.get(which);
                            int plus = slot.indexOf('+');
                            addressText.setText(slot.substring(0, plus));
                            usbName = slot.substring(plus);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BT_DEVICE && resultCode == RESULT_OK && data != null) {
            addressText.setText(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        }
    }

    /** Writes the printer row, the texts and the margins, then applies them; false on a bad address. */
    public final boolean save() {
        String type = selectedType();
        String address = addressText.getText().toString().trim();
        if ((type.equals("B") && !BluetoothAdapter.checkBluetoothAddress(address)) || (type.equals("W") && address.length() == 0)) {
            addressText.setError(getString(R.string.pd_bad_address));
            addressText.requestFocus();
            return false;
        }
        String paper = paperGroup.getCheckedRadioButtonId() == R.id.rbp58 ? "1" : "2";
        int method = methodSpinner.getSelectedItemPosition();
        int labelMethod = labelMethodSpinner.getSelectedItemPosition();
        int font = number(R.id.txtpfont, 20);
        int right = number(R.id.txtprightm, 0);
        int bottom = number(R.id.txtpbottomm, 0);
        int a4npos = number(R.id.txtpa4npos, 10);
        String notes = text(R.id.txtpnotes);
        String notesA4 = text(R.id.txtpnotesa4);
        String openCash = checked(R.id.swopencash) ? "1" : "0";
        String cut = checked(R.id.swpcut) ? "1" : "0";
        String pname = type.equals("U") ? usbName : "";
        String[] flags = new String[FLAG_IDS.length];
        for (int i = 0; i < FLAG_IDS.length; i++) {
            flags[i] = String.valueOf(checked(FLAG_IDS[i]));
        }
        int[] margins = {number(R.id.txtmargr, 0), number(R.id.txtmargl, 0), number(R.id.txtmargt, 0), number(R.id.txtmargd, 0)};
        String[] textValues = new String[texts.length];
        for (int k = 0; k < texts.length; k++) {
            textValues[k] = texts[k].getText().toString().trim();
        }

        SQLiteDatabase db = openDb();
        try {
            db.beginTransaction();
            Object[] args = {type, address, paper, method, labelMethod, font, right, bottom, notes, notesA4, a4npos, openCash, cut, pname,
                    flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6], flags[7], flags[8]};
            String columns = "printertype,printerip,pagesize,col1,col1bar,fontsize,rightm,bottomm,notes,notesa4,a4npos,opencash,pcut,pname,"
                    + String.join(",", FLAG_COLUMNS);
            Cursor c = db.rawQuery("SELECT max(id) FROM tbl_printer_mst", null);
            Long id = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
            c.close();
            if (id == null) {
                db.execSQL("INSERT INTO tbl_printer_mst (" + columns + ") VALUES (" + "?,".repeat(args.length - 1) + "?)", args);
            } else {
                Object[] updateArgs = java.util.Arrays.copyOf(args, args.length + 1);
                updateArgs[args.length] = id;
                db.execSQL("UPDATE tbl_printer_mst SET " + columns.replace(",", "=?,") + "=? WHERE id=?", updateArgs);
            }
            db.execSQL("DELETE FROM tbl_pinvtxt_mst");
            StringBuilder textColumns = new StringBuilder();
            for (int k = 1; k <= texts.length; k++) {
                textColumns.append(k > 1 ? "," : "").append("text").append(k);
            }
            db.execSQL("INSERT INTO tbl_pinvtxt_mst (" + textColumns + ") VALUES (" + "?,".repeat(texts.length - 1) + "?)", textValues);
            db.execSQL("DELETE FROM sys_invmarg_mst");
            db.execSQL("INSERT INTO sys_invmarg_mst (invmargr,invmargl,invmargt,invmargd) VALUES (?,?,?,?)",
                    new Object[]{margins[0], margins[1], margins[2], margins[3]});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

        MPOSStatic.printerType = type;
        MPOSStatic.printerAddress = address.length() < 2 ? "0" : address;
        MPOSStatic.pageSizeFlag = paper.equals("1");
        MPOSStatic.column1Number = "" + (method + 1);
        MPOSStatic.column1BarNumber = "" + (labelMethod + 1);
        MPOSStatic.fontSize = font;
        MPOSStatic.rightMargin = right;
        MPOSStatic.bottomMargin = bottom;
        MPOSStatic.printerNotes = notes;
        MPOSStatic.notesA4 = notesA4;
        MPOSStatic.a4NPos = a4npos;
        MPOSStatic.openCash = openCash;
        MPOSStatic.paperCut = cut;
        MPOSStatic.customerOldDebt = Boolean.parseBoolean(flags[0]);
        MPOSStatic.p58Invoice = Boolean.parseBoolean(flags[1]);
        MPOSStatic.showDate = Boolean.parseBoolean(flags[2]);
        MPOSStatic.showPNo = Boolean.parseBoolean(flags[3]);
        MPOSStatic.showNotes = Boolean.parseBoolean(flags[4]);
        MPOSStatic.sendA4 = Boolean.parseBoolean(flags[5]);
        MPOSStatic.printAs = Boolean.parseBoolean(flags[6]);
        MPOSStatic.showQr = Boolean.parseBoolean(flags[7]);
        MPOSStatic.showProductImage = Boolean.parseBoolean(flags[8]);
        for (int k = 0; k < texts.length; k++) {
            // as at the start: text of one character or less falls back to the default
            MPOSStatic.invoiceTexts[k] = textValues[k].length() > 1 ? textValues[k] : MPOSStatic.defaultInvoiceTexts[k];
        }
        MPOSStatic.marginRight = margins[0];
        MPOSStatic.marginLeft = margins[1];
        MPOSStatic.marginTop = margins[2];
        MPOSStatic.marginBottom = margins[3];
        return true;
    }
}
