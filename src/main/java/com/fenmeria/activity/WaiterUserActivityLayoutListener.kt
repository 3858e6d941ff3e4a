package com.fenmeria.activity

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity

import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil

/**
 * Global layout callback that reapplies immersive mode as the visible window area changes. Every
 * classId runs the same steps.
 */
class WaiterUserActivityLayoutListener(private val activity: AppCompatActivity, private val classId: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (classId) {
            0 -> {
                val rect = Rect()
                // The visible frame excludes whatever covers the window, such as a soft keyboard,
                // so its bottom edge moves up when one opens.
                activity.window.decorView.getWindowVisibleDisplayFrame(rect)
                val screenHeight = activity.window.decorView.rootView.height

                var decorHeight = rect.bottom

                // rect.bottom change according to layout visible on the screen.
                val heightDiff = screenHeight - decorHeight
                // Example: root height 2000 and rect.bottom 1400 give a difference of 600, above
                // the 300 threshold, so this counts as a keyboard. Either branch reapplies
                // immersive mode only while AppData.isImmerseModeEnable is set.
                if (heightDiff > 0.15 * screenHeight) {
                    // if more than 15 percent of the screen, its probably a keyboard...
                    if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                } else {
                    if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                }
            }

            1 -> {
                val rect = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(rect)
                val screenHeight = activity.window.decorView.rootView.height

                var decorHeight = rect.bottom

                // rect.bottom change according to layout visible on the screen.
                val heightDiff = screenHeight - decorHeight
                // Same test as branch 0, with 15% of the root view height as the threshold.
                if (heightDiff > 0.15 * screenHeight) {
                    // if more than 15 percent of the screen, its probably a keyboard...
                    if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                } else {
                    if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                }
            }

            else -> {
                val rect = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(rect)
                val screenHeight = activity.window.decorView.rootView.height

                var decorHeight = rect.bottom

                // rect.bottom change according to layout visible on the screen.
                val heightDiff = screenHeight - decorHeight
                // Same test as branch 0, with 15% of the root view height as the threshold.
                if (heightDiff > 0.15 * screenHeight) {
                    // if more than 15 percent of the screen, its probably a keyboard...
                    if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                } else {
                    if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                }
            }
        }
    }
}
