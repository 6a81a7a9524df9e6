// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.formatter;

/** Labels by index: the value i (rounded) shows values[i]; values outside the array show nothing. */
public class IndexAxisValueFormatter extends ValueFormatter {
    protected String[] mValues = new String[]{};
    protected int mValueCount = 0;

    public IndexAxisValueFormatter(String[] values) {
        if (values != null) {
            mValues = values;
            mValueCount = values.length;
        }
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length || index != (int) value) {
            return "";
        }
        return mValues[index];
    }
}
