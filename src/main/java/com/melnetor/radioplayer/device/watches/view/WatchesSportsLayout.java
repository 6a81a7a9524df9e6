/*
 * Inflates a layout holding two minute text views and a bar chart. The chart is configured once in
 * the constructor as a non-touchable bar chart with a dark x axis and seven weekday labels, and
 * callers then feed bars through setData. The first setData call builds the chart's data set.
 * Later calls swap new entries into that same set, so the colors chosen on the first call persist.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils;
import com.melnetor.radioplayer.device.R;

import java.util.List;
import java.util.Random;

public class WatchesSportsLayout extends RelativeLayout {
    TextView minTv;
    TextView totalMinTv;
    BarChart barChart;


    public WatchesSportsLayout(Context context) {
        this(context, null);
    }

    public WatchesSportsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchesSportsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true attaches the inflated children directly to this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.device_watches_sports_layout, this, true);

        minTv = findViewById(R.id.minTv);
        totalMinTv = findViewById(R.id.totalMinTv);

        barChart = findViewById(R.id.barChart);
        MPChartUtils.configBarChart(context, barChart, 5.0F);
        // With touch disabled, the chart is display-only.
        barChart.setTouchEnabled(false);
        MPChartUtils.configDarkBarChartXAxis(barChart, 15.0F, 5.0F);

        // Labels run from Sunday to Saturday, so entry x values 0 through 6 map to these days in
        // order.
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        MPChartUtils.setBarChartXAxisLabels(barChart, weekDays);
        MPChartUtils.configBarChartYAxis(barChart);
    }

    public TextView getMinTv() {
        return minTv;
    }

    public TextView getTotalMinTv() {
        return totalMinTv;
    }

    public void setData(List<BarEntry> list) {
        // Reuse path: when a data set already exists, only its entries change. The notify calls
        // and invalidate make the chart recompute its bounds and redraw.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            dataSet.setEntries(list);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        } else {
            // First call: the bar data is built from the list with two fixed colors through the
            // chart utility.
            BarData data = MPChartUtils.getBarData(list, 0, Color.parseColor("#A388DB"), Color.parseColor("#6547A3"), 0.4F);
            barChart.setData(data);
        }
    }

    public void testData() {
        // Fills seven bars at x 0 to 6 with random heights from 0 to 9999 and passes them through
        // setData.
        Random random = new Random();
        List<BarEntry> list = Stream.of(0.0F, 1.0F, 2.0F, 3.0F, 4.0F, 5.0F, 6.0F).map(x -> new BarEntry(x, random.nextInt(10000))).toList();
        setData(list);
    }
}
