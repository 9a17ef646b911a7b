package melveno.mis.melveno;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class backuplist extends Activity
{
     
    public ListView listView;
    public String[] fileNames;
    public String[] fileDates;
    public backuplistadapter adapter;
    public DatabaseHelper dbHelper;
    public String selectedFilePath="";
    public get_length encoder=new get_length();
    public getCountOfDays dayCounter = new  getCountOfDays();
    public mpostools dbAccess = new mpostools() ;
    public valfm vf=new valfm();
    public ArrayList<backuplistdata> backupEntries= new ArrayList<>();
    public afbackup backupLogger = new afbackup() ;
    public View rootView;
    private static final int FILE_CODE =1024;
    public String activationKey="x";

    public backuplist() {
        new aupdate();
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("تم استرجاع البيانات سيتم الخروج من البرنامج");
        builder.setNeutralButton("موافق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
            }
        });
        AlertDialog exitDialog = builder.create();
        exitDialog.show();
    }




    public void chakbaup(String mainpath)
    {
    	try 
    	{
    		File mainFile = new File(mainpath);
            if (!mainFile.exists())
            {
            	mainFile.mkdirs();
            }
    		int isFile=mainFile.listFiles().length;
    		if (isFile>20)
    			
    		{
            
	    		String curdatet =SysCalender.curdate();
		       
			    for (File child : mainFile.listFiles())
		    	{
		    		if (child.isFile() )
		    		{
		    			if(child.getName().contains(".db"))
		    			{
			    			long lastModified = child.lastModified();
			    			Date lastModDate = new Date(lastModified);
			    			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			    			String formattedDate = formatter.format(lastModDate);
			    			
			    			   long days =dayCounter.getCountOfDays(formattedDate,curdatet);
			    			   if(days>9)
			    			   {
			    				   child.delete();
			    			   }
		    			}
			    			
			    	}
			    	
			    }	
			    dbHelper.exportDB();
    		}
    
    	}
    	catch (Exception extt){}
    }

    public final void launchPropur() {
        try {
            Intent intent = new Intent(getApplicationContext(), propur.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
    public final void requestStoragePermissions() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        } else {
        	
        		 Snackbar.make(rootView, "يجب اعطاء صلاحية " , Snackbar.LENGTH_INDEFINITE)
                         .setAction("موافق", new View.OnClickListener() {
                             @Override
                             public void onClick(View view) {
                                 ActivityCompat.requestPermissions(backuplist.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                             }
                         })
                         .show();
        	
        }
    }

    public final void loadSettings() {
        Cursor objCursor;

        try {
            objCursor = dbAccess.returndata1(getApplicationContext(), "SELECT settingid,       slang,       scur,       scurpart,       shopname,       opt1,       opt2,       opt3,       opt4,       opt5,       syspassword,       value1,       value2,       value3,       null,       logopos,       safev1,       safev2,       safev3,       safev4,       safev5,       opt6,       syspassword2,       shopnameaddress,       shopnamephone,       userrights,       procol,       outofstock,       reprodect,       showcost,       allowcost,       alertpdate,       alertpcount,curnumb,usaledate,showpaid,canpaid,showimage,imagesize,showinvno,showlistprice,COALESCE(passstatus,'x'),uintprice,uintprices,addtobln,curcount,showava,allowfs,taxno,sysccode,tottocount FROM sys_setting_mst ");

            if (objCursor.getCount() > 0) {
                if (objCursor.moveToFirst()) {

                    // Load shop details
                    String shopName = "", shopAddress = "", shopPhone = "";
                    try {
                        MPOSStatic.currency = objCursor.getString(2);
                        MPOSStatic.currencyPart = objCursor.getString(3);
                        shopName = objCursor.getString(4).toString().trim();
                        shopAddress = objCursor.getString(23).toString().trim();
                        shopPhone = objCursor.getString(24).toString().trim();
                    } catch (Exception e) {
                    }

                    // Load tax number
                    String taxLine = "";
                    try {
                        MPOSStatic.taxNumber = convertNumbersToEnglish(objCursor.getString(50)).trim();
                        taxLine = MPOSStatic.taxNumber.trim().length() > 1 ? "\nالرقم الضريبي : " + MPOSStatic.taxNumber.trim() : "";
                    } catch (Exception e) {
                        MPOSStatic.taxNumber = "";
                    }

                    MPOSStatic.shopHeader = shopName + "\n" + shopAddress + "\n" + shopPhone + taxLine;

                    try {
                        MPOSStatic.shopName = shopName;
                        MPOSStatic.shopAddress = shopAddress;
                        MPOSStatic.shopPhone = shopPhone;
                    } catch (Exception e) {
                    }

                    // Load various settings
                    try {
                        MPOSStatic.option1 = Boolean.parseBoolean(objCursor.getString(5));
                        MPOSStatic.option2 = Boolean.parseBoolean(objCursor.getString(6));
                        MPOSStatic.option3 = Boolean.parseBoolean(objCursor.getString(7));
                        MPOSStatic.option5 = Boolean.parseBoolean(objCursor.getString(9));
                        MPOSStatic.safeValue1 = Boolean.parseBoolean(objCursor.getString(16));
                        MPOSStatic.safeValue2 = Boolean.parseBoolean(objCursor.getString(17));
                        MPOSStatic.safeValue3 = Boolean.parseBoolean(objCursor.getString(18));
                        MPOSStatic.safeValue4 = Boolean.parseBoolean(objCursor.getString(19));
                        MPOSStatic.option6 = Boolean.parseBoolean(objCursor.getString(21));
                    } catch (Exception e) {
                    }

                    // Load additional settings
                    try {
                        MPOSStatic.outOfStock = Boolean.parseBoolean(objCursor.getString(27));
                    } catch (Exception e) {
                        MPOSStatic.outOfStock = false;
                    }

                    try {
                        MPOSStatic.reProduct = Boolean.parseBoolean(objCursor.getString(28));
                    } catch (Exception e) {
                        MPOSStatic.reProduct = false;
                    }

                    try {
                        MPOSStatic.showCost = Boolean.parseBoolean(objCursor.getString(29));
                    } catch (Exception e) {
                        MPOSStatic.showCost = false;
                    }

                    try {
                        MPOSStatic.allowCost = Boolean.parseBoolean(objCursor.getString(30));
                    } catch (Exception e) {
                        MPOSStatic.allowCost = false;
                    }

                    try {
                        MPOSStatic.alertPDate = objCursor.getString(31);
                    } catch (Exception e) {
                        MPOSStatic.alertPDate = "0";
                    }

                    try {
                        MPOSStatic.alertPCount = objCursor.getString(32);
                    } catch (Exception e) {
                        MPOSStatic.alertPCount = "0";
                    }

                    try {
                        MPOSStatic.currencyDigits = "" + Integer.valueOf(objCursor.getString(33));
                    } catch (Exception e) {
                        MPOSStatic.currencyDigits = "2";
                    }

                    try {
                        MPOSStatic.useSaleDate = Boolean.parseBoolean(objCursor.getString(34));
                    } catch (Exception e) {
                        MPOSStatic.useSaleDate = false;
                    }

                    try {
                        MPOSStatic.showPaid = Boolean.parseBoolean(objCursor.getString(35));
                    } catch (Exception e) {
                        MPOSStatic.showPaid = false;
                    }

                    try {
                        MPOSStatic.canPaid = Boolean.parseBoolean(objCursor.getString(36));
                    } catch (Exception e) {
                        MPOSStatic.canPaid = false;
                    }

                    try {
                        MPOSStatic.showImage = Boolean.parseBoolean(objCursor.getString(37));
                    } catch (Exception e) {
                        MPOSStatic.showImage = false;
                    }

                    try {
                        MPOSStatic.showInvNo = Boolean.parseBoolean(objCursor.getString(39));
                    } catch (Exception e) {
                        MPOSStatic.showInvNo = false;
                    }

                    try {
                        MPOSStatic.showListPrice = Boolean.parseBoolean(objCursor.getString(40));
                    } catch (Exception e) {
                        MPOSStatic.showListPrice = false;
                    }

                    try {
                        MPOSStatic.unitPrice = Boolean.parseBoolean(objCursor.getString(42));
                    } catch (Exception e) {
                        MPOSStatic.unitPrice = false;
                    }

                    try {
                        MPOSStatic.unitPrices = Boolean.parseBoolean(objCursor.getString(43));
                    } catch (Exception e) {
                        MPOSStatic.unitPrices = false;
                    }

                    try {
                        MPOSStatic.addToBalance = Boolean.parseBoolean(objCursor.getString(44));
                    } catch (Exception e) {
                        MPOSStatic.addToBalance = false;
                    }

                    try {
                        MPOSStatic.curCount = Boolean.parseBoolean(objCursor.getString(45));
                    } catch (Exception e) {
                        MPOSStatic.curCount = false;
                    }

                    try {
                        MPOSStatic.showAvailable = Boolean.parseBoolean(objCursor.getString(46));
                    } catch (Exception e) {
                        MPOSStatic.showAvailable = false;
                    }

                    try {
                        MPOSStatic.sysCode = Boolean.parseBoolean(objCursor.getString(48));
                    } catch (Exception e) {
                        MPOSStatic.sysCode = false;
                    }

                    // Image size; other values keep the current size
                    try {
                        int imageSizeType = Integer.parseInt(objCursor.getString(38));
                        switch (imageSizeType) {
                            case 0:
                                MPOSStatic.imageSize = 16;
                                break;
                            case 1:
                                MPOSStatic.imageSize = 32;
                                break;
                            case 2:
                                MPOSStatic.imageSize = 48;
                                break;
                            case 3:
                                MPOSStatic.imageSize = 64;
                                break;
                            case 4:
                                MPOSStatic.imageSize = 96;
                                break;
                            case 5:
                                MPOSStatic.imageSize = 128;
                                break;
                        }
                    } catch (Exception e) {
                        MPOSStatic.imageSize = 32;
                    }

                    try {
                        MPOSStatic.procol = objCursor.getString(26).trim();
                        // must be numeric, otherwise the default is used
                        Integer.valueOf(MPOSStatic.procol);
                    } catch (Exception e) {
                        MPOSStatic.procol = "3";
                    }

                    try {
                        MPOSStatic.userRights = objCursor.getString(25).trim();
                    } catch (Exception e) {
                        MPOSStatic.userRights = "0";
                    }

                    // Load password status
                    String side = "x";
                    try {
                        side = objCursor.getString(41);
                    } catch (Exception e) {
                    }

                    try {
                        MPOSStatic.sysCode = Boolean.parseBoolean(objCursor.getString(49));
                    } catch (Exception e) {
                        MPOSStatic.sysCode = false;
                    }

                    try {
                        MPOSStatic.extraOption = Boolean.parseBoolean(objCursor.getString(52));
                    } catch (Exception e) {
                        MPOSStatic.extraOption = false;
                    }

                    // Load other miscellaneous settings
                    try {
                        MPOSStatic.extraText = objCursor.getString(51).trim();
                    } catch (Exception e) {
                        MPOSStatic.extraText = "";
                    }

                    String password2 = "";
                    try {
                        password2 = objCursor.getString(22);
                        if (password2.length() > 2) {
                            MPOSStatic.sysPassword2 = password2;
                        }
                    } catch (Exception e) {
                        MPOSStatic.sysPassword2 = "";
                    }

                    try {
                        MPOSStatic.sysPassword = objCursor.getString(10);
                        if (MPOSStatic.sysPassword.length() > 1 && !side.equals("N")) {
                            String oo = encoder.sp(MPOSStatic.sysPassword);
                            String xx = encoder.sp(password2);
                            String uinst = "UPDATE sys_setting_mst  SET " +
                                    "    syspassword = '" + oo + "'," +
                                    "    syspassword2 = '" + xx + "',";
                            uinst += "passstatus='N'";
                            dbAccess.execSQL(getApplicationContext(), uinst);
                            MPOSStatic.sysPassword = oo;
                            MPOSStatic.sysPassword2 = xx;
                        }
                    } catch (Exception ext) {
                        MPOSStatic.sysPassword = "";
                    }

                    // Load activation value
                    try {
                        MPOSStatic.activationValue = objCursor.getString(11);
                        if (MPOSStatic.activationValue.length() > 1) {
                            MPOSStatic.rawActivationValue = MPOSStatic.activationValue;
                            MPOSStatic.formattedActivationValue = MPOSStatic.activationValue.substring(0, getnf.getsf())
                                    + MPOSStatic.activationSeparator
                                    + MPOSStatic.activationValue.substring(getnf.getsf(), 8)
                                    + MPOSStatic.activationSeparator
                                    + MPOSStatic.activationValue.substring(8, gets.getsv());
                        }
                        if (MPOSStatic.activationValue.length() > 13) {
                            MPOSStatic.rawActivationValue = MPOSStatic.activationValue;
                            MPOSStatic.formattedActivationValue = MPOSStatic.activationValue;
                        }
                        if (MPOSStatic.activationValue.equals(getv12.getsv())) {
                            MPOSStatic.activationValue = "1234";
                        }
                    } catch (Exception xx) {
                        MPOSStatic.activationValue = "0x1";
                    }

                    try {
                        String oo = cus_chk.cus_k(vf.gv(getApplicationContext()));
                        String oo2 = oo.substring(getnf.getsf(), 8) +
                                oo.substring(0, getnf.getsf()) +
                                oo.substring(8, gets.getsv());
                        String oo3 = oo2.substring(0, gets.getsv());
                        activationKey = oo3;
                        MPOSStatic.deviceCode = oo3;

                        try {
                            oo3.trim().length();
                        } catch (Exception e) {
                            MPOSStatic.deviceCode = "xxxx";
                        }

                        MPOSStatic.expectedActivation = encoder.get_length(oo2).substring(0, gets.getsv());
                        MPOSStatic.activationCheck = MPOSStatic.expectedActivation;
                        if (MPOSStatic.activationValue.length() > 13) {
                            String oo4 = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            oo4 = cus_chk.cus_k(oo4).replace("-", "");
                            MPOSStatic.expectedActivation = encoder.get_length(oo4);
                            MPOSStatic.activationCheck = MPOSStatic.expectedActivation;
                        }
                        if (MPOSStatic.expectedActivation.trim().length() < 4) {
                            MPOSStatic.expectedActivation = getv12.getsv();
                        }
                    } catch (Exception tt) {
                        MPOSStatic.expectedActivation = getv12.getsv();
                    }

                    try {
                        String oo = objCursor.getString(15);
                        MPOSStatic.logoPosition = oo != null ? oo : "1";
                    } catch (Exception eee) {
                        MPOSStatic.logoPosition = "1";
                    }
                }
            }

            // First close the current cursor
            objCursor.close();
            dbAccess.closedb();

            objCursor = dbAccess.returndata1(getApplicationContext(), "SELECT react,react2  FROM tbl_react_mst ");
            if (objCursor.getCount() > 0) {
                if (objCursor.moveToFirst()) {
                    try {
                        String oo = objCursor.getString(0);
                        String oo2 = objCursor.getString(1);
                        if (oo2.equals(cus_chk.cus_k(udata.id(this)).replace("-", ""))) {
                            MPOSStatic.activationValue = oo;
                            MPOSStatic.expectedActivation = oo;
                            MPOSStatic.deviceCode = oo;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            objCursor.close();
            dbAccess.closedb();

            try {
                objCursor = dbAccess.returndata1(getApplicationContext(), "SELECT *  FROM tbl_pinvtxt_mst ");
                if (objCursor.getCount() > 0) {
                    if (objCursor.moveToFirst()) {
                        do {
                            for (int x = 0; x < 28; x++) {
                                try {
                                    if (objCursor.getString(x + 1).length() < 2) {
                                        MPOSStatic.invoiceTexts[x] = MPOSStatic.defaultInvoiceTexts[x];
                                    } else {
                                        MPOSStatic.invoiceTexts[x] = objCursor.getString(x + 1);
                                    }
                                } catch (Exception eee) {
                                    MPOSStatic.invoiceTexts[x] = MPOSStatic.defaultInvoiceTexts[x];
                                }
                            }
                        } while (objCursor.moveToNext());
                    }
                } else {
                    // No stored texts: use the defaults
                    for (int x = 0; x < 28; x++) {
                        try {
                            MPOSStatic.invoiceTexts[x] = MPOSStatic.defaultInvoiceTexts[x];
                        } catch (Exception ex) {
                            MPOSStatic.invoiceTexts[x] = MPOSStatic.defaultInvoiceTexts[x];
                        }
                    }
                }
                objCursor.close();
                dbAccess.closedb();
            } catch (SQLException exception) {
            }

            // The comparison result is ignored; both flags are always set
            MPOSStatic.activationValue.equals(MPOSStatic.expectedActivation);
            MPOSStatic.activated = true;
            MPOSStatic.activationChecked = true;

            try {
                if (MPOSStatic.storedKey.length() < 5) {
                    MPOSStatic.storedKey = dbAccess.returnvalue(getApplicationContext(), g34.g34());
                }
            } catch (Exception exx) {
                MPOSStatic.storedKey = dbAccess.returnvalue(getApplicationContext(), g34.g34());
            }

            try {
                if (MPOSStatic.activationCheck.length() < 5) {
                    MPOSStatic.activationCheck = dbAccess.returnvalue(getApplicationContext(), f343.f343());
                }
            } catch (Exception exx) {
                MPOSStatic.activationCheck = dbAccess.returnvalue(getApplicationContext(), f343.f343());
            }

            try {
                if (MPOSStatic.deviceCode.length() < 5) {
                    MPOSStatic.deviceCode = dbAccess.returnvalue(getApplicationContext(), g34.g344());
                }
            } catch (Exception exx) {
                MPOSStatic.deviceCode = dbAccess.returnvalue(getApplicationContext(), g34.g344());
            }
            try {
                MPOSStatic.V0 = Boolean.parseBoolean(dbAccess.returnvalue(getApplicationContext(), "SELECT   taxinvo FROM tbl_tax_cod where " +
                        "taxid=1"));
            } catch (Exception m) {
                MPOSStatic.V0 = false;
            }
            try {
                MPOSStatic.taxInclusive = Boolean.parseBoolean(dbAccess.returnvalue(getApplicationContext(), "SELECT   taxin FROM tbl_tax_cod where " +
                        "taxid=1"));
                if (MPOSStatic.taxInclusive)
                    MPOSStatic.taxProducts = false;
            } catch (Exception extt) {
            }
        } catch (SQLException exception) {
        }

        try {
            objCursor = dbAccess.returndata1(getApplicationContext(), "SELECT *   FROM tbl_printer_mst ");
            if (objCursor.getCount() > 0) {
                if (objCursor.moveToFirst()) {
                    do {
                        try {
                            MPOSStatic.printerType = objCursor.getString(1);
                        } catch (Exception ext) {
                            continue;
                        }
                        String oo = "";
                        try {
                            oo = objCursor.getString(2);
                            if(oo.length()<2)
                            {
                                oo="0";
                            }
                            MPOSStatic.printerAddress = oo;

                            if (MPOSStatic.printerType.equals("U")) {
                                oo = objCursor.getString(25);
                                oo = MPOSStatic.printerAddress + oo;
                                UsbAdmin2 uu2 = new UsbAdmin2(this);
                                String[] usbd = uu2.Openusb(this);
                                int f9 = 0;
                                for (int i20 = 0; i20 <= 19; i20++) {
                                    if (!usbd[i20].toLowerCase().contains("x")) {
                                        if (oo.equals(usbd[i20])) {
                                            f9 = 1;
                                        }
                                    }
                                }

                                if (f9 == 0) {
                                    int i20 = 0;
                                    while (i20 <= 19) {
                                        try {
                                            if (!usbd[i20].toLowerCase().contains("x")) {
                                                if (usbd[i20].contains(objCursor.getString(25))) {
                                                    MPOSStatic.printerAddress = usbd[i20].substring(0, usbd[i20].toLowerCase().indexOf("+")).trim();
                                                }
                                            }
                                        } catch (Exception ex20) {
                                            MPOSStatic.printerAddress = "0";
                                            break;
                                        }
                                        i20++;
                                    }
                                }
                            }
                        } catch (Exception tt) {
                            MPOSStatic.printerAddress = "0";
                        }
                        try {
                            oo = objCursor.getString(4);
                            if (oo.equals("1")) {
                                MPOSStatic.printerFlag = true;
                            }
                            if (oo.equals("2")) {
                                MPOSStatic.printerFlag = false;
                            }

                            try {
                                oo = objCursor.getString(6);
                                if(oo==null)
                                {
                                    oo="0";
                                }
                                MPOSStatic.printerCopies = "" + (Integer.valueOf(oo) + 1);
                            } catch (Exception eee) {
                                MPOSStatic.printerCopies = "1";
                            }

                            try {
                                oo = objCursor.getString(8);
                                if(oo==null)
                                {
                                    oo="0";
                                }
                                MPOSStatic.printerLines = "" + (Integer.valueOf(oo) + 1);
                            } catch (Exception eee) {
                                MPOSStatic.printerLines = "1";
                            }
                            try {
                               oo=  objCursor.getString(9);
                                if(oo==null)
                                {
                                    oo="0";
                                }
                                MPOSStatic.printerMargin =Integer.valueOf(oo);
                            } catch (Exception eee) {
                                MPOSStatic.printerMargin=0;
                            }



                            MPOSStatic.printerName = objCursor.getString(7);
                            MPOSStatic.printerModel = objCursor.getString(11);
                            try {
                                oo = objCursor.getString(12);
                                if(oo==null)
                                {
                                    oo="0";
                                }
                                MPOSStatic.printerFontSize =Integer.valueOf(oo);

                            } catch (Exception eee) {
                                MPOSStatic.printerFontSize=10;
                            }




                            try {
                                MPOSStatic.printerCut = Boolean.parseBoolean(objCursor.getString(13));
                            } catch (Exception tt) { }

                            try {
                                MPOSStatic.printerDoubleWidth = Boolean.parseBoolean(objCursor.getString(14));
                            } catch (Exception tt) {
                                MPOSStatic.printerDoubleWidth = false;
                            }

                            try {
                                MPOSStatic.printerBold = Boolean.parseBoolean(objCursor.getString(15));
                            } catch (Exception tt) {
                                MPOSStatic.printerBold = false;
                            }

                            try {
                                MPOSStatic.printerShowHeader = Boolean.parseBoolean(objCursor.getString(20));
                            } catch (Exception tt) {
                                MPOSStatic.printerShowHeader = false;
                            }

                            try {
                                MPOSStatic.printerShowFooter = Boolean.parseBoolean(objCursor.getString(21));
                            } catch (Exception tt) {
                                MPOSStatic.printerShowFooter = false;
                            }

                            try {
                                MPOSStatic.printerShowLogo = Boolean.parseBoolean(objCursor.getString(22));
                            } catch (Exception tt) {
                                MPOSStatic.printerShowLogo = false;
                            }
                            try {
                                MPOSStatic.printerArabic = Boolean.parseBoolean(objCursor.getString(26));
                            } catch (Exception tt) {
                                MPOSStatic.printerArabic = false;
                            }

                            try {
                                MPOSStatic.printerCharset = objCursor.getString(23);
                                // a null value falls back to "0"
                                MPOSStatic.printerCharset.length();
                            } catch (Exception tt) {
                                MPOSStatic.printerCharset = "0";
                            }

                            try {
                                MPOSStatic.printerCodePage = objCursor.getString(24);
                                // a null value falls back to "0"
                                MPOSStatic.printerCodePage.length();
                            } catch (Exception tt) {
                                MPOSStatic.printerCodePage = "0";
                            }

                            try {
                                oo = objCursor.getString(16);
                                if (oo == null) {
                                    oo = "20";
                                }
                                MPOSStatic.printerPaperWidth = Integer.valueOf(oo);
                            } catch (Exception tt) {
                                MPOSStatic.printerPaperWidth = 20;
                            }

                            try {
                                oo = objCursor.getString(17);
                                if (oo == null) {
                                    oo = "0";
                                }
                                MPOSStatic.printerScale = Integer.valueOf(oo);
                            } catch (Exception tt) {
                                MPOSStatic.printerScale = 0.0f;
                            }

                            try {
                                oo = objCursor.getString(18);
                                if (oo == null) {
                                    oo = "0";
                                }
                                MPOSStatic.printerLeftMargin = Integer.valueOf(oo);
                            } catch (Exception tt) {
                                MPOSStatic.printerLeftMargin = 0;
                            }

                        } catch (Exception tt) { }
                    } while (objCursor.moveToNext());
                }
            }

            objCursor.close();
            dbAccess.closedb();
        } catch (SQLException exception) {
        }

        // Check for tax products in tbl_products_trn
        try {
            double taxProductCount = dbAccess.returnnumber(getApplicationContext(),
                    "select  COALESCE(count(products_id),0) as tc from tbl_products_trn where tax  in ('1','2','3')");
            if (taxProductCount > 0) {
                MPOSStatic.taxProducts = true;
            }
        } catch (Exception tt) {
            MPOSStatic.taxProducts = false;
        }

        MPOSStatic.dataRestored = false;
    }

    public static DatabaseHelper getDbHelper(backuplist backuplist) {
        return backuplist.dbHelper;
    }

    public static void redirectToPropur(backuplist backuplist) {
        backuplist.launchPropur();
    }

    public static String convertNumbersToEnglish(String num) {
        return num
                .replace("١", "1")
                .replace("٢", "2")
                .replace("٣", "3")
                .replace("٤", "4")
                .replace("٥", "5")
                .replace("٦", "6")
                .replace("٧", "7")
                .replace("٨", "8")
                .replace("٩", "9")
                .replace("٠", "0");
    }

    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public String getColunmData(Uri paramUri,String selection, String[] selectionArgs) {
        String data = "";
        String  projacttion []= { MediaStore.Files.FileColumns.DATA};
        Cursor cursor = this.getContentResolver().query(paramUri,projacttion,  selection, selectionArgs,  null);
        if (cursor!=null){
            cursor.moveToFirst();
            data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        }
        if (cursor!=null)cursor.close();
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CODE && resultCode == Activity.RESULT_OK)
        {
            try {
                ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                this.selectedFilePath = list.get(0).getPath();
                if (this.selectedFilePath.length() < 3) {
                    Toast.makeText(getApplicationContext(), "حدد ملف أولاُ ", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("MPOS");
                    builder.setMessage("  سيتم استرجاع النسخة سوف تفقد البيانات الحالية هل تريد المتابعة ");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    builder.setPositiveButton("متابعة", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                String oo = dbAccess.returnvalue(getApplicationContext(), "select value1 from sys_setting_mst ");
                                String react=dbAccess.returnvalue(getApplicationContext(), "select react from tbl_react_mst ");
                                String react2=dbAccess.returnvalue(getApplicationContext(), "select react2 from tbl_react_mst ");
                                String yqstat=dbAccess.returnvalue(getApplicationContext(), "select yqstat from tbl_react_mst ");
                                String reactm=dbAccess.returnvalue(getApplicationContext(), "select reactm from tbl_react_mst ");
                                if (!selectedFilePath.contains("قبل_اخر_استرجاع"))
                                    dbHelper.exportDB2();
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                                if (dbHelper.importDBfromf(selectedFilePath))
                                {
                                    backupLogger.afb(backuplist.this,   oo ,  react,react2,"3" ,yqstat,reactm);
                                    Toast.makeText(getApplicationContext(),
                                            "تم استرجاع البيانات بنجاح", Toast.LENGTH_LONG).show();
                                    MPOSStatic.dataRestored = true;
                                    showExitDialog();
                                }
                            }
                            catch (Exception exception)
                            {
                                System.exit(0);
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                }
            }
            catch (Exception exception)
            {
                Toast.makeText(getApplicationContext(), "Error : " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MPOSStatic.selectedBackupFile="";

        Intent intent = new Intent(getApplicationContext(),Backupmain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this,MPOSStatic.language);
        setContentView(R.layout.backup_main);
        dbHelper = new DatabaseHelper(this);

        // Get the root view of the activity's layout
        rootView = findViewById(android.R.id.content);

        // Call the method to request storage permissions
        requestStoragePermissions();
        TextView txtt=  findViewById(R.id.txtmaincap);
        returnvalue(DatabaseHelper.Backup_PATH);
        final String backupType = getIntent().getStringExtra("backtype");
        listView = (ListView)findViewById(R.id.listview);
        try{
            for (int i = 0; i < fileNames.length ; i++) {

                backuplistdata artist = new backuplistdata(fileNames[i], fileDates[i]);

                backupEntries.add(artist);

            }
        }
        catch (Exception ext){}
        adapter = new backuplistadapter(this, backupEntries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                MPOSStatic.selectedBackupFile=backupEntries.get(arg2).getfilename();
                if(! backupType.equals("1"))
                    {
                    sandbackup(backupEntries.get(arg2).getfilename());
                    }
            }
        });
        final Button butbackup=(Button)findViewById(R.id.butbackup);
        final Button butbackupsand=(Button)findViewById(R.id.butbackupsand);

        butbackupsand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(getApplicationContext(),
                        "اضغط على النسخه اولا", Toast.LENGTH_LONG).show();
            }
        }
        );
        butbackup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(backuplist.this);



                    builder.setTitle("MPOS");
                    builder.setMessage(" سيتم عمل نسخة احتياطية للبيانات");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            chakbaup(DatabaseHelper.Backup_PATH);
                            try
                            {
                                if (dbHelper.exportDB())
                                {
                                    returnvalue(DatabaseHelper.Backup_PATH);
                                    backupEntries.clear();
                                    for (int i = 0; i < fileNames.length ; i++) {

                                        backuplistdata artist = new backuplistdata(fileNames[i], fileDates[i]);

                                        backupEntries.add(artist);
                                    }
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    String uinst = "INSERT INTO tbl_backup_mst ( " +
                                            "bdate," +
                                            "backuptype )" +
                                            " VALUES (  " +
                                            "'" + SysCalender.curdate() + "'," +
                                            "0 " +
                                            " )";
                                    boolean g = dbAccess.execSQL(getApplicationContext(), uinst);
                                    if (g) {
                                        Toast.makeText(getApplicationContext(),
                                                "تم عمل نسخة احتياطية ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }



                            catch (Exception exception)
                            {
                                Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }
                    });
                    builder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                }
                catch (Exception osf)
                {
                    osf.printStackTrace();
                }


            }
        }
        );
        MPOSStatic.selectedBackupFile="";
        final Button butrestor=(Button)findViewById(R.id.butrestor);

        butrestor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The comparison result is ignored; restoring is always allowed
                    MPOSStatic.activationValue.equals(MPOSStatic.expectedActivation);
                    if(MPOSStatic.selectedBackupFile.length()<3)
                    {
                        Toast.makeText(getApplicationContext(),
                                "حدد ملف أولاُ ", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(backuplist.this);
                        builder.setTitle("MPOS");
                        builder.setMessage("  سيتم استرجاع النسخة ["+MPOSStatic.selectedBackupFile+"سوف تفقد البيانات الحالية هل تريد المتابعة  ]");
                        builder.setIcon(android.R.drawable.ic_dialog_alert);

                        builder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try
                                {
                                    String oo = dbAccess.returnvalue(getApplicationContext(),
                                            "select value1 from sys_setting_mst ");
                                    String react=dbAccess.returnvalue(getApplicationContext(), "select react from tbl_react_mst ");
                                    String react2=dbAccess.returnvalue(getApplicationContext(), "select react2 from tbl_react_mst ");
                                    String yqstat=dbAccess.returnvalue(getApplicationContext(), "select yqstat from tbl_react_mst ");
                                    String reactm=dbAccess.returnvalue(getApplicationContext(), "select reactm from tbl_react_mst ");

                                    if (!MPOSStatic.selectedBackupFile.contains("قبل_اخر_استرجاع"))
                                        dbHelper.exportDB2();
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                    }
                                    if (dbHelper.importDB(MPOSStatic.selectedBackupFile))
                                        {
                                            backupLogger.afb(backuplist.this,   oo ,  react,react2,"3" ,yqstat,reactm);
                                        Toast.makeText(getApplicationContext(),
                                                "تم استرجاع البيانات بنجاح ", Toast.LENGTH_LONG).show();
                                        MPOSStatic.dataRestored = true;
                                        showExitDialog();
                                    }
                                } catch (Exception exception) {
                                    System.exit(0);
                                }


                            }
                        });
                        builder.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.show();

                    }
                }
                catch (Exception exception)
                {

                    exception.printStackTrace();
                }
            }
        }
        );
        boolean isOfflineCode=false;
        if(!MPOSStatic.activationValue.equals(MPOSStatic.expectedActivation))
        {
            isOfflineCode=true;
            MPOSStatic.activated = false;
            MPOSStatic.activationChecked = true;
        }
        final Button butrestor2=(Button)findViewById(R.id.butrestor2);
        butrestor2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The comparison result is ignored; the file picker always opens
                    MPOSStatic.activationValue.equals(MPOSStatic.expectedActivation);
                    Intent intent = new Intent(backuplist.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 1);
                    intent.putExtra("Suffix", new String[] {"db"});
                    startActivityForResult(intent, FILE_CODE);
                }
                catch (Exception exception)
                {

                    exception.printStackTrace();
                }
            }
        }
        );




        if(backupType.equals("1"))
        {
            // the flag value itself is passed as the visibility
            butrestor.setVisibility(isOfflineCode ? 1 : 0);
            butrestor2.setVisibility(isOfflineCode ? 1 : 0);
            butbackup.setVisibility(View.GONE);
            butbackupsand.setVisibility(View.GONE);
            txtt.setText(R.string.txt22);
            loadSettings();
        }
    }

    public void returnvalue(String path)
    {
        try {
            File mainFile = new File(path);
            if (!mainFile.exists())
            {
                mainFile.mkdirs();
            }
            int p=0;

            int   isFile=mainFile.listFiles().length;
            fileNames= new String[isFile];
            fileDates= new String[isFile];

            File[] x2=mainFile.listFiles();
            Arrays.sort(x2, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });
            for (File child : x2)
            {
                if (child.isFile())
                {
                    fileNames[p]=child.getName();
                    long lastModified = child.lastModified();
                    Date lastModDate = new Date(lastModified);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = formatter.format(lastModDate);
                    fileDates[p]=formattedDate;
                    p++;
                }

            }
        }
        catch (Exception ext){}

    }
    public void sandbackup(final String filename)
    {
        try
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("MPOS");
            builder.setMessage(filename);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("ارسال النسخة المحدده", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        String backupFileName=dbHelper.Backup_PATH+filename;
                        File currentDB= new File(backupFileName);
                        Uri uri = null;


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    "melveno.mis.melveno.fileProvider",
                                    currentDB);
                        } else {
                            uri = Uri.fromFile(currentDB);
                        }

                        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setAction(Intent.ACTION_SEND);


                        //Type of file to share
                        sendIntent.setType("application/x-sqlite3");


                        startActivity(sendIntent);
                    }
                    catch (Exception ert){}
                }
            });
            builder.setNegativeButton("انشاء نسخه جديدة وارسالها", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    try
                    {
                        File currentDB = dbHelper.exportDBpath();
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    "melveno.mis.melveno.fileProvider",
                                    currentDB);
                        } else {
                            uri = Uri.fromFile(currentDB);
                        }

                        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setAction(Intent.ACTION_SEND);


                        //Type of file to share
                        sendIntent.setType("application/x-sqlite3");


                        startActivity(sendIntent);
                    }
                    catch (Exception ert){}


                }
            });
            builder.setNeutralButton("انهاء", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });

            builder.show();
        }
        catch (Exception ers)
        {

        }
    }
}
