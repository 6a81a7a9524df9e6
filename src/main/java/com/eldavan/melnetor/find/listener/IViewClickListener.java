/*
 * Click callback receiving the clicked view and an int p.
 */
package com.eldavan.melnetor.find.listener;

import android.view.View;

public interface IViewClickListener {

    void viewClick(View view, int p);
}
