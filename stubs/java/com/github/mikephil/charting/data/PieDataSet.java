// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie, its label and colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFFFFFFFF;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    /** The colour of the slice at the given index; the colours repeat. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** The sum of all slice values. */
    public float getYValueSum() {
        float sum = 0;
        for (PieEntry e : entries) {
            sum += e.getValue();
        }
        return sum;
    }
}
