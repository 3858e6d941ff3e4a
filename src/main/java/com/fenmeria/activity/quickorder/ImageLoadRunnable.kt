/*
 * Builds one Glide request that loads into the given ImageView when the runnable is run, usually
 * after being posted to a view or handler. The classId given at construction picks one of three
 * branches. Each branch returns straight after its single request.
 */
package com.fenmeria.activity.quickorder

import android.app.Activity
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide

/**
 * Runnable that loads into imageView. classId 0 and any other value load only while the activity
 * is not finishing. classId 1 loads unconditionally.
 */
class ImageLoadRunnable(
    private val activity: FragmentActivity,
    private val imageView: ImageView,
    private val classId: Int

) : Runnable {
    override fun run() {
        when(classId){
            0->{
                // isFinishing is checked before Glide.with, so no request is started for an
                // activity that is already closing.
                if (!(activity as Activity).isFinishing) {
                    Glide.with(activity as Activity).`load$1`()
                        .into(imageView as ImageView);
                }
                return
            }
            1->{
                Glide.with(activity as Activity).`load$1`()
                    .into(imageView as ImageView);
                return
            }
            else->{
                if (!(activity as Activity).isFinishing) {
                    Glide.with(activity as Activity).`load$1`()
                        .into(imageView as ImageView);
                }
                return
            }
        }

    }
}
