/*
 * Shows a list of FriendlyMessage objects as plain TextViews built in code, with no layout file.
 * Each bind writes one line and sets or clears the row's click listener, so that the row matches
 * its current message.
 */
package com.fenmeria.chat

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.util.GmailHelperLambda4

/** The chat's messages, one line each ("name: text"); a message with a picture opens it on a tap. */
class FriendlyMessageAdapter(
    val messages: List<FriendlyMessage>,
    @JvmField val fragmentManager: FragmentManager?
) : RecyclerView.Adapter<FriendlyMessageAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        /**
         * A null text prints as empty, e.g. an image-only message from Ann shows "Ann: ".
         */
        holder.textView.text = "${message.name}: ${message.text ?: ""}"
        /**
         * Passing null removes any listener a recycled holder still carries from an earlier image
         * message.
         */
        holder.textView.setOnClickListener(if (message.imageUrl != null) GmailHelperLambda4(25, this, message) else null)
    }

    override fun getItemCount() = messages.size
}
