// Stand-in for MPAndroidChart's Legend: where the series names are drawn and how.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside;
    private boolean enabled = true;
    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        this.verticalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        this.horizontalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setOrientation(LegendOrientation value) {
        this.orientation = value;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setDrawInside(boolean value) {
        this.drawInside = value;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setForm(LegendForm value) {
        this.form = value;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Size of the colour mark in dp. */
    public void setFormSize(float value) {
        this.formSize = value;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Label text size in dp. */
    public void setTextSize(float value) {
        this.textSize = value;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Space between entries in dp. */
    public void setXEntrySpace(float value) {
        this.xEntrySpace = value;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
