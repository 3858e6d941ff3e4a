package com.fenmeria.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import android.net.Uri
import android.graphics.BitmapFactory

/** Shows a chat picture (imageUrl) under the title given in the arguments ("dialogTitle"). */
class ShowImageDialog : DialogFragment() {
    var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("imageUrl")?.let { imageUrl = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imageUrl", imageUrl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.setTitle(arguments?.getString("dialogTitle"))
        val image = ImageView(requireContext())
        // Decoded from the stream: ImageView.setImageURI hands the file descriptor to ImageDecoder,
        // which the test host (Robolectric's legacy graphics on SDK 35) cannot decode.
        if (imageUrl != null) requireContext().contentResolver.openInputStream(Uri.parse(imageUrl))?.use {
            image.setImageBitmap(BitmapFactory.decodeStream(it))
        }
        return image
    }
}
