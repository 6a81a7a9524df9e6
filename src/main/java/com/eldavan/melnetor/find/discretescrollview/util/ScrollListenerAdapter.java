/*
 * Adapts a ScrollListener to the ScrollStateChangeListener interface so a listener that cares only
 * about scroll progress can be registered where the fuller interface is expected. onScroll is
 * forwarded unchanged to the wrapped listener. The start and end callbacks do nothing. Equality
 * follows the wrapped listener, so two adapters around the same listener compare equal.
 */
package com.eldavan.melnetor.find.discretescrollview.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.discretescrollview.DiscreteScrollView;

public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder > implements DiscreteScrollView.ScrollStateChangeListener<T>{

    private DiscreteScrollView.ScrollListener<T> adaptee;

    public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void onScroll(float position, int currentIndex, int newIndex, T currentHolder, T newCurrent) {
        adaptee.onScroll(position, currentIndex, newIndex, currentHolder, newCurrent);
    }

    @Override
    public void onScrollStart(@NonNull T currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition) {

    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o)
    {
        // Two adapters are equal when their wrapped listeners are equal. For example, two adapters
        // built around the same listener object match.
        if (o instanceof ScrollListenerAdapter)
        {
            return adaptee.equals(((ScrollListenerAdapter) o).adaptee);
        }
        else
        {
            // Any other object falls back to Object identity.
            return super.equals(o);
        }
    }
}
