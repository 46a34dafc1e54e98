// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart view: holds its data, description, legend, marker and highlight, and draws them plainly
 * on its Canvas (no zooming, dragging or animation). Subclasses draw the data itself.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T data;
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected IMarker marker;
    protected boolean drawMarkers = true;
    protected String noDataText = "No chart data available.";
    protected Highlight[] highlighted;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Recomputes the data's ranges after it changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    /** Highlights the value at x in the given data set; a negative index clears the highlight. */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(dataSetIndex < 0 ? null : new Highlight(x, Float.NaN, dataSetIndex));
    }

    public void highlightValue(Highlight highlight) {
        highlighted = highlight == null || data == null || data.getEntryForHighlight(highlight) == null
                ? null : new Highlight[]{highlight};
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        return highlighted != null && highlighted[0].getDataSetIndex() == dataSetIndex && highlighted[0].getX() == x;
    }

    /**
     * Children get no layout here, unlike MPAndroidChart, which lays each child out over the
     * chart's bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also gets the no-data text here; MPAndroidChart shows it only when
        // data is null.
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(Utils.convertDpToPixel(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float pad = Utils.convertDpToPixel(8f);
        float legendHeight = legend.isEnabled() ? legend.getTextSize() * 2f : 0f;
        float[] offsets = axisOffsets();
        viewPortHandler.setChartDimens(getWidth(), getHeight(), pad + offsets[0], pad,
                pad + offsets[1], pad + offsets[2] + legendHeight);
        drawData(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        if (drawMarkers && marker != null && highlighted != null) {
            Entry e = data.getEntryForHighlight(highlighted[0]);
            float[] pos = getMarkerPosition(highlighted[0], e);
            marker.refreshContent(e, highlighted[0]);
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** Room the axes take on the left, right and bottom. */
    protected float[] axisOffsets() {
        return new float[3];
    }

    protected abstract void drawData(Canvas canvas);

    /** The colours and labels of the legend. */
    protected abstract void collectLegend(List<Integer> colors, List<String> labels);

    /** Where the marker of a highlighted entry goes. */
    protected abstract float[] getMarkerPosition(Highlight highlight, Entry entry);

    protected void applyText(Paint p, float size, int color, android.graphics.Typeface typeface) {
        p.setTextSize(size);
        p.setColor(color);
        p.setTypeface(typeface);
    }

    /**
     * Forms other than NONE and CIRCLE, LINE included, are drawn as squares here, while
     * MPAndroidChart draws LINE as a line.
     */
    protected void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collectLegend(colors, labels);
        applyText(textPaint, legend.getTextSize(), legend.getTextColor(), legend.getTypeface());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = legend.getTextSize();
        float space = Utils.convertDpToPixel(legend.getXEntrySpace());
        float x = Utils.convertDpToPixel(8f);
        float y = getHeight() - form;
        for (int i = 0; i < labels.size(); i++) {
            if (legend.getForm() == Legend.LegendForm.NONE) {
                form = 0f;
            }
            paint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2f, y - form / 2f, form / 2f, paint);
            } else if (form > 0f) {
                canvas.drawRect(x, y - form, x + form, y, paint);
            }
            x += form + space / 2f;
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, x, y, textPaint);
            x += textPaint.measureText(label) + space;
        }
    }

    /**
     * Description offsets are ignored: the text sits 8dp from the side and 4dp above the bottom,
     * while MPAndroidChart places it from the content edges by its x and y offsets.
     */
    protected void drawDescription(Canvas canvas) {
        String text = description.getText();
        if (!description.isEnabled() || text == null || text.isEmpty()) {
            return;
        }
        applyText(textPaint, description.getTextSize(), description.getTextColor(), description.getTypeface());
        textPaint.setTextAlign(description.getTextAlign());
        float x = description.getTextAlign() == Paint.Align.CENTER ? getWidth() / 2f
                : description.getTextAlign() == Paint.Align.LEFT ? Utils.convertDpToPixel(8f) : getWidth() - Utils.convertDpToPixel(8f);
        canvas.drawText(text, x, getHeight() - Utils.convertDpToPixel(4f), textPaint);
    }
}
