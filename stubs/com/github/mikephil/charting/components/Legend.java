// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.components;

/** The chart's legend; the charts here keep it hidden. */
public class Legend extends ComponentBase {
}
