package com.eldavan.melnetor.find.radio.radio;

import android.content.Context;
import android.graphics.Color;

/**
 * The tuning scale on the broadcast radio detail page: the same dial as the discover page, drawn
 * dark for the light background.
 */
public class ScaleRadioDAdapter extends ScaleRadioAdapter {

    public ScaleRadioDAdapter(Context context) {
        super(context);
    }

    @Override
    protected int tickColor() {
        return Color.parseColor("#66000000");
    }
}
