package com.fenmeria.util;

/** Whether the screens are laid out for a tablet (set where the orientation is chosen). */
public final class ScreenOrientationManager {
    public static boolean isScreenSetForTablet;

    private ScreenOrientationManager() {
    }
}
