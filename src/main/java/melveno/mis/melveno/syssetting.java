/*
 * Edits the shop's settings, which live in table sys_setting_mst. onCreate fills the spinners,
 * reads the settings rows into switches, text fields and spinner positions, and then attaches
 * listeners. The save button writes everything back with one UPDATE and copies the same values
 * into MPOSStatic fields that other screens read. Spinners are stored by position, not by label,
 * so the order of each option array is part of the stored format. A logo goes through
 * pickLogoImage, then onActivityResult, then saveLogoImage, while users, currency, stamp and data
 * deletion are handled by other activities started from here.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Most views are final locals inside onCreate, captured by the listener closures, and only the two
 * image views are fields because methods outside onCreate update them.
 */
public class syssetting extends AppCompatActivity {

    public ImageView logoView;
    public ImageView stampView;
    /**
     * Filled in onCreate, and the chosen index is saved as slang, so index 0 means the device
     * default and 1 to 3 the named languages.
     */
    public String[] languageNames = new String[4] ;
    /**
     * The index is saved as logopos, and a null logopos loads as index 1.
     */
    public String[] logoSizeNames = new String[4] ;
    /**
     * Each entry equals its position, so the saved procol is the column count shown, and an
     * unreadable stored value falls back to position 3.
     */
    public String[] productColumnOptions = new String[7] ;
    /**
     * Position equals the digit shown, so choosing position 2 stores curnumb 2, and a null curnumb
     * loads as position 2.
     */
    public String[] printCountOptions={"0","1","2","3","4","5"};
    /**
     * The save maps position to pixels in this same order, so position 0 gives 16 and position 5
     * gives 128, and an unreadable stored imagesize loads as position 1, which is 32.
     */
    public String[] imageSizeOptions={"16","32","48","64","96","128"};

    /**
     * Position 0 is the empty entry, meaning no country has been chosen. The saved index becomes
     * sysccode, and any value above 0 locks this spinner on the next load.
     */
    public String[] countryNames = {"","مصر","الجزائر","السودان","العراق","المغرب","السعودية","اليمن","سوريا","الصومال","تونس","الإمارات العربية المتحدة","الأردن","ليبيا","فلسطين","عمان","الكويت","موريتانيا","قطر","البحرين","جيبوتي","جزر القمر","اخرى"};

    /**
     * Handles every read and write on this screen, and the load calls closedb after closing its
     * cursor.
     */
    public mpostools dbHelper = new mpostools();
    /**
     * Copied into MPOSStatic.extraText on save, and the loads of logopos and curnumb declare
     * locals with the same name that hide this field.
     */
    public String extraText="";
    @Override
    public void onBackPressed() {

        // Back goes to the main screen instead of the previous one: CLEAR_TOP drops any activities
        // above an existing main screen, and finish removes this one.
        Intent intent=new Intent(getApplicationContext(),MPOSMainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Starts the propur screen and closes this one, and any failure to start is only printed.
     */
    public final void openPropurScreen() {
        try {
            Intent intent = new Intent(getApplicationContext(), propur.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        catch (Exception ex){ex.printStackTrace();}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.appLanguage);
        setContentView(R.layout.activity_syssetting);

        LayoutInflater.from(LocalizedContextWrapper.wrap(this, MPOSStatic.appLanguage));

        // The label order must match the numbers already stored in slang, since the index is what
        // gets saved.
        languageNames[0]="اللغه الافتراضية للجهاز";
        languageNames[1] = "العربية";
        languageNames[2] = "English";
        languageNames[3] = "Français";

        logoSizeNames[0]="صغير";
        logoSizeNames[1] = "وسط";
        logoSizeNames[2] = "كبير";
        logoSizeNames[3] = "الحجم الاصلي";

        productColumnOptions[0]="0";
        productColumnOptions[1] = "1";
        productColumnOptions[2] = "2";
        productColumnOptions[3] = "3";
        productColumnOptions[4] = "4";
        productColumnOptions[5] = "5";
        productColumnOptions[6]="6";
        Spinner s=findViewById(R.id.slang);

        Spinner scount=findViewById(R.id.scount);

        // Every spinner shows its array through spinner_item, and only the adapters given
        // setDropDownViewResource also use it for the open list.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item,languageNames);
        ArrayAdapter<String> adapterc=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item,countryNames);

       ArrayAdapter<String> adapteri=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item,logoSizeNames);
       ArrayAdapter<String> adapterz=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item,productColumnOptions);
        ArrayAdapter<String> adapterz0=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item,imageSizeOptions);
        adapter.setDropDownViewResource(R.layout.spinner_item);
       s.setAdapter(adapter);
        scount.setAdapter(adapterc);
       Spinner cc=findViewById(R.id.slogopos);
       Spinner cz=findViewById(R.id.sprocolum);
       Spinner cz0=findViewById(R.id.simagesize);

