package com.fenmeria.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import android.net.Uri

/** Shows a chat picture (imageUrl) under the title given in the arguments ("dialogTitle"). */
class ShowImageDialog : DialogFragment() {
    var imageUrl: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.setTitle(arguments?.getString("dialogTitle"))
        val image = ImageView(requireContext())
        if (imageUrl != null) image.setImageURI(Uri.parse(imageUrl))
        return image
    }
}
