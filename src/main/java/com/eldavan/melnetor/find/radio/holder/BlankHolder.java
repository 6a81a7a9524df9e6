/*
 * Wraps a row view that needs no child lookups, so only the base class stores it.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BlankHolder extends RecyclerView.ViewHolder{


    public BlankHolder(View itemView) {
        super(itemView);
    }
}
