package melveno.mis.melveno;

import android.view.View;

/**
 * Opens the adapter's date picker, which writes the chosen date into adapter.dateButton.
 */
public class SupItemDatePickerClickListener implements View.OnClickListener {

    public final ItemClickListener itemListener;

    public SupItemDatePickerClickListener(ItemClickListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public void onClick(View v) {

            itemListener.adapter.ShowDatePicker();

        }
    }
