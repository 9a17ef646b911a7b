// Stand-in for MPAndroidChart's IndexAxisValueFormatter: axis value i shows the i-th label.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter {

    private final List<String> values;

    public IndexAxisValueFormatter() {
        this.values = new ArrayList<>();
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values == null ? new ArrayList<String>() : new ArrayList<>(values);
    }

    public IndexAxisValueFormatter(String[] values) {
        this.values = new ArrayList<>();
        if (values != null) {
            for (String v : values) {
                this.values.add(v);
            }
        }
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.size() && values.get(index) != null ? values.get(index) : "";
    }
}
