// Stand-in for the contact picker library's screen: lists the phone numbers in the device contacts
// (sorted by name) as a multiple-choice list; the done button returns the ticked ones as a
// TreeSet<SimpleContact> in extra "CP_SELECTED_CONTACTS" with RESULT_OK.
package mx.com.quiin.contactpicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import mx.com.quiin.contactpicker.SimpleContact;

public class ContactPickerActivity extends Activity {

    public static final String CP_SELECTED_CONTACTS = "CP_SELECTED_CONTACTS";
    public static final String CP_EXTRA_SHOW_CHIPS = "CP_EXTRA_SHOW_CHIPS";

    private final List<SimpleContact> contacts = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContacts();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, contacts));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void loadContacts() {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = null;
        try {
            c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (c != null && c.moveToNext()) {
                String number = c.getString(1);
                if (number != null && !number.trim().isEmpty()) {
                    contacts.add(new SimpleContact(c.getString(0), number));
                }
            }
        } catch (RuntimeException e) {
            // no contacts provider or no permission: the list stays empty
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void finishWithSelection() {
        TreeSet<SimpleContact> selected = new TreeSet<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                selected.add(contacts.get(checked.keyAt(i)));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(CP_SELECTED_CONTACTS, selected));
        finish();
    }
}
