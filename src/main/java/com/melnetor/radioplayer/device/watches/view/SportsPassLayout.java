/*
 * Shows a week of step progress as seven round progress bars, each paired with a text label. init
 * inflates the layout and collects the bars and labels into two lists in id order 1 to 7. setData
 * writes the entries of weekSteps into those slots by index. testData fills the week with random
 * counts against a goal of 10000.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.widget.RoundProgressBar;
import com.melnetor.radioplayer.device.R;

import java.util.List;
import java.util.Random;

public class SportsPassLayout extends ConstraintLayout {
    private List<RoundProgressBar> roundProgressBarList;

    private List<TextView> dateTvList;

    public SportsPassLayout(Context context) {
        super(context);
        init();
    }

    public SportsPassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SportsPassLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.device_sports_pass_layout, this, true);

        roundProgressBarList = Stream.of(R.id.progressBar1, R.id.progressBar2, R.id.progressBar3, R.id.progressBar4, R.id.progressBar5, R.id.progressBar6, R.id.progressBar7).map(i -> (RoundProgressBar) findViewById(i)).toList();

        dateTvList = Stream.of(R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7).map(i -> (TextView) findViewById(i)).toList();

    }

    /**
     * Entry i goes to bar i and label i, so weekSteps may hold at most seven pairs. Progress is
     * the truncated percentage of stepGoal: 6543 steps against 10000 gives 65.43, set as 65. Steps
     * above the goal give a value over 100.
     */
    public void setData(List<Pair<String, Integer>> weekSteps, float stepGoal) {
        Stream.of(weekSteps).forEachIndexed((i, pair) -> {
            TextView textView = dateTvList.get(i);
            textView.setText(pair.first);
            int progress = (int) (pair.second / stepGoal * 100);
            roundProgressBarList.get(i).setProgress(progress);
        });
    }

    public void testData() {
        Random random = new Random();
        List<Pair<String, Integer>> weekSteps = Stream.of("4/3", "4/4", "4/5", "4/6", "4/7", "4/8", "4/9").map(s -> new Pair<String, Integer>(s, random.nextInt(10000))).toList();
        setData(weekSteps, 10000);
    }

}
