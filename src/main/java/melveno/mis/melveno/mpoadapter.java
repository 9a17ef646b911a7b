package melveno.mis.melveno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the store-transfer file picker (athninv): file name and modified date.
 */
public class mpoadapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<mpodata> items;

    public mpoadapter(Context context, ArrayList<mpodata> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.language));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public mpodata getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.mpolistview_item, null);
        }
        TextView name = (TextView) view.findViewById(R.id.txtfilename);
        TextView date = (TextView) view.findViewById(R.id.txtfiledate);
        name.setText(items.get(position).getname());
        date.setText(items.get(position).getdate());
        return view;
    }
}
