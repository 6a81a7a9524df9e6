/*
 * Callback through which a row click reports the tapped view and its adapter position.
 */
package com.eldavan.melnetor.debug;

import android.view.View;

public interface IItemClickListener {
    void itemClick(View view, int position);
}
