// Stand-in for MPAndroidChart's YAxis: accepts the y-axis settings (nothing is drawn).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
