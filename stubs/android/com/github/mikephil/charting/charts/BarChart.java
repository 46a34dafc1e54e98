// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

import app.answers.events.AppInfo;

/** Bars from 0 to each entry's value, one colour per entry of a data set. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return data;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    /** The stand-in always widens the x range by half a bar each side, so no bar is cut. */
    public void setFitBars(boolean enabled) {
        // MPAndroidChart widens the range by half a bar only when this is true. Here the flag is
        // stored and never read.
        fitBars = enabled;
    }

    /** Groups the bars of the data sets; see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected float[] xRange() {
        float half = data.getBarWidth() / 2f;
        return new float[]{data.getXMin() - half, data.getXMax() + half};
    }

    /** The bar's rectangle in pixels, through its axis's transformer. */
    private RectF barRect(BarEntry e, float barWidth, AppInfo transformer) {
        RectF r = new RectF(e.getX() - barWidth / 2f, Math.max(e.getY(), 0f), e.getX() + barWidth / 2f, Math.min(e.getY(), 0f));
        transformer.mapRect(r);
        return r;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        AppInfo transformer = getTransformer(YAxis.AxisDependency.LEFT);
        List<IBarDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF r = barRect(e, data.getBarWidth(), transformer);
                if (drawBarShadow) {
                    // The shadow colour is fixed at a translucent black here. MPAndroidChart takes
                    // it from the data set's bar shadow colour.
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(r.left, viewPortHandler.contentRect.top, r.right, viewPortHandler.contentRect.bottom, paint);
                }
                // The highlighted bar itself is painted in the highlight colour here.
                // MPAndroidChart draws a separate highlight over the bar, using the set's
                // highlight alpha.
                paint.setColor(isHighlighted(s, e.getX()) ? set.getHighLightColor() : set.getColor(i));
                canvas.drawRect(r, paint);
                if (set.isDrawValuesEnabled()) {
                    applyText(textPaint, Utils.convertDpToPixel(set.getValueTextSize()), set.getValueTextColor(i), set.getValueTypeface());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : xAxis.getValueFormatter();
                    float y = drawValueAboveBar ? r.top - textPaint.getTextSize() / 3f : r.top + textPaint.getTextSize();
                    canvas.drawText(formatter.getBarLabel(e), r.centerX(), y, textPaint);
                }
            }
        }
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        for (IBarDataSet set : data.getDataSets()) {
            colors.add(set.getColor(0));
            labels.add(set.getLabel());
        }
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight, Entry entry) {
        MPPointD p = getTransformer(YAxis.AxisDependency.LEFT).mapPoint(entry.getX(), entry.getY());
        return new float[]{(float) p.x, (float) p.y};
    }
}
