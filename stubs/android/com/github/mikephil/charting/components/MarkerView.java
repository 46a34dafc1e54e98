// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

/** A marker made from a layout: subclasses fill its views in refreshContent. */
public class MarkerView extends RelativeLayout implements IMarker {
    private MPPointF offset = new MPPointF(0f, 0f);
    private WeakReference<Chart> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    private void measureAndLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setOffset(MPPointF offset) {
        this.offset = offset;
    }

    @Override
    public MPPointF getOffset() {
        return offset;
    }

    /** The chart whose bounds keep the marker inside. */
    public void setChartView(Chart chart) {
        chartView = new WeakReference<>(chart);
    }

    public Chart getChartView() {
        return chartView == null ? null : chartView.get();
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        float x = offset.x;
        float y = offset.y;
        Chart chart = getChartView();
        if (posX + x < 0) {
            x = -posX;
        } else if (chart != null && posX + getWidth() + x > chart.getWidth()) {
            x = chart.getWidth() - posX - getWidth();
        }
        if (posY + y < 0) {
            y = -posY;
        } else if (chart != null && posY + getHeight() + y > chart.getHeight()) {
            y = chart.getHeight() - posY - getHeight();
        }
        // Returns a new point on each call, unlike MPAndroidChart's MarkerView, which refills and
        // returns one point object it keeps, so a caller here may hold on to the result.
        return new MPPointF(x, y);
    }

    /** Subclasses set their texts first, then call this to measure again. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF shift = getOffsetForDrawingAtPoint(posX, posY);
        int saved = canvas.save();
        canvas.translate(posX + shift.x, posY + shift.y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