        adapteri.setDropDownViewResource(R.layout.spinner_item);
        cc.setAdapter(adapteri);

        adapterz.setDropDownViewResource(R.layout.spinner_item);

        cz.setAdapter(adapterz);
        cz0.setAdapter(adapterz0);
        Spinner cw=findViewById(R.id.spprintnum);
        ArrayAdapter<String> ww=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item,printCountOptions);
        ww.setDropDownViewResource(R.layout.spinner_item);
        cw.setAdapter(ww);



        // Views are held as final locals so the anonymous listeners below can capture them.
        final EditText txtcur=findViewById(R.id.scur);
        final EditText txtcurpart=findViewById(R.id.scurpart);
        final EditText txtshopname=findViewById(R.id.txtshopname);
        final EditText txtshopaddres=findViewById(R.id.txtshopnameaddress);
        final EditText txtshopphone=findViewById(R.id.txtshopnamephone);

        final Switch opt1=findViewById(R.id.opt1);
       final Switch opt2=findViewById(R.id.opt2);
       final Button cpass=findViewById(R.id.butcpass);
       final Button cbchgcur=findViewById(R.id.butchgcur);
        final Button ddeldata=findViewById(R.id.butdeldata);

       final Button logo=findViewById(R.id.butlogo);
        final Button ttmp=findViewById(R.id.buttmp);
       final Switch opt3=findViewById(R.id.opt3);


        final Switch opt5=findViewById(R.id.opt5);

       final Switch opt6=findViewById(R.id.opt6);

        final Switch opt7=findViewById(R.id.optoutstock);
        final Switch opt8=findViewById(R.id.optreprodect);
        final Switch opt9=findViewById(R.id.optshowc);
        final Switch opt10=findViewById(R.id.optallowcost);
        final Switch opt11=findViewById(R.id.optusaledate);
        final Switch opt12=findViewById(R.id.optshowpaid);
        final Switch opt13=findViewById(R.id.optcanpaid);

        final Switch opt14=findViewById(R.id.optshowimage);

        final Switch opt15=findViewById(R.id.optshowinvno);

        final Switch opt16=findViewById(R.id.optshowlistprice);

        final Switch opt17=findViewById(R.id.optuintprice);
        final Switch opt18=findViewById(R.id.optuintprices);
        final Switch opt19=findViewById(R.id.optchgcurr);

        final Switch opt20=findViewById(R.id.optlfinger);
        final Switch opt21=findViewById(R.id.optladdtobln);
       final Switch opt22=findViewById(R.id.optcurcount);
        final Switch opt23=findViewById(R.id.optshowava);

        final Switch opt24=findViewById(R.id.optallowfs);
       final Switch opt25=findViewById(R.id.opttotocount);

        // txte0 holds the tax number and txte2 the commercial number, and both pass through
        // toEnglishNumbers on save.
        final EditText txte0=findViewById(R.id.txtshopnametaxno);
        final EditText txte2=findViewById(R.id.txtshopnamecomrnumbr);
        final EditText edtalpd=findViewById(R.id.txtalertpdate);
        final EditText edtalpc=findViewById(R.id.txtalertpcount);
        // These two are fields because onActivityResult and the delete buttons update them after
        // onCreate has returned.
        logoView=findViewById(R.id.imglogo);
        stampView=findViewById(R.id.imgstmp);



        // A missing or undecodable stamp leaves the view empty, and the empty catch lets the
        // screen still open.
        try {
            stampView.setImageBitmap(Utils.getImage(MPOSStatic.stampImage));
        }
        catch(Exception e)
        {

        }
        try {
                // The column order fixes the getString indexes below, for example 1 is slang, 15
                // logopos, 26 procol, 33 curnumb, 38 imagesize and 50 sysccode. The literal null
                // at index 14 keeps later indexes in place, so adding or removing a column shifts
                // every index after it.
                Cursor cursor=dbHelper.returndata1(getApplicationContext(),"SELECT settingid," +
                    "       slang," +
                    "       scur," +
                    "       scurpart," +
                    "       shopname," +
                    "       opt1," +
                    "       opt2," +
                    "       opt3," +
                    "       opt4," +
                    "       opt5," +
                    "       syspassword," +
                    "       value1," +
                    "       value2," +
                    "       value3," +
                    "       null," +
                    "       logopos," +
                    "       safev1," +
                    "       safev2," +
                    "       safev3," +
                    "       safev4," +
                    "       safev5," +
                    "       opt6," +
                    "       syspassword2," +
                    "       shopnameaddress," +
                    "       shopnamephone," +
                    "       userrights," +
                    "       procol," +
                    "       outofstock," +
                    "       reprodect," +
                    "       showcost," +
                    "       allowcost," +
                    "       alertpdate," +
                    "       alertpcount,curnumb,usaledate,showpaid,canpaid,showimage,imagesize,showinvno,showlistprice,uintprice,uintprices,chgcurrency,lockfinger,addtobln,curcount,showava,allowfs,taxno,sysccode,tottocount,comrnumbr FROM sys_setting_mst ");

               // Each row is applied in turn, so when there are several rows the last one decides
               // what the screen shows.
               if(cursor.getCount() > 0) {
                   if (cursor.moveToFirst()) {

                       do {
                           try {
                               try {
                                   // A null or non-numeric slang throws here, and the spinner
                                   // falls back to position 1, the Arabic entry.
                                   s.setSelection(Integer.valueOf(cursor.getString(1).trim()).intValue());
                               } catch (Exception ex) {
                                   s.setSelection(1);
                               }
                               txtcur.setText(cursor.getString(2));

                               txtcurpart.setText(cursor.getString(3));
                               txtshopname.setText(cursor.getString(4));
                               txtshopaddres.setText(cursor.getString(23));
                               txtshopphone.setText(cursor.getString(24));
                               edtalpd.setText(cursor.getString(31));
                               edtalpc.setText(cursor.getString(32));
                               // parseBoolean gives true only for the text true in any letter
                               // case, so null or any other stored value leaves the switch
                               // unchecked.
                               opt1.setChecked(Boolean.parseBoolean(cursor.getString(5)));

                               opt2.setChecked(Boolean.parseBoolean(cursor.getString(6)));

                               opt3.setChecked(Boolean.parseBoolean(cursor.getString(7)));


                               opt5.setChecked(Boolean.parseBoolean(cursor.getString(9)));
                               // opt6 comes from the shared MPOSStatic.option6, not from column
                               // 21.
                               opt6.setChecked(MPOSStatic.option6);

                           } catch (Exception ex) {

                           }
                           try {


                               // The logo is decoded from the shared bytes, not from the cursor.
                               logoView.setImageBitmap(Utils.getImage(MPOSStatic.logoImage));
                               // A null logopos becomes 1, the middle size, while a non-numeric
                               // one throws to the outer catch and the spinner keeps its current
                               // position.
                               String extraText=cursor.getString(15);
                               if(extraText==null)extraText="1";
                               int ppp=Integer.valueOf(extraText).intValue();
                               try {
                                   cc.setSelection(ppp);
                               }
                               catch (Exception exxx)
                               {

                               }


                           } catch (Exception exx) {


                           }
                           try {
                               // An unreadable procol selects 3 columns.
                               cz.setSelection(Integer.valueOf(cursor.getString(26).trim()).intValue());


                           } catch (Exception ex) {

                               cz.setSelection(3); //procol
                           }
                           //imagesize

                            try {
                               // An unreadable imagesize selects position 1, the 32-pixel entry.
                               cz0.setSelection(Integer.valueOf(cursor.getString(38).trim()).intValue());
                            }
                            catch (Exception ex)
                            {


                                    cz0.setSelection(1);
                                }
                            try {
                                opt7.setChecked(Boolean.parseBoolean(cursor.getString(27)));

                            } catch (Exception ex) {
                                // If reading fails, the shared flag is cleared while the switch
                                // keeps its current state, and the switch blocks below follow the
                                // same pattern.
                                MPOSStatic.outOfStock = false;
                            }
                            try {

                                opt8.setChecked(Boolean.parseBoolean(cursor.getString(28)));

                            } catch (Exception ex) {
                                MPOSStatic.reProduct = false;
                            }
                            try {

                                opt9.setChecked(Boolean.parseBoolean(cursor.getString(29)));

                            } catch (Exception ex) {
                                MPOSStatic.showCost = false;
                            }
                            try {

                                opt10.setChecked(Boolean.parseBoolean(cursor.getString(30)));

                            } catch (Exception ex) {
                                MPOSStatic.allowCost = false;
                            }
                            try {
                                // A null curnumb selects position 2, which a later save stores as
                                // 2, and a non-numeric value leaves the spinner unchanged.
                                String extraText=cursor.getString(33);
                                if(extraText==null)extraText="2";
                               cw.setSelection(Integer.valueOf(extraText).intValue());
                            } catch (Exception ex) {
                            }

                            try {

                                opt11.setChecked(Boolean.parseBoolean(cursor.getString(34)));

                            } catch (Exception ex) {
                                MPOSStatic.useSaleDate = false;
                            }
                            try {

                                opt12.setChecked(Boolean.parseBoolean(cursor.getString(35)));

                            } catch (Exception ex) {
                                MPOSStatic.showPaid = false;
                            }
                            try {

                                opt13.setChecked(Boolean.parseBoolean(cursor.getString(36)));

                            } catch (Exception ex) {
                                MPOSStatic.canPaid = false;
                            }
                            try {

                                opt14.setChecked(Boolean.parseBoolean(cursor.getString(37)));

                            } catch (Exception ex) {
                                MPOSStatic.showImage = false;
                            }
                            try {

                                opt15.setChecked(Boolean.parseBoolean(cursor.getString(39)));

                            } catch (Exception ex) {
                                MPOSStatic.showInvoiceNo = false;
                            }
                            try {

                                opt16.setChecked(Boolean.parseBoolean(cursor.getString(40)));

                            } catch (Exception ex) {
                                MPOSStatic.showListPrice = false;
                            }
                            try {

                                opt17.setChecked(Boolean.parseBoolean(cursor.getString(41)));

                            } catch (Exception ex) {
                                MPOSStatic.unitPrice = false;
                            }
                            try {

                                opt18.setChecked(Boolean.parseBoolean(cursor.getString(42)));

                            } catch (Exception ex) {
                                MPOSStatic.unitPrices = false;
                            }
                            try {

                                opt19.setChecked(Boolean.parseBoolean(cursor.getString(43)));

                            } catch (Exception ex) {
                                MPOSStatic.changeCurrency = false;
                            }
                            try {

                                opt20.setChecked(Boolean.parseBoolean(cursor.getString(44)));

                            } catch (Exception ex) {
                                MPOSStatic.lockFinger = false;
                            }
                            try {

                                opt21.setChecked(Boolean.parseBoolean(cursor.getString(45)));

                            } catch (Exception ex) {
                                MPOSStatic.addToBalance = false;
                            }
                            try {

                                opt22.setChecked(Boolean.parseBoolean(cursor.getString(46)));

                            } catch (Exception ex) {
                                MPOSStatic.currencyCount = false;
                            }
                            try {

                                opt23.setChecked(Boolean.parseBoolean(cursor.getString(47)));

                            } catch (Exception ex) {
                                MPOSStatic.showAvailable = false;
                            }

                            try {

                                opt24.setChecked(Boolean.parseBoolean(cursor.getString(48)));

                            } catch (Exception ex) {
                                MPOSStatic.allowFs = false;
                            }
                            try {

                                // tottocount sits at index 51, after sysccode, which is why it is
                                // read out of order with the other switches.
                                opt25.setChecked(Boolean.parseBoolean(cursor.getString(51)));

                            } catch (Exception ex) {
                                MPOSStatic.totalToCount = false;
                            }
                            try {


                                // The tax number is at index 49, and any failure clears the field.
                                txte0.setText(cursor.getString(49));

                            } catch (Exception ex) {
                                txte0.setText("");
                            }
                            //comrnumbr

                            try {


                                // comrnumbr is the last selected column, index 52.
                                txte2.setText(cursor.getString(52));

                            } catch (Exception ex) {
                                txte2.setText("");
                            }
                            try {
                               // A null sysccode counts as 0, the empty entry. A saved country
                               // such as 3 selects that entry and disables the spinner so it
                               // cannot be changed again.
                               String sysc=cursor.getString(50);
                               if(sysc==null)sysc="0";
                                int ppp = Integer.valueOf(sysc);
                                scount.setSelection(ppp);
                                // the country cannot be changed once it has been saved
                                if(ppp>0)
                                    scount.setEnabled(false);
                            } catch (Exception ex) {
                                // A non-numeric sysccode selects the empty entry and leaves the
                                // spinner enabled.
                                scount.setSelection(Integer.valueOf(0).intValue());
                            }
                       } while (cursor.moveToNext());
                   }
               }
               cursor.close();
               dbHelper.closedb();

        }
        catch (SQLException e)
        {

        }
        // This listener is attached only after the saved country is selected. The early return
        // below skips the warning when the selection equals MPOSStatic.systemCountryCode (loaded at
        // start), including the callback for that initial selection. If it is null or not a number, the
        // exception is swallowed and the warning is shown.
        scount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
