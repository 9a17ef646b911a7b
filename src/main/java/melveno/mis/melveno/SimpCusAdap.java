package melveno.mis.melveno;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the customer / supplier / account AutoCompleteTextViews. Unlike the plain
 * ArrayAdapter (which matches the start of the text) a name is offered when it contains the typed
 * text anywhere, case-insensitively.
 */
public class SimpCusAdap extends ArrayAdapter<String> {

    public final List<String> allNames;
    public final List<String> shownNames;
    public Filter containsFilter;

    public SimpCusAdap(Context context, int layoutRes, String[] items) {
        this(context, layoutRes, new ArrayList<String>());
        if (items != null) {
            for (String s : items) {
                if (s != null) {
                    allNames.add(s);
                }
            }
        }
        shownNames.addAll(allNames);
    }

    private SimpCusAdap(Context context, int layoutRes, ArrayList<String> shown) {
        super(context, layoutRes, shown);
        shownNames = shown;
        allNames = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        if (containsFilter == null) {
            containsFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<String> found = new ArrayList<>();
                    if (constraint == null || constraint.toString().trim().length() == 0) {
                        found.addAll(allNames);
                    } else {
                        String text = constraint.toString().trim().toLowerCase(Locale.getDefault());
                        for (String name : allNames) {
                            if (name.toLowerCase(Locale.getDefault()).contains(text)) {
                                found.add(name);
                            }
                        }
                    }
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownNames.clear();
                    if (results.values != null) {
                        shownNames.addAll((List<String>) results.values);
                    }
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return resultValue == null ? "" : resultValue.toString();
                }
            };
        }
        return containsFilter;
    }
}
