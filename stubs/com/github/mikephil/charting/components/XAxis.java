// Stand-in for MPAndroidChart's XAxis: accepts the x-axis settings (nothing is drawn).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelRotationAngle(float angle) {
    }
}
