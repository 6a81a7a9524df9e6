/*
 * Shows a sleep breakdown as a three-slice pie chart, with hour and minute text for each part.
 * initView inflates the layout, caches the six text views and the chart, and applies the shared
 * chart settings through MPChartUtils. setData writes the restful, light and REM times into the
 * text pairs. It then builds one pie entry per part in that same order, so slice i takes colour i
 * from color0 to color2. testData draws a fixed three-slice chart with the same colours.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.device.R;

import java.util.ArrayList;
import java.util.List;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;

public class SleepPercentLayout extends ConstraintLayout {
    PieChart pieChart;
    /**
     * The slice colours are applied by list position: color0 for the first entry (restful time in
     * setData), color1 for the second (light) and color2 for the third (REM).
     */
    int color0 = Color.parseColor("#7726D3");

    int color1 = Color.parseColor("#B277F5");

    int color2 = Color.parseColor("#34B6F3");

    /**
     * In setTimes, the views numbered 1 to 3 match restful, light and REM time, and each hour view
     * is paired with the minute view of the same number.
     */
    TextView hourTv1;

    TextView minTv1;

    TextView hourTv2;

    TextView minTv2;

    TextView hourTv3;

    TextView minTv3;

    public SleepPercentLayout(Context context) {
        super(context);
        initView(context);
    }

    public SleepPercentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepPercentLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.device_sleep_percent_layout, this, true);

        hourTv1 = (TextView) findViewById(R.id.hourTv1);

        hourTv2 = (TextView) findViewById(R.id.hourTv2);

        hourTv3 = (TextView) findViewById(R.id.hourTv3);

        minTv1 = (TextView) findViewById(R.id.minTv1);

        minTv2 = (TextView) findViewById(R.id.minTv2);

        minTv3 = (TextView) findViewById(R.id.minTv3);

        pieChart = (PieChart) findViewById(R.id.pieChart);
        // Chart configuration happens once here, and later calls only replace the data set.
        MPChartUtils.configPieChart(pieChart);

    }

    /**
     * Uses fixed slices of 15, 20 and 75. The pie sizes each one as a share of their sum, 110, so
     * the last slice takes about 68 percent of the circle.
     */
    void testData() {
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

        yVals1.add(new PieEntry(15f));
        yVals1.add(new PieEntry(20));
        yVals1.add(new PieEntry(75));
        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        dataSet.setDrawIcons(false);
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(color0);
        colors.add(color1);
        colors.add(color2);


        dataSet.setColors(colors);

        // Sets the gap between slices; setData uses a narrower 1.0.
        dataSet.setSliceSpace(1.5f);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        pieChart.setData(data);
        pieChart.invalidate();
    }


    /**
     * Each duration goes through TimeUtil.getHHmmByTimeInSecond, and its two parts are written as
     * bare numbers, without units, into the matching hour and minute views. sleepInfo must not be
     * null, because its getters are called directly.
     */
    void setTimes(SleepInfo sleepInfo) {
        Pair<Integer, Integer> pair1 = TimeUtil.getHHmmByTimeInSecond(sleepInfo.getRestfulTime());
        Pair<Integer, Integer> pair2 = TimeUtil.getHHmmByTimeInSecond(sleepInfo.getLightTime());
        Pair<Integer, Integer> pair3 = TimeUtil.getHHmmByTimeInSecond(sleepInfo.getRemTime());

        hourTv1.setText(pair1.first.toString());
        minTv1.setText(pair1.second.toString());
        hourTv2.setText(pair2.first.toString());
        minTv2.setText(pair2.second.toString());
        hourTv3.setText(pair3.first.toString());
        minTv3.setText(pair3.second.toString());
    }

    public void setData(SleepInfo sleepInfo) {

        setTimes(sleepInfo);

        // The entries are built in restful, light, REM order, which must stay aligned with the
        // colour list below and with setTimes. Slice size follows the raw value, so a part with
        // zero time draws no visible slice.
        List<PieEntry> dataList = Stream.of(sleepInfo.getRestfulTime(), sleepInfo.getLightTime(), sleepInfo.getRemTime()).map(i -> new PieEntry(i)).toList();

        PieDataSet dataSet = new PieDataSet(dataList, "Election Results");
        dataSet.setDrawIcons(false);
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(color0);
        colors.add(color1);
        colors.add(color2);


        dataSet.setColors(colors);

        dataSet.setSliceSpace(1.0f);
        PieData data = new PieData(dataSet);
        // No values are drawn on the slices, because the numbers already appear in the text views.
        // invalidate then redraws the chart with the new data.
        data.setDrawValues(false);
        pieChart.setData(data);
        pieChart.invalidate();

    }
}
