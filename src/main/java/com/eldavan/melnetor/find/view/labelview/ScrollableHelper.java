package com.eldavan.melnetor.find.view.labelview;

import android.view.View;

/**
 * Lets a scrolling header layout ask the current page which view scrolls its content.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
