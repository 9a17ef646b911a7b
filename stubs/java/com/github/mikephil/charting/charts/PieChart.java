// Stand-in for MPAndroidChart's PieChart: a View that draws one slice per entry (angle in proportion
// to its value, coloured from the data set) with its value, a centre hole holding the centre text,
// a legend of the slice labels and the description.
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
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText = "";
    private final float holeRadiusPercent = 50f;
    private String noDataText = "No chart data available.";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static String format(float v) {
        if (v == Math.round(v)) {
            return String.valueOf(Math.round(v));
        }
        return String.format(Locale.US, "%.2f", v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntryCount() == 0 || set.getYValueSum() <= 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2f, h / 2f, textPaint);
            return;
        }
        float pad = dp(8);

        // legend rows (one entry per slice) laid out first, to know the space they take
        textPaint.setTextSize(dp(legend.getTextSize()));
        float form = dp(legend.getFormSize());
        float row = Math.max(textPaint.getTextSize(), form) + dp(4);
        List<Integer> rowStarts = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float x = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float entry = form + dp(4) + textPaint.measureText(String.valueOf(set.getEntryForIndex(i).getLabel()));
            if (rowStarts.isEmpty() || vertical || x + entry > w - 2 * pad) {
                if (!rowWidths.isEmpty()) {
                    rowWidths.set(rowWidths.size() - 1, x);
                }
                rowStarts.add(i);
                rowWidths.add(0f);
                x = 0;
            }
            x += entry + dp(legend.getXEntrySpace());
        }
        rowWidths.set(rowWidths.size() - 1, x);
        boolean legendOutside = legend.isEnabled() && !legend.isDrawInsideEnabled();
        float legendHeight = legend.isEnabled() ? row * rowStarts.size() : 0;
        float descHeight = description.isEnabled() ? dp(description.getTextSize()) + dp(4) : 0;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;

        float top = pad + (legendOutside && legendTop ? legendHeight : 0);
        float bottom = h - pad - Math.max(descHeight, legendOutside && !legendTop ? legendHeight : 0);
        float radius = Math.min(w - 2 * pad, bottom - top) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        // slices and values
        float sum = set.getYValueSum();
        float start = 270f;
        float holeR = radius * holeRadiusPercent / 100f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            if (value <= 0) {
                continue;
            }
            float sweep = value / sum * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            double mid = Math.toRadians(start + sweep / 2f);
            float r = (radius + holeR) / 2f;
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            canvas.drawText(format(value), cx + (float) (Math.cos(mid) * r),
                    cy + (float) (Math.sin(mid) * r) + textPaint.getTextSize() / 3f, textPaint);
            start += sweep;
        }

        // hole and centre text
        if (holeR > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeR, paint);
            textPaint.setTextSize(dp(12));
            textPaint.setColor(Color.BLACK);
            canvas.drawText(centerText.toString(), cx, cy + textPaint.getTextSize() / 3f, textPaint);
        }

        // description, bottom right
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description.getText(), w - pad, h - pad, textPaint);
        }

        // legend: one coloured mark and label per slice
        if (legend.isEnabled()) {
            textPaint.setTextSize(dp(legend.getTextSize()));
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(Color.BLACK);
            float y = legendTop ? pad : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER
                    ? (h - legendHeight) / 2f : h - pad - legendHeight;
            for (int r = 0; r < rowStarts.size(); r++) {
                int from = rowStarts.get(r);
                int to = r + 1 < rowStarts.size() ? rowStarts.get(r + 1) : set.getEntryCount();
                float rw = rowWidths.get(r);
                float lx = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? w - pad - rw
                        : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                        ? (w - rw) / 2f : pad;
                float my = y + row / 2f;
                for (int i = from; i < to; i++) {
                    paint.setColor(set.getColor(i));
                    if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                        canvas.drawCircle(lx + form / 2f, my, form / 2f, paint);
                    } else if (legend.getForm() != Legend.LegendForm.NONE && legend.getForm() != Legend.LegendForm.EMPTY) {
                        canvas.drawRect(lx, my - form / 2f, lx + form, my + form / 2f, paint);
                    }
                    String label = String.valueOf(set.getEntryForIndex(i).getLabel());
                    float tx = lx + form + dp(4);
                    canvas.drawText(label, tx, my + textPaint.getTextSize() / 3f, textPaint);
                    lx = tx + textPaint.measureText(label) + dp(legend.getXEntrySpace());
                }
                y += row;
            }
        }
    }
}
