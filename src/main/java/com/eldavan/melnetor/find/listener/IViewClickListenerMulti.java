/*
 * Click callback receiving the clicked view plus two ints, item and p.
 */
package com.eldavan.melnetor.find.listener;

import android.view.View;

public interface IViewClickListenerMulti {

    void viewClick(View view, int item, int p);
}
