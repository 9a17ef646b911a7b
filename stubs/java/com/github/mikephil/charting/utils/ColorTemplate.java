// Stand-in for MPAndroidChart's ColorTemplate: a ready-made set of bar colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Five bright colours: orange, yellow, green, blue, pink. */
    public static final int[] JOYFUL_COLORS = {
            0xFFF28C28, 0xFFF2D22E, 0xFF5CB85C, 0xFF3B8EDB, 0xFFE8488A
    };

    private ColorTemplate() {
    }
}
