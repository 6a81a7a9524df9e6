/*
 * Callback receiving the clicked view, its FindRadio.AppProgram item and p.
 */
package com.eldavan.melnetor.find.listener;

import android.view.View;

import main.player.FindRadio;

public interface IProgramClickListener {

    void viewClick(View view, FindRadio.AppProgram item, int p);
}
