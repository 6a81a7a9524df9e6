/*
 * Static helpers that apply MPAndroidChart settings to bar, line and pie charts and build the data
 * objects those charts display. Bar setup is layered: configBarChart sets up the chart body,
 * renderer and touch listener, configBarChartAxis adds the X labels and hides the Y axes, and the
 * three-argument label overload runs both in that order. The getBarData, getStackBarData and
 * getLineData builders only return data; the caller still sets it on a chart configured here. The
 * helpers keep no state, so calling one again just overwrites the same settings.
 */
package com.melnetor.radioplayer.baselibrary.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Fill;
import com.github.mikephil.charting.utils.Utils;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class MPChartUtils {
    public static void configBarChart(Context context, BarChart barChart) {
        // Delegates with a bottom offset of 5.
        configBarChart(context, barChart, 5);
    }

    /**
     * 配置柱状图
     */
    public static void configBarChart(Context context, BarChart barChart, float bottom) {

        // Transparent background with no grid, bar shadow or borders, so only the bars and axis
        // line show over the parent view.
        barChart.setBackgroundColor(Color.TRANSPARENT);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawBorders(false);

        // 不允许放大缩小
        barChart.setScaleEnabled(false);
        // Touch stays on although scaling, dragging and pinch zoom are off, so taps still reach
        // the touch listener installed below.
        barChart.setTouchEnabled(true);
        // 不允许拖拽
        barChart.setDragEnabled(false);

        Description description = barChart.getDescription();
        description.setEnabled(false);

        barChart.setPinchZoom(false);
        //柱状与X轴底部的距离
        barChart.setExtraBottomOffset(bottom);

        // 设置Legend
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        // A null context leaves the drawable null; the custom renderer is still installed, just
        // without a highlight drawable.
        Drawable highlightDrawable = null;
        if (context != null) {
            highlightDrawable = ContextCompat.getDrawable(context, R.drawable.bar_chart_highlight);
        }
        // Replaces the chart's default renderer and reuses the chart's own animator and viewport
        // handler.
        barChart.setRenderer(new MyBarChartRenderer(barChart, barChart.getAnimator(),
                barChart.getViewPortHandler(), highlightDrawable));


        // The listener gets the viewport's touch matrix, the same matrix the chart uses for its
        // view transforms, along with the value 3f.
        Matrix matrix = barChart.getViewPortHandler().getMatrixTouch();
        MyChartTouchListener myChartTouchListener = new MyChartTouchListener(barChart, matrix, 3f);
        barChart.setOnTouchListener(myChartTouchListener);
    }

    /**
     * Base chart setup runs first, then the axes, so the axis settings are applied on top of the
     * configured chart.
     */
    public static void configBarChart(Context context, BarChart barChart, String[] barTextList) {
        configBarChart(context, barChart);
        configBarChartAxis(context, barChart, barTextList);
    }


    public static void configBarChartAxis(Context context, BarChart barChart, String[] barTextList) {
        configBarChartXAxis(context, barChart, barTextList);
        configBarChartYAxis(barChart);
    }


    public static void configBarChartXAxis(Context context, BarChart barChart, String[] barTextList) {
        configBarChartXAxis(barChart);
        setBarChartXAxisLabels(barChart, barTextList);
    }


    /**
     * The label count equals the array length, and IndexAxisValueFormatter maps x value i to
     * barTextList[i]. For {"Mon","Tue","Wed"} the count is 3 and x = 1 shows "Tue". A null array
     * throws at length.
     */
    public static void setBarChartXAxisLabels(BarChart barChart, String[] barTextList) {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setLabelCount(barTextList.length);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(barTextList));
    }

    /**
     * The caller supplies both the label count and how each x value is turned into text.
     */
    public static void setBarChartXAxisLabels(BarChart barChart, int count, ValueFormatter labelFormatter) {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setLabelCount(count);
        xAxis.setValueFormatter(labelFormatter);
    }

    public static void configBarChartXAxis(BarChart barChart) {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // A granularity of 1, enabled below, keeps labels at whole x steps, so no label appears at
        // 0.5 between bars 0 and 1.
        xAxis.setGranularity(1f);
        // Colors here are ARGB hex strings parsed at each call.
        xAxis.setAxisLineColor(Color.parseColor("#4cffffff"));
        xAxis.setAxisLineWidth(0.5f);
        //强制绘制标签
        xAxis.setGranularityEnabled(true);
        xAxis.setTypeface(Typeface.DEFAULT);
        xAxis.setTextColor(Color.parseColor("#88ffffff"));
        xAxis.setTextSize(10);
        xAxis.setYOffset(5f);
    }

    /**
     * Defaults to text size 11, y offset 5 and the default typeface.
     */
    public static void configDarkBarChartXAxis(BarChart barChart) {
        configDarkBarChartXAxis(barChart, 11, 5);
    }

    public static void configDarkBarChartXAxis(BarChart barChart, float textSize, float yOffset) {
        configDarkBarChartXAxis(barChart, textSize, yOffset, Typeface.DEFAULT);
    }

    /**
     * Unlike configBarChartXAxis, this also sets the chart's no-data text and color, and it takes
     * the typeface, text size and offset from the caller.
     */
    public static void configDarkBarChartXAxis(BarChart barChart, float textSize, float yOffset, Typeface typeface) {
        barChart.setNoDataText("暂无数据");
        barChart.setNoDataTextColor(ApplicationUtils.getColor(R.color.color_999999));

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setGranularity(1f);
        xAxis.setAxisLineColor(Color.parseColor("#4c999999"));
        xAxis.setAxisLineWidth(0.5f);
        //强制绘制标签
        xAxis.setGranularityEnabled(true);
        xAxis.setTypeface(typeface);
        xAxis.setTextColor(Color.parseColor("#353535"));
        xAxis.setTextSize(textSize);
        xAxis.setYOffset(yOffset);
    }


    public static void configBarChartYAxis(BarChart barChart) {
        configBarChartYAxis(barChart, 10);
    }

    /**
     * Both Y axes are disabled but keep their range settings. The left axis minimum is fixed at 0,
     * and spaceTop is a percentage of the data range added above the top value, so with the
     * default of 10 and a maximum of 100 the axis reaches 110.
     */
    public static void configBarChartYAxis(BarChart barChart, float spaceTop) {
        YAxis left = barChart.getAxisLeft();
        left.setDrawLabels(false);
        left.setDrawAxisLine(false);
        left.setEnabled(false);
        //设置Y轴从0开始
        left.setAxisMinimum(0f);
        //顶部空间距离
        left.setSpaceTop(spaceTop);

        YAxis right = barChart.getAxisRight();
        right.setDrawAxisLine(false);
        right.setEnabled(false);
    }


    /**
     * Builds one data set with a single gradient Fill from startColor to endColor. A
     * highlightColor of 0 is skipped and the library's default highlight color is kept; the
     * highlight alpha is always fully opaque.
     */
    public static BarData getBarData(List<BarEntry> barEntries, int highlightColor, int startColor, int endColor, float width) {
        BarDataSet barDataSet = new BarDataSet(barEntries, "step");

        barDataSet.setDrawIcons(false);
        if (highlightColor != 0) {
            //点击颜色
            barDataSet.setHighLightColor(highlightColor);
        }
        //设置透明度
        barDataSet.setHighLightAlpha(255);

        List<Fill> fillList = new ArrayList<>();

        Fill fill = new Fill(new int[]{startColor, endColor});
        // Converts 2 dp to pixels for the two leading corner values; the last two corners are 0.
        float dp = Utils.convertDpToPixel(2);
        fill.setCorners(dp, dp, 0f, 0f);
        fillList.add(fill);

        barDataSet.setFills(fillList);

        List<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        // Values are hidden, and the bar width is in x-axis units, so 0.5 with bars one unit apart
        // leaves a half-unit gap.
        BarData barData = new BarData(iBarDataSets);
        //不显示顶部文字
        barData.setDrawValues(false);
        barData.setBarWidth(width);
        return barData;
    }


    /**
     * Unlike configBarChart, touch is disabled entirely, so the line chart does not respond to
     * taps or highlight.
     */
    public static void configLineChart(LineChart lineChart) {
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        lineChart.setDrawGridBackground(false);

        lineChart.getDescription().setEnabled(true);
        lineChart.setDrawBorders(false);

        lineChart.setScaleEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);

        Description description = lineChart.getDescription();
        description.setEnabled(false);

        lineChart.setPinchZoom(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        // The no-data text shows until data is set on the chart.
        lineChart.setNoDataText("暂无数据");
        lineChart.setNoDataTextColor(ApplicationUtils.getColor(R.color.white_30));
    }

    /***
     * 配置折线图Y坐标轴
     */
    public static void configLineChartYAxis(LineChart lineChart) {
        YAxis left = lineChart.getAxisLeft();
        left.setDrawLabels(false);
        left.setDrawAxisLine(false);
        left.setEnabled(false);
        //设置最小最大值
        left.setAxisMinimum(-40f);
        left.setAxisMaximum(320f);

        YAxis right = lineChart.getAxisRight();
        right.setDrawAxisLine(false);
        right.setEnabled(false);
    }


    /**
     * Same X axis styling as configBarChartXAxis, applied to a line chart.
     */
    public static void configLineChartXAxis(LineChart lineChart) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setGranularity(1f);

        xAxis.setAxisLineColor(Color.parseColor("#4cffffff"));
        xAxis.setAxisLineWidth(0.5f);
        //强制绘制标签
        xAxis.setGranularityEnabled(true);
        xAxis.setTypeface(Typeface.DEFAULT);
        xAxis.setTextColor(Color.parseColor("#88ffffff"));
        xAxis.setTextSize(10);
        xAxis.setYOffset(5f);
    }

    /**
     * Cubic Bezier mode smooths the line between entries. The area under it is filled; a null
     * drawable keeps the library's default fill.
     */
    public static LineData getLineData(List<Entry> lineEntries, Drawable drawable) {
        LineDataSet lineDataSet = new LineDataSet(lineEntries, "sports");
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setCircleColor(Color.WHITE);
        lineDataSet.setColor(Color.WHITE);

        if (drawable != null) {
            lineDataSet.setFillDrawable(drawable);
        }
        // Only the vertical highlight line would be drawn for a highlighted entry.
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        LineData lineData = new LineData(lineDataSet);
        lineData.setValueTextSize(10f);
        lineData.setDrawValues(false);
        return lineData;
    }




    /**
     * Raw values are used, not percentages.
     */
    public static void configPieChart(PieChart pieChart) {
        pieChart.setUsePercentValues(false);
        //不显示描述
        pieChart.getDescription().setEnabled(false);
        //绘制中间小圆圈
        pieChart.setDrawHoleEnabled(true);
        //中间小圆圈颜色
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);

        //设置半径
        pieChart.setHoleRadius(75f);//半径
        pieChart.setTransparentCircleRadius(0f);//半透明圈
        pieChart.setDrawCenterText(false);//饼状图中间可以添加文字
        pieChart.setRotationAngle(0);//初始旋转角度
        pieChart.setRotationEnabled(false);//不可旋转
        // With rotation and tap highlighting off, the pie only displays its data.
        pieChart.setHighlightPerTapEnabled(false);
        //不显示图例(子项）
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);

    }


    /**
     * 支持绘制带有icon/drawable的柱形图
     *
     * @param extraBottomOffset 距离底部偏移
     */
    public static void configIconBarChart(BarChart barChart, Drawable bitmap, float extraBottomOffset) {
        // Delegates with no second drawable and both boolean flags true.
        configIconBarChart(barChart, bitmap, null, extraBottomOffset, true, true);
    }

    /**
     * 支持绘制带有icon/drawable的柱形图
     */
    public static void configIconBarChart(BarChart barChart, Drawable bitmap, Drawable secondBitmap,
                                          float extraBottomOffset, boolean isUpDrawable, boolean isDownDrawable) {

        barChart.setBackgroundColor(Color.TRANSPARENT);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawBorders(false);

        // 不允许放大缩小
        barChart.setScaleEnabled(false);
        // Touch is disabled here, unlike configBarChart, yet a touch listener is still attached
        // below.
        barChart.setTouchEnabled(false);
        // 不允许拖拽
        barChart.setDragEnabled(false);

        Description description = barChart.getDescription();
        description.setEnabled(false);

        barChart.setPinchZoom(false);

        // 设置Legend
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        barChart.setExtraBottomOffset(extraBottomOffset);

        // The icon drawables and both flags go straight to the renderer; this method does not
        // check them.
        barChart.setRenderer(new IconBarChartRenderer(barChart, barChart.getAnimator(),
                barChart.getViewPortHandler(), bitmap, secondBitmap, isUpDrawable, isDownDrawable));

        // The replacement X axis renderer maps values through the left axis transformer, the axis
        // the bars are plotted against.
        LineFeedXAxisRenderer iconXAxisRenderer = new LineFeedXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(),
                barChart.getTransformer(YAxis.AxisDependency.LEFT));

        barChart.setXAxisRenderer(iconXAxisRenderer);

        MyChartTouchListener myChartTouchListener = new MyChartTouchListener(barChart, barChart.getViewPortHandler().getMatrixTouch(), 3f);
        barChart.setOnTouchListener(myChartTouchListener);
    }


    /**
     * A solid-color version of getBarData. Here highlightColor is always applied, even when it is
     * 0, unlike the gradient overload.
     */
    public static BarData getBarData(List<BarEntry> barEntries, int highlightColor, int fillColor, float width) {
        BarDataSet barDataSet = new BarDataSet(barEntries, "");

        barDataSet.setDrawIcons(false);

        //点击颜色
        barDataSet.setHighLightColor(highlightColor);
        //设置透明度
        barDataSet.setHighLightAlpha(255);

        List<Fill> fillList = new ArrayList<>();

        Fill fill = new Fill(fillColor);
        fillList.add(fill);
        barDataSet.setFills(fillList);

        List<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);

        BarData barData = new BarData(iBarDataSets);
        //不显示顶部文字
        barData.setDrawValues(false);
        barData.setBarWidth(width);

        return barData;
    }

    /**
     * For stacked entries, setColors assigns colors by stack position, colors[i % colors.length],
     * so a three-value stack with two colors reuses the first color for the third segment.
     */
    public static BarData getStackBarData(List<BarEntry> barEntries, int[] colors, float width) {
        BarDataSet barDataSet = new BarDataSet(barEntries, "Statistics Vienna 2014");

        barDataSet.setDrawIcons(false);

        //point color
        barDataSet.setColors(colors);

        List<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        BarData barData = new BarData(iBarDataSets);
        //do not show point value
        barData.setDrawValues(false);
        barData.setBarWidth(width);
        return barData;
    }
}
