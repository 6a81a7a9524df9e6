/*
 * Two-method contract, showBlurView and hideBlurView, both without arguments.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface IMainActivity {
    void showBlurView();
    void hideBlurView();
}
