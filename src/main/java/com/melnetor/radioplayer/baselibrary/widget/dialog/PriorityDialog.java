/*
 * Pairs a BaseCenterDialog with two ints that MyQueue orders by. viewType picks which group an
 * entry joins, and priority orders entries inside a group, smaller values first. Every field can
 * be changed through its setter.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

public class PriorityDialog {

    private BaseCenterDialog dialog;
    private int priority;
    private int viewType;

    public PriorityDialog(BaseCenterDialog dialog, int priority, int viewType) {
        this.dialog = dialog;
        this.priority = priority;
        this.viewType = viewType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public BaseCenterDialog getDialog() {
        return dialog;
    }

    public void setDialog(BaseCenterDialog dialog) {
        this.dialog = dialog;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
