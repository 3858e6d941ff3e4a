// Stand-in for MPAndroidChart's ComponentBase: text colour and size of a chart part (nothing is drawn).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
