/*
 * Opens the adapter's date picker on a tap; the picked date is written back as text into
 * adapter.dateButton.
 */
package melveno.mis.melveno;

import android.view.View;

public class DateButtonClickListener implements  View.OnClickListener{
    public final ItemClickListener itemListener;

    public DateButtonClickListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        itemListener.adapter.ShowDatePicker();
    }
}
