/*
 * Summarises a workout's heart rate. It shows the duration in whole minutes and, for five
 * heart-rate bands, a count and a progress bar giving that band's share of all samples. The five
 * text views and bars are looked up once and held in two parallel arrays, so index i in each
 * refers to the same band.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.entity.SportEntity;
import com.melnetor.radioplayer.device.R;

import java.util.List;

import main.player.Watches;

public class HeartRateAnalyzeLayout extends ConstraintLayout {
    /**
     * Four bounds split rates into five bands: below 118, 118 to under 138, 138 to under 158, 158
     * to under 177, and 177 or more.
     */
    public static final float levels[] = {118, 138, 158, 177};
    
    TextView rateMinTv;
    
    TextView rateTimeTv1;
    TextView rateTimeTv2;
    TextView rateTimeTv3;
    TextView rateTimeTv4;
    TextView rateTimeTv5;
    ProgressBar progress1;
    ProgressBar progress2;
    ProgressBar progress3;
    ProgressBar progress4;
    ProgressBar progress5;
    
    
    TextView[] textViews;
    ProgressBar[] progressBars;
    
    public HeartRateAnalyzeLayout(Context context) {
        super(context);
        initView(context);
    }
    
    public HeartRateAnalyzeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public HeartRateAnalyzeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.device_analyze_heart_rate_layout, this, true);
        rateMinTv = findViewById(R.id.rateMinTv);
        rateTimeTv1 = findViewById(R.id.rateTimeTv1);
        rateTimeTv2 = findViewById(R.id.rateTimeTv2);
        rateTimeTv3 = findViewById(R.id.rateTimeTv3);
        rateTimeTv4 = findViewById(R.id.rateTimeTv4);
        rateTimeTv5 = findViewById(R.id.rateTimeTv5);
        progress1 = findViewById(R.id.progress1);
        progress2 = findViewById(R.id.progress2);
        progress3 = findViewById(R.id.progress3);
        progress4 = findViewById(R.id.progress4);
        progress5 = findViewById(R.id.progress5);
        textViews = new TextView[]{rateTimeTv1, rateTimeTv2, rateTimeTv3, rateTimeTv4, rateTimeTv5};
        progressBars = new ProgressBar[]{progress1, progress2, progress3, progress4, progress5};
    }
    
    public void setupViews(SportEntity sportEntity) {
        List<Watches.user_heart_rate_info> heartRatelist = sportEntity.getHeartRateList();
        // With no samples the method returns before touching any view, so values from an earlier
        // call stay on screen.
        if (heartRatelist == null || heartRatelist.isEmpty()) {
            return;
        }
        // Integer division drops the remainder: 150 seconds shows as 2 minutes.
        int minute = sportEntity.getDuration() / 60;
        rateMinTv.setText(minute + "分钟");
        int rateCount4[] = {0, 0, 0, 0, 0};
        // Each sample goes to the first band whose bound exceeds it, so a rate equal to a bound
        // falls into the higher band: 138 lands at index 2.
        for (int i = 0; i < heartRatelist.size(); i++) {
            Watches.user_heart_rate_info rate = heartRatelist.get(i);
            if (rate.getHeartRate() < levels[0]) {
                rateCount4[0]++;
            } else if (rate.getHeartRate() < levels[1]) {
                rateCount4[1]++;
            } else if (rate.getHeartRate() < levels[2]) {
                rateCount4[2]++;
            } else if (rate.getHeartRate() < levels[3]) {
                rateCount4[3]++;
            } else {
                rateCount4[4]++;
            }
        }
        float count = (float) heartRatelist.size();
        Stream.of(textViews).forEachIndexed((index, value) -> {
            // The text shows the raw sample count of the band followed by the minutes suffix.
            textViews[index].setText(rateCount4[index] + "分钟");
            // The share is truncated to a whole percent: 7 of 40 samples gives 17.5, shown as 17,
            // so the five bars may sum to less than 100.
            int pro = (int) (rateCount4[index] / count * 100);
            Log.i("devuser", "pro =" + pro);
            progressBars[index].setProgress(pro);
        });
    }
}
