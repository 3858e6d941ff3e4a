package com.fenmeria.util;

/** A login card icon (a drawable resource id). */
public class DrawableItem {
    public final int drawable;

    public DrawableItem(int drawable) {
        this.drawable = drawable;
    }
}
