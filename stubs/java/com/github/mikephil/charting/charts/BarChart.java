// Stand-in for MPAndroidChart's BarChart: a View that draws one bar per entry (height from zero to
// the entry's y value, coloured from its data set), the values above the bars, the x labels from the
// axis formatter, the legend and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawGridBackground = true;
    private String noDataText = "No chart data available.";

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Nothing zooms here: the chart is drawn whole. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static String format(float v) {
        if (v == Math.round(v)) {
            return String.valueOf(Math.round(v));
        }
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2f, h / 2f, textPaint);
            return;
        }
        float pad = dp(8);

        // bottom band: legend (unless drawn inside) and description
        float legendText = dp(legend.getTextSize());
        float legendRow = Math.max(legendText, dp(legend.getFormSize())) + dp(4);
        boolean legendOutside = legend.isEnabled() && !legend.isDrawInsideEnabled();
        int legendRows = legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? data.getDataSetCount() : 1;
        float legendHeight = legendOutside ? legendRow * legendRows : 0;
        float descText = dp(description.getTextSize());
        float top = pad;
        float bottomBand = description.isEnabled() ? descText + dp(4) : 0;
        if (legendOutside && legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            top += legendHeight;
        } else if (legendOutside) {
            bottomBand = Math.max(bottomBand, legendHeight);
        }

        float maxValueText = 0;
        for (BarDataSet set : data.getDataSets()) {
            maxValueText = Math.max(maxValueText, dp(set.getValueTextSize()));
        }
        float labelText = dp(xAxis.getTextSize());
        float left = pad;
        float right = w - pad;
        float chartTop = top + maxValueText + dp(2);
        float chartBottom = h - pad - bottomBand - labelText - dp(xAxis.getYOffset()) - dp(2);
        if (chartBottom <= chartTop || right <= left) {
            return;
        }

        // value ranges
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float xFrom = minX - 0.5f;
        float xTo = maxX + 0.5f;
        if (maxY == minY) {
            maxY = minY + 1;
        }
        float unit = (right - left) / (xTo - xFrom);
        float zeroY = chartBottom - (0 - minY) / (maxY - minY) * (chartBottom - chartTop);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, chartTop, right, chartBottom, paint);
        }

        // bars and their values
        RectF bar = new RectF();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - xFrom) * unit;
                float half = data.getBarWidth() * unit / 2f;
                float y = chartBottom - (e.getY() - minY) / (maxY - minY) * (chartBottom - chartTop);
                bar.set(cx - half, Math.min(y, zeroY), cx + half, Math.max(y, zeroY));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                float ty = e.getY() >= 0 ? bar.top - dp(2) : bar.bottom + textPaint.getTextSize();
                canvas.drawText(format(e.getY()), cx, ty, textPaint);
            }
        }

        // zero line
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(left, zeroY, right, zeroY, paint);

        // x labels, one per bar position
        textPaint.setTextSize(labelText);
        textPaint.setColor(Color.BLACK);
        float labelY = chartBottom + dp(xAxis.getYOffset()) + labelText;
        int drawn = 0;
        for (int x = (int) Math.ceil(minX); x <= maxX && drawn < Math.max(1, xAxis.getLabelCount()); x++, drawn++) {
            canvas.drawText(xAxis.labelFor(x), left + (x - xFrom) * unit, labelY, textPaint);
        }

        // description, bottom right
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setTextSize(descText);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, h - pad, textPaint);
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, left, right, legend.isDrawInsideEnabled() ? chartTop : top - legendHeight,
                    legend.isDrawInsideEnabled() ? chartBottom : h - pad, legendRow);
        }
    }

    private void drawLegend(Canvas canvas, float left, float right, float top, float bottom, float row) {
        float form = dp(legend.getFormSize());
        float space = dp(legend.getXEntrySpace());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float total = 0;
        for (BarDataSet set : data.getDataSets()) {
            float entry = form + dp(4) + textPaint.measureText(String.valueOf(set.getLabel()));
            total = vertical ? Math.max(total, entry) : total + entry + space;
        }
        float x0;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                x0 = right - total;
                break;
            case CENTER:
                x0 = (left + right - total) / 2f;
                break;
            default:
                x0 = left;
        }
        int rows = vertical ? data.getDataSetCount() : 1;
        float y0 = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? top
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER
                ? (top + bottom - rows * row) / 2f : bottom - rows * row;
        float x = x0;
        float y = y0;
        for (BarDataSet set : data.getDataSets()) {
            float cy = y + row / 2f;
            paint.setColor(set.getColor(0));
            paint.setStyle(Paint.Style.FILL);
            switch (legend.getForm()) {
                case NONE:
                case EMPTY:
                    break;
                case CIRCLE:
                    canvas.drawCircle(x + form / 2f, cy, form / 2f, paint);
                    break;
                case LINE:
                    paint.setStrokeWidth(dp(3));
                    canvas.drawLine(x, cy, x + form, cy, paint);
                    break;
                default:
                    canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, paint);
            }
            String label = String.valueOf(set.getLabel());
            float tx = x + form + dp(4);
            canvas.drawText(label, tx, cy + textPaint.getTextSize() / 3f, textPaint);
            if (vertical) {
                y += row;
            } else {
                x = tx + textPaint.measureText(label) + space;
            }
        }
    }
}
