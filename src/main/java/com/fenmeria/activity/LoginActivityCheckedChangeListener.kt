/*
 * One listener type with two roles, chosen by constructor: it mirrors a CompoundButton's checked
 * state onto a CheckBox, or records a RadioGroup choice into a caller-owned IntArray. The caller
 * keeps the array and reads selection[0] afterwards, so the listener's only output is that write.
 * Each instance must be registered only for the interface matching its constructor, because the
 * other field is null and its callback dereferences it with !!.
 */
package com.fenmeria.activity

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioGroup
import com.reposwaiter.R

/**
 * Copies the new checked state of the observed button onto checkBox; every classId, including
 * unknown ones, does the same. Built with a selection array instead, it is the report dialog's
 * problem/suggest RadioGroup listener.
 */
class LoginActivityCheckedChangeListener private constructor(private val checkBox: CheckBox?, private val selection: IntArray?, private val classId:Int): CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Leaves selection null, so this instance must never be set as a RadioGroup listener.
     */
    constructor(checkBox: CheckBox, classId: Int) : this(checkBox, null, classId)

    /**
     * Leaves checkBox null, so this instance must never be set as a CompoundButton listener.
     */
    constructor(selection: IntArray, classId: Int) : this(null, selection, classId)

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        val checkBox = checkBox!!
        when(classId){
            0 -> { checkBox.isChecked = isChecked }
            1-> { checkBox.isChecked = isChecked }
            2-> { checkBox.isChecked = isChecked }
            3-> { checkBox.isChecked = isChecked  }
            4-> { checkBox.isChecked = isChecked  }
            else -> { checkBox.isChecked = isChecked }
        }

    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The array needs at least one element. A checkedId matching neither button, such as -1
        // when the group is cleared, leaves selection[0] unchanged.
        val selection = selection!!
        when (classId) {
            0 -> {
                // For example, checking rbtnsuggest writes 1 and checking rbtnproblem writes 0.
                if (checkedId == R.id.rbtnproblem) {
                    selection[0] = 0
                } else if (checkedId == R.id.rbtnsuggest) {
                    selection[0] = 1
                }
            }
            else -> {
                if (checkedId == R.id.rbtnproblem) {
                    selection[0] = 0
                } else if (checkedId == R.id.rbtnsuggest) {
                    selection[0] = 1
                }
            }
        }
    }
}
