// Stand-in for MPAndroidChart's Description: the small text drawn in the chart's bottom-right corner.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "Description Label";
    private boolean enabled = true;
    private float textSize = 8f;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
