package com.eldavan.melnetor.find.view;

import android.content.Context;

import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader;

/**
 * The pull-to-refresh header of the find pages: the base library's loading header, black or white
 * frames by isBlack.
 */
public class CustomHeader extends CustomMainHeader {

    public CustomHeader(Context context, boolean isBlack) {
        super(context, isBlack);
    }
}
