package com.fenmeria.activity

import android.widget.RadioGroup
import com.reposwaiter.R

class LoginActivityCheckedChangeListener(
        private val selection: IntArray,
        private val classId: Int
) : RadioGroup.OnCheckedChangeListener {

    /**
     * The selected button writes 0 for problem or 1 for suggest into the shared selection[0].
     * Other ids leave it unchanged. Both classId branches do the same thing.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (classId) {
            0 -> {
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
