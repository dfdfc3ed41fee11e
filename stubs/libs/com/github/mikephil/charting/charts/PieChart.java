// Stand-in for MPAndroidChart (com.github.mikephil.charting): a small stand-in, not the library.
// Draws the first data set as a ring of slices, with each slice's label listed beside it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws the first set's slices clockwise from the top, lists a swatch and label per entry to the
 * right, then covers the centre with a white hole; unlike MPAndroidChart, no values or labels are
 * drawn on the slices.
 */
public class PieChart extends Chart<PieData> {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float holeRadiusPercent = 50f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Radius of the hole, in percent of the pie's radius (0 = full pie). */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = Math.max(0f, Math.min(95f, percent));
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSets().get(0);
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += Math.max(0f, e.getValue());
        }
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float diameter = Math.min(height, width / 2f) - dp(8);
        float cx = getPaddingLeft() + dp(4) + diameter / 2f;
        float cy = getPaddingTop() + height / 2f;
        RectF oval = new RectF(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
        float start = -90f;
        float legendX = cx + diameter / 2f + dp(16);
        float lineHeight = dp(18);
        float legendY = cy - (set.getEntryCount() - 1) * lineHeight / 2f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            slicePaint.setColor(set.getColor(i));
            if (total > 0f && e.getValue() > 0f) {
                float sweep = e.getValue() / total * 360f;
                canvas.drawArc(oval, start, sweep, true, slicePaint);
                start += sweep;
            }
            float y = legendY + i * lineHeight;
            canvas.drawRect(legendX, y - dp(8), legendX + dp(8), y, slicePaint);
            canvas.drawText(e.getLabel() == null ? "" : e.getLabel(), legendX + dp(12), y, textPaint);
        }
        if (holeRadiusPercent > 0f) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, diameter / 2f * holeRadiusPercent / 100f, slicePaint);
        }
    }
}
