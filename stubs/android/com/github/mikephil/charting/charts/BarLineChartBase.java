// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;

import app.answers.events.AppInfo;

/**
 * A chart on x/y axes. Values map to pixels through the tree's Transformer copy (AppInfo, kind 1),
 * one per y axis; the axes and their labels are drawn plainly.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final XAxis xAxis = new XAxis();
    protected final AppInfo leftTransformer = new AppInfo(viewPortHandler);
    protected final AppInfo rightTransformer = new AppInfo(viewPortHandler);
    protected boolean pinchZoom;
    protected boolean doubleTapToZoom = true;
    protected boolean scaleYEnabled = true;
    protected boolean drawGridBackground;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AppInfo getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** The stand-in never zooms, so fitting the screen is redrawing it. */
    public void fitScreen() {
        invalidate();
    }

    /** x range shown; subclasses widen it (bars by half a bar each side). */
    protected float[] xRange() {
        return new float[]{data.getXMin(), data.getXMax()};
    }

    @Override
    protected float[] axisOffsets() {
        float label = Utils.convertDpToPixel(40f);
        return new float[]{
                axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? label : 0f,
                axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? label : 0f,
                xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? xAxis.getTextSize() * 2f : 0f};
    }

    /** Sets up both transformers for the current size and ranges. */
    protected void prepareTransformers() {
        float[] x = xRange();
        xAxis.calculate(x[0], x[1]);
        float yMin = Math.min(0f, data.getYMin());
        float yMax = Math.max(0f, data.getYMax());
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            axis.calculate(yMin, yMax);
            AppInfo transformer = getTransformer(axis.getAxisDependency());
            transformer.updateScale(xAxis.getAxisMinimum(), xAxis.getAxisMaximum() - xAxis.getAxisMinimum(),
                    axis.getAxisMaximum() - axis.getAxisMinimum(), axis.getAxisMinimum());
            transformer.resetMatrix();
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        prepareTransformers();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(viewPortHandler.contentRect, paint);
        }
        drawYAxis(canvas, axisLeft, viewPortHandler.contentRect.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, viewPortHandler.contentRect.right, Paint.Align.LEFT);
        drawXAxis(canvas);
        drawValues(canvas);
    }

    protected abstract void drawValues(Canvas canvas);

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        AppInfo transformer = getTransformer(axis.getAxisDependency());
        paint.setStrokeWidth(1f);
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, viewPortHandler.contentRect.top, lineX, viewPortHandler.contentRect.bottom, paint);
        }
        applyText(textPaint, axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
        textPaint.setTextAlign(align);
        int count = axis.getLabelCount();
        float step = (axis.getAxisMaximum() - axis.getAxisMinimum()) / (count - 1);
        float gap = Utils.convertDpToPixel(4f);
        for (int i = 0; i < count; i++) {
            float value = axis.getAxisMinimum() + i * step;
            MPPointD p = transformer.mapPoint(xAxis.getAxisMinimum(), value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(viewPortHandler.contentRect.left, (float) p.y, viewPortHandler.contentRect.right, (float) p.y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis),
                        align == Paint.Align.RIGHT ? lineX - gap : lineX + gap, (float) p.y + axis.getTextSize() / 3f, textPaint);
            }
        }
    }

    /** One label per whole step of the granularity across the x range. */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float bottom = viewPortHandler.contentRect.bottom;
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(viewPortHandler.contentRect.left, bottom, viewPortHandler.contentRect.right, bottom, paint);
        }
        if (!xAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyText(textPaint, xAxis.getTextSize(), xAxis.getTextColor(), xAxis.getTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float step = Math.max(xAxis.getGranularity(), (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) / xAxis.getLabelCount());
        float first = (float) Math.ceil(xAxis.getAxisMinimum() / step) * step;
        for (float value = first; value <= xAxis.getAxisMaximum(); value += step) {
            MPPointD p = leftTransformer.mapPoint(value, 0f);
            int saved = canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), (float) p.x, bottom + xAxis.getTextSize());
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(value, xAxis), (float) p.x, bottom + xAxis.getTextSize() * 1.5f, textPaint);
            canvas.restoreToCount(saved);
        }
    }
}
