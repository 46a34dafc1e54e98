// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** A data set drawn on x/y axes, with the colour its highlighted entry takes. */
public abstract class BarLineScatterCandleBubbleDataSet<T extends Entry> extends DataSet<T> {
    private int highLightColor = Color.rgb(255, 187, 115);

    public BarLineScatterCandleBubbleDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }
}
