package com.fenmeria.activity

import android.widget.CheckBox
import android.widget.CompoundButton

/**
 * Copies the new checked state of the observed button onto checkBox; every classId, including
 * unknown ones, does the same.
 */
class LoginActivityCheckedChangeListener(private val checkBox: CheckBox,private val classId:Int): CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        when(classId){
            0 -> { checkBox.isChecked = isChecked }
            1-> { checkBox.isChecked = isChecked }
            2-> { checkBox.isChecked = isChecked }
            3-> { checkBox.isChecked = isChecked  }
            4-> { checkBox.isChecked = isChecked  }
            else -> { checkBox.isChecked = isChecked }
        }

    }
}
