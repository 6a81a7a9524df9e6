/*
 * Holds a mutable int viewType, visible within the package and 0 until set.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public class BaseViewTypeEntity {
    int viewType ;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
