package melveno.mis.melveno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the backup list: file name and date.
 */
public class backuplistadapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<backuplistdata> items;

    public backuplistadapter(Context context, ArrayList<backuplistdata> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public backuplistdata getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.backuplistview_item, parent, false);
        }
        backuplistdata item = items.get(position);
        ((TextView) view.findViewById(R.id.txtbackupname)).setText(item.getfilename());
        ((TextView) view.findViewById(R.id.txtbackupdate)).setText(item.getfiledate());
        return view;
    }
}
