/*
 * Five no-argument callbacks: next, previous, toggle, and explicit play and pause.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface MediaButtonPlayPauseChangeListener {
    public void mediaButtonNext();
    public void mediaButtonPre();
    public void mediaButtonToggle();
    public void mediaButtonPlay();
    public void mediaButtonPause();
}
