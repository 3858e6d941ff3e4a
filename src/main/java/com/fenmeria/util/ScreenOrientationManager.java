package com.fenmeria.util;

/** Whether the screens were set up for a tablet: dialogs and pages then take their big layouts. */
public final class ScreenOrientationManager {
    public static boolean isScreenSetForTablet;

    private ScreenOrientationManager() {
    }
}
