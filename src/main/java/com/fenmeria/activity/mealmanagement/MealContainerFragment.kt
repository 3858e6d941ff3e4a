package com.fenmeria.activity.mealmanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** One tab of the meal management pager (one meal category). */
class MealContainerFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int, color: Int, title: String): MealContainerFragment {
            val fragment = MealContainerFragment()
            fragment.arguments = Bundle().apply {
                putInt("tabIndex", position)
                putInt("indicator_color", color)
                putCharSequence("title", title)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val title = TextView(requireContext())
        title.text = requireArguments().getCharSequence("title")
        return title
    }
}
