// Stand-in for MPAndroidChart's XAxis: the labels under the bars and how they are drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis {

    private IndexAxisValueFormatter valueFormatter;
    private float textSize = 10f;
    private int labelCount = 6;
    private float yOffset = 5f;

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The label text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The gap in dp between the bars and the labels. */
    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }

    /** The text of the label at axis value x: the formatter's label, else the number. */
    public String labelFor(float x) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(x);
        }
        return x == Math.round(x) ? String.valueOf(Math.round(x)) : String.valueOf(x);
    }
}
