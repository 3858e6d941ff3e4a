package com.fenmeria.activity.quickorder

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * This class implements the DialogInterface.OnClickListener interface and provides functionality for handling different types of dialog clicks.
 * @param fragment An instance of the QuickOrderFragment class.
 * @param classId An integer representing the type of dialog that will be clicked.
 */
class QuickOrderDialogClickListener(val fragment: QuickOrderFragment, val classId: Int) : DialogInterface.OnClickListener {

    /**
     * Cancels the dialog and, depending on [classId], requests the camera permission,
     * notifies the fragment listener or opens the app details settings.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        // Every branch cancels the dialog first, so it is gone before a permission prompt or the
        // settings screen appears.
        when (classId) {
            0 -> {
                di.cancel()
                // 101: camera permission request code
                fragment.requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA
                    ), 101
                )
            }
            1 -> {
                di.cancel()
                fragment.mListener.javaClass
            }
            2 -> {
                di.cancel()
                // Classes 0 and 2 send the same camera request with code 101, so the permission
                // result cannot tell them apart.
                fragment.requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA
                    ), 101
                )
            }
            3 -> {
                di.cancel()
                fragment.mListener.javaClass
            }
            4 -> {
                di.cancel()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI is built from the app's own package name, so the settings screen
                // opens on this app's details page.
                val uri: Uri = Uri.fromParts("package", fragment.requireActivity()
                    .getPackageName(), null)
                intent.data = uri
                // 102: request code for returning from the settings screen
                fragment.startActivityForResult(intent,
                    102)
            }
            else -> {
                di.cancel()
                fragment.mListener.javaClass
            }
        }
    }
}
