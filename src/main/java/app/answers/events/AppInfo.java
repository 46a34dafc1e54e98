/*
 * Serves two uses, chosen by constructor. Kind 0 holds device and app metadata for session events
 * and describes itself in toString. Kind 1 maps chart points and rectangles between value space
 * and screen space through a ViewPortHandler. updateScale builds the value matrix and resetMatrix
 * the offset matrix; until they run, both are identity. Forward mapping applies the value, touch
 * and offset matrices in that order, and inversion applies their inverses in reverse order. The
 * mapping methods share buffers, so an instance cannot map from two threads at once.
 */
package app.answers.events;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class AppInfo {
    /** 0 for event metadata, 1 for a point transformer. */
    public final int kind;

    public String appBundleId;
    public String executionId;
    public String installationId;
    public Boolean limitAdTrackingEnabled;
    public String betaDeviceToken;
    public String buildId;
    public String osVersion;
    public String deviceModel;
    public String appVersionCode;
    public String appVersionName;

    /** Result of toString(), built on first use. */
    public String cachedDescription;

    /**
     * Metadata constructor: kind is 0 and every chart field stays null.
     */
    public AppInfo(String appBundleId, String executionId, String installationId, Boolean limitAdTrackingEnabled, String betaDeviceToken, String buildId, String osVersion, String deviceModel, String appVersionCode, String appVersionName) {
        this.kind = 0;
        this.appBundleId = appBundleId;
        this.executionId = executionId;
        this.installationId = installationId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        this.betaDeviceToken = betaDeviceToken;
        this.buildId = buildId;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                // The description is built once and cached, so later changes to the public fields
                // do not show in toString.
                if(cachedDescription == null) {
                    cachedDescription = "appBundleId=" + this.appBundleId + ", executionId=" + this.executionId + ", installationId=" + this.installationId + ", limitAdTrackingEnabled=" + this.limitAdTrackingEnabled  + ", betaDeviceToken=" + this.betaDeviceToken + ", buildId=" + this.buildId + ", osVersion=" + this.osVersion + ", deviceModel=" + this.deviceModel + ", appVersionCode=" + this.appVersionCode + ", appVersionName=" + this.appVersionName;}
                return cachedDescription;
            // Kind 1 falls back to Object.toString.
            default:
                return super.toString();
        }
    }
    public ViewPortHandler scale;

    /**
     * Value matrix, set up by updateScale().
     */
    public Matrix glyphToScreen;

    /**
     * Offset matrix, set up by resetMatrix().
     */
    public Matrix screenToGlyph;

    /**
     * Scratch matrix used while inverting points.
     */
    public Matrix screenToScale;

    /**
     * Chart constructor: every matrix starts as identity, and screenPoint holds x and y for the
     * single-point methods.
     */
    public AppInfo(ViewPortHandler scale) {
        kind = 1;
        glyphToScreen = new Matrix();
        screenToScale = new Matrix();
        invertMatrix = new float[1];
        glyphMid = new float[1];
        invertM = new float[1];
        matrixTrans = new float[1];
        screenToGlyph = new Matrix();
        screenPoint = new float[2];
        invertedMatrix = new Matrix();
        inverseMatrix = new Matrix();
        this.scale = scale;
    }

    /**
     * Parameter order is minX, rangeX, rangeY, minY. Example: content 400 px wide with rangeX 100
     * gives 4 px per unit, so minX + 25 maps to x 100. A range of 0 makes the ratio infinite, and
     * it is set to 0, so every value collapses to one coordinate. The y scale is negated because
     * screen y grows downward.
     */
    public final void updateScale(float minX, float rangeX, float rangeY, float minY) {
        float widthScreen = this.scale.contentWidth();
        float heightScreen = this.scale.contentRect.height();

        float widthRatio = widthScreen / rangeX;
        float heightRatio = heightScreen / rangeY;
        if(Float.isInfinite(widthRatio)) widthRatio = 0;
        if(Float.isInfinite(heightRatio)) heightRatio = 0;

        glyphToScreen.reset();
        glyphToScreen.postTranslate(-minX, -minY);
        glyphToScreen.postScale(widthRatio, -heightRatio);
    }

    /**
     * Buffer holding the single point being mapped.
     */
    public float[] screenPoint;

    /**
     * Maps in place; vertices holds x,y pairs.
     */
    public final void mapPoints(float[] vertices) {
        glyphToScreen.mapPoints(vertices);
        scale.touchMatrix.mapPoints(vertices);
        screenToGlyph.mapPoints(vertices);
    }

    /**
     * Maps a point through the value, touch and offset matrices.
     * @return the mapped point
     */
    public final MPPointD mapPoint(float x, float y) {
        // screenPoint is reused, so the result is copied into a pooled MPPointD before returning.
        final float[] screenPoint = this.screenPoint;
        screenPoint[0] = x;
        screenPoint[1] = y;
        mapPoints(screenPoint);
        return MPPointD.obtain(screenPoint[0], screenPoint[1]);
    }

    /**
     * Maps a point back through the inverted matrices.
     * @return the inverted point
     */
    public final MPPointD invertPoint(float x, float y) {
        final MPPointD point = MPPointD.obtain(0.0, 0.0);
        invertPointInto(x, y, point);
        return point;
    }

    /**
     * Maps a point back through the inverted matrices and stores it in the given point.
     */
    public final void invertPointInto(float x, float y, MPPointD dest) {
        final float[] screenPoint = this.screenPoint;
        screenPoint[0] = x;
        screenPoint[1] = y;
        invertPoints(screenPoint);
        dest.x = screenPoint[0];
        dest.y = screenPoint[1];
    }

    public final void invertPoints(float[] vertices) {
        // Undoes mapPoints by applying the inverse of each matrix in reverse order, with
        // screenToScale as scratch for each inverse. If a matrix has no inverse, invert returns
        // false and leaves the scratch matrix as it was.
        screenToScale.reset();
        screenToGlyph.invert(screenToScale);
        screenToScale.mapPoints(vertices);
        scale.touchMatrix.invert(screenToScale);
        screenToScale.mapPoints(vertices);
        glyphToScreen.invert(screenToScale);
        screenToScale.mapPoints(vertices);
    }

    /**
     * Moves the origin to the content's left edge and bottom. For example, left 20, chart height
     * 500 and bottom offset 30 put the origin at (20, 470); with updateScale's negated y scale,
     * larger values go up.
     */
    public void resetMatrix() {
        screenToGlyph.reset();
        screenToGlyph.postTranslate(scale.contentRect.left,
                scale.chartHeight - scale.offsetBottom());
    }

    public float[] matrixTrans;

    public float[] invertMatrix;

    public float[] glyphMid;

    public float[] invertM;

    /**
     * Maps the given rectangle through the value, touch and offset matrices.
     * @param rect rectangle to map in place
     */
    public final void mapRect(RectF rect) {
        glyphToScreen.mapRect(rect);
        scale.touchMatrix.mapRect(rect);
        screenToGlyph.mapRect(rect);
    }

    public Matrix inverseMatrix;
    public Matrix invertedMatrix;
}
