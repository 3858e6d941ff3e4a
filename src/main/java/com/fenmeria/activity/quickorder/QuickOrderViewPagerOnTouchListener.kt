/*
 * Runs a side effect chosen by classId whenever a view is touched, then returns false in every
 * branch, so the touch is never consumed and still reaches the view's own handling. Depending on
 * classId, it feeds the event to a GestureDetector, hides the soft keyboard for a fragment's
 * activity, or sets an adapter's isUserInput flag. The target passed to the constructor must match
 * the type its classId branch casts to, or onTouch throws ClassCastException on the first touch.
 */
package com.fenmeria.activity.quickorder

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.mealmanagement.MealNewOptionContentAdapter
import com.fenmeria.activity.menumanagement.MenuNewOptionContentAdapter
import com.fenmeria.activity.tablemanagement.TableManagementFragment

import com.fenmeria.util.Util

// Touch listener shared by several screens; classId selects which target and behaviour apply.
class QuickOrderViewPagerOnTouchListener(
    private val target: Any,
    private val classId: Int
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (classId) {
            0 -> {
                val gestureDetector = target as GestureDetector
                // The detector's own result is ignored, and returning false lets the view go on
                // scrolling or clicking as normal; a null event throws here.
                gestureDetector.onTouchEvent(event!!)
                return false
            }

            1 -> {
                val fragment = target as CustomerManagementFragment
                val inputMethodManager = fragment.requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                // Hides the keyboard using the touched view's window token, so v must be non-null.
                inputMethodManager.hideSoftInputFromWindow(v!!.windowToken, 2)
                return false
            }

            2 -> {
                val fragment = target as ExpenseManagementFragment
                // Dismisses the keyboard through Util with the activity rather than a view token.
                Util.closeKeyboard(fragment.requireActivity())
                return false
            }

            3 -> {
                val fragment = target as MealManagementFragment
                val inputMethodManager = fragment.requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v!!.windowToken, 2)
                return false
            }

            4 -> {
                val adapter = target as MealNewOptionContentAdapter
                // Nothing here resets the flag, so it stays true after the first touch.
                adapter.isUserInput = true
                return false
            }

            5 -> {
                val adapter = target as MenuNewOptionContentAdapter
                adapter.isUserInput = true
                return false
            }

            else -> {
                // Any classId outside 0 to 5, negative ones included, lands here and needs a
                // TableManagementFragment target.
                val fragment = target as TableManagementFragment
                val inputMethodManager = fragment.requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v!!.windowToken, 2)
                return false
            }
        }
    }
}
