/*
 * Extension and top-level helpers for Android views and notifications. A Snackbar gains an extra
 * button that borrows the layout of the bar's own action button, and a click on it runs the
 * listener and then dismisses the bar. Other helpers mark a label with a red asterisk, show or
 * hide a counter, read a radio group's checked tag and take a category name from an input field.
 * The two notification helpers test BuildConfig.FLAVOR against the Constants.FlavorType
 * descriptions in the same order, so a flavor that matches none of them gets the else branch's
 * icon.
 */
package com.fenmeria.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.reposwaiter.BuildConfig
import com.reposwaiter.R

/**
 * Snackbar and view utils:
 */

fun Snackbar.addActionToSnackbar(button: Button, aLabel: String, listener: View.OnClickListener?) {
    val rootLayout = this.view
    // The new button copies the layout params of the Snackbar's built-in action view so it lines
    // up with it; if the layout has no such view, the non-null cast throws.
    val txt = rootLayout.findViewById<Button>(R.id.snackbar_action) as Button
    button.layoutParams = txt.layoutParams
    button.setTextColor(Constants.Colors.WHITE.colorCode)
    button.setBackgroundColor(Color.TRANSPARENT)
    val parentLayout = txt.parent
    // The button is added only when the action view's parent is a ViewGroup; otherwise it is set
    // up but never shown.
    if (parentLayout is ViewGroup) {
        parentLayout.addView(button)
    }
    button.text = aLabel
    // The listener may be null, but the Snackbar is dismissed after every click either way.
    button.setOnClickListener { v: View? ->
        listener?.onClick(v)
        dismiss()
    }
}

// appends a red asterisk (marks a mandatory field)
fun TextView.append(){
    val str = SpannableString("*")
    str.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.DarkRed)), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.append(str)
}

// shows the ImageView and the TextView with the value when it is not 0, hides both otherwise
fun configureTvBasedOnSelectedValue(imageView: ImageView, textView: TextView, selectedValue: Int) {
    // Any non-zero value, negatives included, is shown: 3 gives the text "3". Zero hides both
    // views with GONE, so they take no layout space.
    if (selectedValue != 0) {
        imageView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        textView.text = "$selectedValue"
    } else {
        imageView.visibility = View.GONE
        textView.visibility = View.GONE
    }
}

// returns the tag of the checked radio button, or "" if there is none
fun RadioGroup.getCheckedRadioButtonTag(activity: Activity): String {
    // The id is looked up across the whole activity, not just inside this group. With nothing
    // checked the id is -1, the lookup gives null and the result is "".
    val radioButton = activity.findViewById<RadioButton>(this.checkedRadioButtonId) as RadioButton?
    return radioButton?.tag as String? ?: ""
}

/**
 * These are notification utils & general app related:
 */

fun getLargeIconForNotification(): Bitmap {
    return when {
        // Each call decodes a new bitmap from the resources given by
        // LoginActivity.getStringResources().
        Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR -> {
            BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final)
        }
        Constants.FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.BUPOS.description == BuildConfig.FLAVOR -> {
            BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.marketpos_logo)
        }
        Constants.FlavorType.WAITER.description == BuildConfig.FLAVOR -> {
            BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.waiter_logo)
        }
        Constants.FlavorType.KITCHEN.description == BuildConfig.FLAVOR -> {
            BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.kitchen_logo)
        }
        else -> {
            BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final)
        }
    }
}

fun getSmallIconForNotification(): Int {
    return when {
        // Unlike the large icon, this returns only a resource id, not a decoded bitmap.
        Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR -> {
            R.drawable.ic_stat_repos_
        }
        Constants.FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.BUPOS.description == BuildConfig.FLAVOR -> {
            // drawable resource id of the small notification icon (ic_stat_marketpos, whose id public.xml pins)
            2131231559
        }
        Constants.FlavorType.WAITER.description == BuildConfig.FLAVOR -> {
            R.drawable.things_4
        }
        Constants.FlavorType.KITCHEN.description == BuildConfig.FLAVOR -> {
            R.drawable.things_21
        }
        else -> {
            R.drawable.ic_stat_repos_
        }
    }
}

/** The category name typed in the field, which is emptied; an empty name is refused on the field and gives null. */
fun takeCategoryName(field: EditText): String? {
    // Trimming makes a name of only spaces count as empty. In that case the field keeps its text
    // and shows an error.
    val name = field.text.toString().trim()
    if (name.isEmpty()) {
        field.error = field.context.getString(R.string.categoryName)
        return null
    }
    // The field is cleared only after a non-empty name is taken.
    field.setText("")
    return name
}
