// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.components;

/** The x axis, drawn at the bottom of the content area. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
