package com.melnetor.radioplayer.baselibrary.chart;

import com.annimon.stream.function.Function;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * X-axis labels of a line chart taken from its points: the label at x is made from the point
 * nearest to x in the first data set, by the given function, or else the point's data as text.
 * With no points, or a point without data, the value itself is shown.
 */
public class MyValueFormat extends ValueFormatter {

    private final LineChart mChart;

    private final Function<Entry, String> mLabelFunction;

    public MyValueFormat(LineChart chart) {
        this(chart, null);
    }

    public MyValueFormat(LineChart chart, Function<Entry, String> labelFunction) {
        mChart = chart;
        mLabelFunction = labelFunction;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        Entry entry = findEntry(value);
        if (entry == null) {
            return getFormattedValue(value);
        }
        if (mLabelFunction != null) {
            return mLabelFunction.apply(entry);
        }
        if (entry.getData() != null) {
            return String.valueOf(entry.getData());
        }
        return getFormattedValue(value);
    }

    private Entry findEntry(float x) {
        LineData data = mChart.getData();
        if (data == null || data.getDataSetCount() == 0) {
            return null;
        }
        IDataSet<? extends Entry> set = data.getDataSetByIndex(0);
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float distance = Math.abs(e.getX() - x);
            if (distance < best) {
                best = distance;
                nearest = e;
            }
        }
        return nearest;
    }
}
