// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** One slice per entry, its angle in proportion to the value, from the rotation angle clockwise. */
public class PieChart extends Chart<PieData> {
    private int holeColor = Color.WHITE;
    private float rotationAngle = 270f;
    private boolean drawSlicesUnderHole;
    private boolean drawHole = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private final RectF circleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        drawSlicesUnderHole = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    /** Values are written as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** Angle of the middle of a slice, in degrees. */
    private float midAngle(IPieDataSet set, int index, float total) {
        float angle = rotationAngle;
        for (int i = 0; i < index; i++) {
            angle += set.getEntryForIndex(i).getY() / total * 360f;
        }
        return angle + set.getEntryForIndex(index).getY() / total * 180f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = data.getDataSet();
        float total = data.getYValueSum();
        if (total <= 0f) {
            return;
        }
        RectF c = viewPortHandler.contentRect;
        float radius = Math.min(c.width(), c.height()) / 2f;
        circleBox.set(c.centerX() - radius, c.centerY() - radius, c.centerX() + radius, c.centerY() + radius);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(circleBox, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(c.centerX(), c.centerY(), radius / 2f, paint);
        }
        ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : new ValueFormatter() {
        };
        float textRadius = drawHole ? radius * 0.75f : radius * 0.6f;
        float valueRadius = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? radius * 1.1f : textRadius;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            double mid = Math.toRadians(midAngle(set, i, total));
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float lineY = c.centerY() + sin * textRadius;
            if (set.isDrawValuesEnabled()) {
                applyText(textPaint, Utils.convertDpToPixel(set.getValueTextSize()), set.getValueTextColor(i), set.getValueTypeface());
                float value = usePercentValues ? e.getY() / total * 100f : e.getY();
                canvas.drawText(formatter.getPieLabel(value, e), c.centerX() + cos * valueRadius, c.centerY() + sin * valueRadius, textPaint);
                lineY += textPaint.getTextSize();
            }
            if (drawEntryLabels && e.getLabel() != null) {
                applyText(textPaint, Utils.convertDpToPixel(10f), entryLabelColor, null);
                canvas.drawText(e.getLabel(), c.centerX() + cos * textRadius, lineY, textPaint);
            }
        }
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        IPieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntryForIndex(i).getLabel());
        }
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight, Entry entry) {
        RectF c = viewPortHandler.contentRect;
        float radius = Math.min(c.width(), c.height()) / 2f;
        double mid = Math.toRadians(midAngle(data.getDataSet(), (int) highlight.getX(), data.getYValueSum()));
        return new float[]{c.centerX() + (float) Math.cos(mid) * radius / 2f, c.centerY() + (float) Math.sin(mid) * radius / 2f};
    }
}
