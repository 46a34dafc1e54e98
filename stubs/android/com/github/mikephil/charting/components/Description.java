// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

/** A text drawn in a corner of the chart. */
public class Description extends ComponentBase {
    /**
     * Starts empty here; MPAndroidChart's default is "Description Label".
     */
    private String text = "";
    private Paint.Align textAlign = Paint.Align.RIGHT;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }
}
