/*
 * Computes the device's physical screen diagonal in whole inches from display metrics, through one
 * lazily created shared instance. readData takes the resource metrics and adds any gap between the
 * window manager's app-area height and its real height. It then divides pixels by dpi on each axis
 * and takes the hypotenuse.
 */
package com.fenmeria.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScreenSizeManager {

    public static ScreenSizeManager instance;
    public static final Logger log = LoggerFactory.getLogger(ScreenSizeManager.class);
    public final Context appContext;

    public ScreenSizeManager(Context context) {
        this.appContext = context;
        this.appContext.getSharedPreferences("screenSize", 0);
    }

    /**
     * Synchronized so that only one instance is created. The context from the first call is kept,
     * and the contexts of later calls are ignored.
     */
    public static synchronized ScreenSizeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSizeManager(context);
        }
        return instance;
    }

    /**
     * Read Screen size value
     *
     * @return screen size value
     */

    public final double readData() {
        log.info("ScreenSizeManager readData()");
        double value = 0;
        Context context = appContext;
        log.info("ScreenSizeManager getInch()");
        try {
            // The resource metrics supply the pixel sizes and the xdpi/ydpi densities used below
            // to convert to inches.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            log.info("ScreenSizeManager widthPixels -> " + dm.widthPixels);
            log.info("ScreenSizeManager heightPixels -> " + dm.heightPixels);

            int actualHeight;
            // Width is taken from the resource metrics as it is; only the height gets the extra
            // real-display pixels.
            int width = dm.widthPixels;
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // getMetrics gives the app area and getRealMetrics the whole display. Any extra real
            // height is added to the height.
            int mStatusBarHeight = metrics.heightPixels;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            // When the real height is not larger, no extra is added and the resource height is
            // used alone.
            if (usableHeight > mStatusBarHeight) {
                actualHeight = dm.heightPixels + (usableHeight - mStatusBarHeight);
            } else {
                actualHeight = dm.heightPixels;
            }
            int widthPixels = width;

            // Example: width 1080 at xdpi 400 is 2.7. Height 1920 plus 120 extra is 2040, at
            // ydpi 400 that is 5.1. The diagonal is about 5.77.
            float screenWidth = widthPixels / dm.xdpi;
            log.info("ScreenSizeManager screenWidth -> " + screenWidth);
            float screenHeight = actualHeight / dm.ydpi;
            log.info("ScreenSizeManager screenHeight -> " + screenHeight);
            // Pythagoras on the two physical sides, in inches, gives the diagonal.
            double screenInch = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            // Truncated to whole inches, so 5.77 gives 5. Any exception leaves 0.
            value = (long) screenInch;

            log.info("ScreenSizeManager size -> " + (long) screenInch);
        } catch (Exception e) {
            log.info("getInch -> Error -> " + e.toString());
        }

        log.info("Read ScreenSize value-> " + value);
        return value;
    }
}