// i2 is the new position. Comparing it with the stored code keeps the dialog from appearing for
// the selection made while loading and for the restore done by the back button below.
int i2;
try{
    i2=scount.getSelectedItemPosition();
if(i2==Integer.valueOf(MPOSStatic.systemCountryCode).intValue())return;
}
catch (Exception ex){

}
                // The dialog cannot be cancelled, so the user must choose continue, which keeps
                // the new country, or back, which restores the stored one.
                AlertDialog.Builder alert = new AlertDialog.Builder(syssetting.this);
                alert.setTitle("MPOS");
                alert.setMessage("تنبية! لن تستطيع تغيير الدوله بعد الحفظ يرجى التاكد من الاختيار");
                alert.setCancelable(false);
                alert.setIcon(android.R.drawable.ic_dialog_alert);

                // Continue does nothing, so the new country stays selected until save writes it.
                alert.setPositiveButton((int) R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                alert.setNegativeButton((int) R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Only a null check: a null code throws here and is replaced by 0.
                            MPOSStatic.systemCountryCode.trim().length();
                        }
                        catch (Exception ex)
                        {
                            MPOSStatic.systemCountryCode="0";
                        }
                        try {
                            // Restoring the stored position fires onItemSelected again, but that
                            // position equals systemCountryCode, so the early return skips a
                            // second dialog. For example, with stored code 4 and a tap on 7, back
                            // selects 4 again and no dialog follows.
                            scount.setSelection(Integer.valueOf(MPOSStatic.systemCountryCode).intValue());
                        }
                        catch (Exception ex)
                        {
                            MPOSStatic.systemCountryCode="0";
                        }
                    }
                });


                alert.show();



            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        opt21.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is false for programmatic setChecked calls, such as loading addtobln
                // and the revert in the back button, so only a user tap shows this dialog and the
                // revert cannot reopen it.
                if (!buttonView.isPressed()) {
                    return;
                }
                String xxx;
                AlertDialog.Builder alert = new AlertDialog.Builder(syssetting.this);

                    // The message depends on the new state, with one text for switching the option
                    // on and another for switching it off.
                    if(isChecked) xxx="تفعيل هذا الاعداد سيتم منع تعديل اي فاتورة مدفوع اكبر من قيمتها";
                    else xxx="ايقاف السماح بالاضافه للرصيد من شاشه المبيعات والمشتريات";
                alert.setTitle("MPOS");
                alert.setMessage(xxx);
                alert.setCancelable(false);
                alert.setIcon(android.R.drawable.ic_dialog_alert);

                alert.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                alert.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Back sets the switch to the opposite of the new state, undoing the tap,
                        // and nothing reaches the database until the save button is pressed.
                        if(isChecked) opt21.setChecked(false);
                        else opt21.setChecked(true);
                    }
                });


                alert.show();




            }
        });
        // Users and passwords are managed in usersActivity, which starts without this activity
        // being finished.
        cpass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(syssetting.this,usersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Opens the currency-change screen, and this activity is not finished.
        cbchgcur.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(syssetting.this,chgcurrency.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ddeldata.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int b=1;
                if(MPOSStatic.deviceKey.equals(MPOSStatic.proKey))  b=1;

                // When b is 0 the user is sent to the propur screen through returnToPropurFrom,
                // and otherwise the data-deletion screen opens on top of this one.
                if(b==0)
                {
                    returnToPropurFrom(syssetting.this);
                }
                else
                {

                    Intent intent = new Intent(syssetting.this, deletedataActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        // The final copies point at the same view objects as the originals and give the save
        // listener fixed references to capture.
        Button b=findViewById(R.id.butsyssave);
        final EditText finalTxtshopaddres = txtshopaddres;
        final Switch finalOpt2 = opt2;
        final Switch finalOpt6 = opt6;
        final Switch finalOpt7 = opt7;
        final Switch finalOpt8 = opt8;
        final Switch finalOpt9 = opt9;
        final Switch finalOpt10 = opt10;
        final Switch finalOpt11 = opt11;
        final Switch finalOpt12 = opt12;
        final Switch finalOpt13 = opt13;
        final Switch finalOpt14 = opt14;
        final Switch finalOpt15 = opt15;
        final Switch finalOpt16 = opt16;
        final Switch finalOpt17 = opt17;
        final Switch finalOpt18 = opt18;
        final Switch finalOpt19 = opt19;
        final Switch finalOpt20 = opt20;
        final Switch finalOpt21 = opt21;
        final Switch finalOpt22 = opt22;
        final Switch finalOpt23 = opt23;
        final Switch finalOpt24 = opt24;
        final Switch finalOpt25 = opt25;
        final EditText finalTxte = txte0;
        final EditText finalTxte0 = txte2;
        final Spinner finalCw = cw;
        final EditText finalEdtalpd = edtalpd;
        final EditText finalEdtalpc = edtalpc;
        final Spinner finalCz0 = cz0;
        final Spinner finalCz = cz;
        final Spinner finalCc = cc;

        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // One UPDATE without a WHERE clause, so it rewrites every row of
                    // sys_setting_mst. Free text passes through escapeSql, switches are stored as
                    // the text true or false that the load reads with parseBoolean, spinners are
                    // stored as positions, and curnumb is the only unquoted value. For example, a
                    // shop name of Ali's is stored as 'Ali''s'.
                    if (dbHelper.execSQL(getApplicationContext(), "UPDATE sys_setting_mst " +
                            " SET  slang = '" + s.getSelectedItemPosition() +
                            "',    scur = '" + escapeSql(txtcur.getText().toString().trim()) +
                            "',    scurpart = '" + escapeSql(txtcurpart.getText().toString().trim()) +
                            "',    shopname = '" +escapeSql(txtshopname.getText().toString().trim())+
                            "',    shopnameaddress = '" + escapeSql(finalTxtshopaddres.getText().toString().trim())+
                            "',    shopnamephone = '" +escapeSql(txtshopphone.getText().toString().trim())+

                            "',    opt1 = '" + opt1.isChecked() +
                            "',    opt2 = '" + finalOpt2.isChecked() +
                            "',    opt3 = '" + opt3.isChecked() +

                            "',    opt5 = '" + opt5.isChecked() +
                            "',    opt6 = '" + finalOpt6.isChecked()+
                            "',    outofstock = '" + finalOpt7.isChecked()+
                            "',    reprodect = '" + finalOpt8.isChecked()+
                            "',    showcost = '" + finalOpt9.isChecked()+
                            "',    allowcost = '" + finalOpt10.isChecked()+
                            "',    usaledate = '" + finalOpt11.isChecked()+
                            "',    showpaid = '" + finalOpt12.isChecked()+
                            "',    canpaid = '" + finalOpt13.isChecked()+
                            "',    showimage = '" + finalOpt14.isChecked()+
                            "',    showinvno = '" + finalOpt15.isChecked()+
                            "',    showlistprice = '" + finalOpt16.isChecked()+
                            "',    uintprice = '" + finalOpt17.isChecked()+
                            "',    uintprices = '" + finalOpt18.isChecked()+
                            "',    chgcurrency = '" + finalOpt19.isChecked()+
                            "',    lockfinger = '" + finalOpt20.isChecked()+
                            "',    addtobln = '" + finalOpt21.isChecked()+
                            "',    curcount = '" + finalOpt22.isChecked()+
                            "',    showava = '" + finalOpt23.isChecked()+
                            "',    allowfs = '" + finalOpt24.isChecked()+
                            "',    tottocount = '" + finalOpt25.isChecked()+
                            "',    taxno = '" + escapeSql(toEnglishNumbers(finalTxte.getText().toString()))+
                            "',    comrnumbr = '" + escapeSql(toEnglishNumbers(finalTxte0.getText().toString()))+
                            "',    curnumb = " + finalCw.getSelectedItemPosition()+
                            ",    sysccode = '" + scount.getSelectedItemPosition()+
                            "',    alertpdate = '" + escapeSql(finalEdtalpd.getText().toString())+
                            "',    alertpcount = '" + escapeSql(finalEdtalpc.getText().toString())+
                            "',    imagesize = '" + finalCz0.getSelectedItemPosition()+
                            "',    procol = '" + finalCz.getSelectedItemPosition()+
                            "', logopos = '" + finalCc.getSelectedItemPosition()+"'"

                            )) {
                        // The currency names and every later MPOSStatic field change only after a
                        // successful write, since a failed write returns first.
                        Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                        MPOSStatic.currency = txtcur.getText().toString().trim();
                        MPOSStatic.currencyPartName = txtcurpart.getText().toString().trim();

                    } else {
                        Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                catch (SQLException e)
                {

                    return;
                }

                // The tax number is added to the header only when its trimmed text is longer than
                // one character, so a lone 7 is left out while 12 is added on its own line.
                String extraText2="";

                try {
                    if(finalTxte.getText().toString().trim().length()>1)
                        extraText2="\n"+finalTxte.getText().toString().trim();

                }
                catch (Exception exxx)
                {

                }
                try {
                    // The header is the name, address and phone, one per line, followed by the
                    // optional tax line.
                    MPOSStatic.shopHeader = txtshopname.getText().toString().trim() + "\n" + finalTxtshopaddres.getText().toString().trim() + "\n" + txtshopphone.getText().toString().trim() +extraText2;



                    // Either branch stores the current switch state in the matching MPOSStatic
                    // option.
                    if (opt1.isChecked()) MPOSStatic.option1 = opt1.isChecked();
                    else MPOSStatic.option1 = false;
                    if (finalOpt2.isChecked()) MPOSStatic.option2 = finalOpt2.isChecked();
                    else MPOSStatic.option2 = false;
                    if (opt3.isChecked()) MPOSStatic.option3 = opt3.isChecked();
                    else MPOSStatic.option3 = false;
                    if (opt5.isChecked()) MPOSStatic.option5 = opt5.isChecked();
                    else MPOSStatic.option5 = false;
                    if (finalOpt6.isChecked()) MPOSStatic.option6 = finalOpt6.isChecked();
                    else MPOSStatic.option6 = false;
                    // extraText2 is reused as scratch space, carrying the extraText field, then
                    // the logo position, then the column count, each as text.
                    extraText2 = syssetting.this.extraText;
                    MPOSStatic.extraText = extraText2;
                    extraText2 = String.valueOf(finalCc.getSelectedItemPosition());
                    MPOSStatic.logoPosition = extraText2;
                    extraText2 = String.valueOf(finalCz.getSelectedItemPosition());
                    MPOSStatic.productColumns = extraText2;
                }
                catch (SQLException e)
                {

                    return;
                }
                try {
                    // Maps position to pixel size following imageSizeOptions, where 0 is 16, 1 is
                    // 32, 2 is 48, 3 is 64, 4 is 96 and 5 is 128. Position -1, returned when
                    // nothing is selected, matches none of them and leaves the size unchanged.
                    int ppp = finalCz0.getSelectedItemPosition();
                    if(ppp==0)
                        MPOSStatic.imageSize=16;
                    if(ppp==1)
                        MPOSStatic.imageSize=32;
                    if(ppp==2)
                        MPOSStatic.imageSize=48;
                    if (ppp==3)
                        MPOSStatic.imageSize=64;
                    if(ppp==4)
                        MPOSStatic.imageSize=96;
                    if(ppp==5)
                        MPOSStatic.imageSize=128;
                }
                catch (Exception ex)
                {
                    try {
                        MPOSStatic.imageSize = 32;
                    }catch (SQLException e)
                    {

                        return;
                    }
                }

                try {
                    // The shared flags are copied straight from the switches so other screens see
                    // the new settings without a reload. taxNumber and commercialNumber keep the
                    // digits as typed, while the database gets the converted ones.
                    MPOSStatic.outOfStock = finalOpt7.isChecked();
                    MPOSStatic.reProduct = finalOpt8.isChecked();
                    MPOSStatic.showCost = finalOpt9.isChecked();
                    MPOSStatic.allowCost = finalOpt10.isChecked();

                    MPOSStatic.useSaleDate = finalOpt11.isChecked();
                    MPOSStatic.showPaid = finalOpt12.isChecked();
                    MPOSStatic.canPaid = finalOpt13.isChecked();
                    MPOSStatic.showImage = finalOpt14.isChecked();
                    MPOSStatic.showInvoiceNo = finalOpt15.isChecked();
                    MPOSStatic.showListPrice = finalOpt16.isChecked();
                    MPOSStatic.unitPrice = finalOpt17.isChecked();
                    MPOSStatic.unitPrices = finalOpt18.isChecked();
                    MPOSStatic.changeCurrency = finalOpt19.isChecked();
                    MPOSStatic.lockFinger = finalOpt20.isChecked();
                    MPOSStatic.addToBalance = finalOpt21.isChecked();
                    MPOSStatic.currencyCount = finalOpt22.isChecked();
                    MPOSStatic.showAvailable = finalOpt23.isChecked();
                    MPOSStatic.allowFs = finalOpt24.isChecked();
                    MPOSStatic.taxNumber = finalTxte.getText().toString();
                    MPOSStatic.commercialNumber = finalTxte0.getText().toString();
                    MPOSStatic.alertDate = finalEdtalpd.getText().toString().trim();
                    MPOSStatic.alertCount = finalEdtalpc.getText().toString().trim();
                    // Position equals the count because printCountOptions runs "0" to "5". Saved as
                    // curnumb, which the start-up reads as the decimals the other screens round to.
                    MPOSStatic.h = MPOSStatic.decimalDigits = MPOSStatic.decimalPlaces = MPOSStatic.currencyDigits = Integer.valueOf(finalCw.getSelectedItemPosition()).toString();
                    // Once stored here, the new position is treated as the saved country by the
                    // country listener from now on.
                    MPOSStatic.systemCountryCode = "" + scount.getSelectedItemPosition();
                    MPOSStatic.totalToCount = finalOpt25.isChecked();
                }
                catch (SQLException e)
                {

                    return;
                }


            }
        });
        logo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickLogoImage();
            }
        });

       ttmp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // stampActivity edits the stamp, and the view is refreshed from
                    // MPOSStatic.stampImage right after the start call. A failed start returns
                    // before that refresh.
                    Intent intent=new Intent(getApplicationContext(),stampActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                try {
                    stampView.setImageBitmap(Utils.getImage(MPOSStatic.stampImage));
                }
                catch(Exception e)
                {

                }
            }
        });



        ImageButton b2=findViewById(R.id.butdellogo);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Concatenating null writes the SQL keyword NULL, clearing the logo in every
                // settings row. The view and the shared bytes are cleared only when execSQL
                // reports success.
                if  (dbHelper.execSQL(getApplicationContext(), "UPDATE sys_setting_mst " +
                        " SET  logoimage ="+null)) {

                    logoView.setImageBitmap(null);
                    MPOSStatic.logoImage = null;
                }

            }
        });
        ImageButton b3=findViewById(R.id.butdeltmp);
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Removes every stamp row, and the view and MPOSStatic.stampImage are cleared only
                // if the delete succeeds.
                if  (dbHelper.execSQL(getApplicationContext(), "DELETE FROM sys_invstamp_mst ")) {

                    stampView.setImageBitmap(null);
                    MPOSStatic.stampImage = null;
                }

            }
        });


    }
    /**
     * Replaces each Arabic-Indic digit with its ASCII digit and leaves all other characters, so
     * ١٢٣-٤ becomes 123-4. A null input throws.
     */
    public static String convertNumbersToEnglish(String input) {
        return input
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
    /**
     * Applied to the tax and commercial numbers before they are put into the UPDATE.
     */
    public static String toEnglishNumbers(String input) {
        // تحويل الأرقام العربية إلى إنجليزية
        return convertNumbersToEnglish(input);
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String input) {
        // Example: O'Neil becomes O''Neil, which the database reads back as O'Neil. A null input
        // throws.
        return input.replace("'", "''");
    }

    /**
     * Gives static code a way to call openPropurScreen, and the delete-data listener uses it.
     */
    public static void returnToPropurFrom(syssetting syssettingActivity) {
        // استدعاء دالة openPropurScreen() من داخل الكلاس
        syssettingActivity. openPropurScreen();
    }

    /**
     * Returns the given activity's database helper to static callers.
     */
    public static mpostools getDbHelper(syssetting syssettingActivity) {
        return syssettingActivity.dbHelper;
    }
    /**
     * Request code 100 links the chosen image back to onActivityResult, where the picker's result
     * arrives later.
     */
    public void pickLogoImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks get only the super call.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data == null) return;

            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap;
                try {
                    // decodeStream returns null for content that is not an image, which is handled
                    // below, and the stream is closed in finally whether decoding succeeds or not.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
                    return;
                }

                byte[] originalBytes = Utils.convertBitmapToByteArray(bitmap);
                int originalSize = bitmap.getWidth();

                Bitmap resizedBitmap = bitmap;

                // Only images taller than 240 pixels are scaled, and then to exactly 240 by 240. A
                // 480 by 320 image becomes 240 by 240, while a 1000 by 200 image is kept at full
                // size.
                if (bitmap.getHeight() > 240) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, 240, 240, true);
                }

                // saveLogoImage replaces MPOSStatic.logoImage only when the insert succeeds, so
                // comparing the reference before and after shows whether saving worked. The view
                // then shows the decoded bitmap.
                byte[] previousLogo = MPOSStatic.logoImage;
                saveLogoImage(resizedBitmap);
                if (MPOSStatic.logoImage != previousLogo) {
                    logoView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
                }

            } catch (FileNotFoundException e) {
            }
        }
    }

    /**
     * Converts the bitmap to bytes and stores them with insertImage. The shared logo bytes are
     * replaced only on success, and a thrown exception is swallowed, which leaves them as they
     * were.
     */
    public void saveLogoImage(Bitmap bitmap) {
        try {
            final byte[] byteArray = Utils.convertBitmapToByteArray(bitmap);
            if (dbHelper.insertImage(getApplicationContext(), byteArray)) {
                MPOSStatic.logoImage = byteArray;
            }
        } catch (Exception e) {
        }
    }



}
