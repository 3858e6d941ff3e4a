/*
 * Shares a ready link as plain text. onResult wraps the link in an ACTION_SEND intent and starts
 * it through a chooser titled with the shareAppChooseOne string.
 */
package com.fenmeria.activity.general

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.util.DynamicLinkUtil
import com.reposwaiter.R

/** Told the (short) link made by DynamicLinkUtil: classId 9 shares the online menu link. */
class LinkShareListener(
    val classId: Int,
    val owner: Any,
    val activity: FragmentActivity
) : DynamicLinkUtil.OnResultListener {
    override fun onResult(link: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, link)
        // The chooser makes the system offer its app list every time, instead of using a
        // remembered default.
        activity.startActivity(Intent.createChooser(share, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
    }
}
