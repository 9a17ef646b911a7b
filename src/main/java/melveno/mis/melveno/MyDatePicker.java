package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date dialog: a DatePicker set to today with OK/back buttons. OK hands the chosen date (month
 * zero-based, as DatePicker gives it) to the listener set with setDateListener; the listener may
 * be set after show(), it is read when OK is pressed.
 */
public class MyDatePicker extends AlertDialog {

    public interface onDateSet {
        void onDate(DatePicker view, int year, int month, int day);
    }

    private final DatePicker datePicker;
    private onDateSet dateListener;

    public MyDatePicker(Context context) {
        super(context);
        datePicker = new DatePicker(context);
        Calendar c = Calendar.getInstance();
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        setView(datePicker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePicker.clearFocus();
                if (dateListener != null) {
                    dateListener.onDate(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.txtback), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setDateListener(onDateSet listener) {
        this.dateListener = listener;
    }
}
