/*
 * Chart marker that rewrites its text for each highlighted entry and positions itself above the
 * touched point.
 */
package chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixranor.kps.R;

/** The bubble over a highlighted value: its amount, "KES 1,234.50". */
public class ChartMarkerView extends MarkerView {
    private final TextView content;

    public ChartMarkerView(Context context) {
        super(context, R.layout.chart_marker_view);
        content = findViewById(R.id.tvContent);
    }

    public void setTextSize(int size) {
        content.setTextSize(size);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before super.refreshContent, which measures the view again so the bubble
        // fits it. Grouping and decimal marks follow the device locale, so 1234.5 reads "KES
        // 1,234.50" in English.
        content.setText("KES " + String.format("%,.2f", e.getY()));
        super.refreshContent(e, highlight);
    }

    /** Centred above the value. */
    @Override
    public MPPointF getOffset() {
        // A 200 by 80 pixel marker gets (-100, -80), which puts its bottom centre on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
