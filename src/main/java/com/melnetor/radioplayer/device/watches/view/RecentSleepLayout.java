/*
 * Shows a seven-day stacked bar chart with date labels. The constructor inflates the layout, makes
 * the chart non-interactive and configures its axes. It then fills the chart with random data
 * through setTimeInSecond and setData, the same calls used to replace that data later.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.annimon.stream.Stream;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.device.R;

import java.util.List;
import java.util.Random;

public class RecentSleepLayout extends RelativeLayout {

  BarChart barChart ;

  /**
   * One color per stack segment; the entries built in testData carry two values each.
   */
  int[] colors = new int[]{Color.parseColor("#7726D3"),Color.parseColor("#B277F5")};
  long timeInSecond;

  public RecentSleepLayout(Context context) {
    this(context, null);
  }

  public RecentSleepLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecentSleepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(getContext()).inflate(R.layout.device_recent_sleep_layout, this, true);

    barChart = findViewById(R.id.barChart);
    MPChartUtils.configBarChart(context, barChart);
    barChart.setTouchEnabled(false);
    barChart.setExtraBottomOffset(10);
    MPChartUtils.configDarkBarChartXAxis(barChart, 12, 11);

    MPChartUtils.configBarChartYAxis(barChart);

    testData();
  }



  public void setTimeInSecond(long timeInSecond) {
    // The argument is in milliseconds and the field keeps seconds, while the labels below are
    // computed from the argument as it was passed.
    this.timeInSecond = timeInSecond / 1000;
    // Day offsets -6 through 0 give seven MM/dd labels, oldest first.
    List<String> strings = Stream.of(-6, -5, -4, -3, -2, -1, 0)
        .map(i -> TimeUtil.getDate(TimeUtil.getDayBeginTime(timeInSecond, i), "MM/dd")).toList();
    String[] array = strings.toArray(new String[7]);
    MPChartUtils.setBarChartXAxisLabels(barChart, array);
  }

  public void setData(List<BarEntry> entries) {
    // The first data set is reused when one exists, and the cast assumes it is a BarDataSet. Both
    // notify calls make MPAndroidChart recompute the data and axis bounds before invalidate
    // redraws.
    if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
      IBarDataSet dataSet = barChart.getData().getDataSetByIndex(0);
      ((BarDataSet) dataSet).setEntries(entries);
      barChart.getData().notifyDataChanged();
      barChart.notifyDataSetChanged();

    } else {
      BarData data = MPChartUtils.getStackBarData(entries, colors, 0.4F);
      barChart.setData(data);
    }
    barChart.invalidate();
  }

  public void testData() {
    setTimeInSecond(System.currentTimeMillis());
    Random random = new Random();
    List<BarEntry> list = Stream.of(0F, 1F, 2F, 3F, 4F, 5F, 6F)
        .map(i -> new BarEntry(i, new float[]{random.nextInt(60 * 60 * 6), random.nextInt(60 * 60 * 6)})).toList();
    setData(list);
  }

}
