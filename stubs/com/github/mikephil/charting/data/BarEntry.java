// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.data;

/** One bar: its x position, its height and an attached object. */
public class BarEntry extends Entry {

    private float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float[] vals) {
        this(x, vals, null);
    }

    /** A stacked bar: its height is the sum of the parts. */
    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        mYVals = vals;
    }

    public float[] getYVals() {
        return mYVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
