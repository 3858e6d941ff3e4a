/*
 * Keeps paired numeric fields in step as the user types, and classId picks the rule. Branch 0
 * turns a discount percentage into an amount of AppData.price, and branch 1 turns an amount into a
 * percentage. Branch 2 writes a typed extra price, as a rate, into every selected and available
 * property that shares the edited option's name. Only onTextChanged does any work, and the two
 * public constructors decide what the Any field holds: another EditText for branches 0 and 1, or
 * the adapter for branch 2.
 */
package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.fenmeria.activity.mealmanagement.MealNewOptionContentAdapter
import com.fenmeria.model.AppData
import com.fenmeria.model.Property
import com.fenmeria.util.Util
import com.reposwaiter.R

class QuickOrderInteractorTextWatcher private constructor(
    val txtDiscountPercentage: EditText,
    val txtDiscountAmount: Any,
    val classId: Int
) : TextWatcher {

    constructor(txtDiscountPercentage: EditText, txtDiscountAmount: EditText, classId: Int) :
            this(txtDiscountPercentage, txtDiscountAmount as Any, classId)

    /**
     * Fixes classId at 2, the only branch that casts txtDiscountAmount to the adapter.
     */
    constructor(adapter: MealNewOptionContentAdapter, text: EditText) : this(text, adapter, 2)

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(pattern: CharSequence?, start: Int, before: Int, count: Int) {
        when (classId) {
            0 -> {
                // The other field's tag is set to a marker while its text is replaced and cleared
                // afterwards, so a watcher on that field that checks its own tag skips the echoed
                // change instead of writing back.
                if (txtDiscountPercentage.getTag() == null) {
                    (txtDiscountAmount as EditText).tag = "tag"
                    try {
                        if (pattern?.length == 0)
                            (txtDiscountAmount as EditText).setText("")
                        else {
                            var percentVal: String = pattern.toString()
                            // With price 200 and input 10 this gives 200 / 100.0 * 10 = 20.0; any
                            // comma in the formatted text is then replaced by a dot.
                            val result = AppData.price / 100.0 * percentVal.toDouble()
                            (txtDiscountAmount as EditText).setText(Util.FormatDecimal(result).replace(",", "."))
                        }
                        (txtDiscountAmount as EditText).tag = null
                    } catch (e: Exception) {
                        (txtDiscountAmount as EditText).tag = null
                    }
                }
            }
            1 -> {
                if (txtDiscountPercentage.getTag() == null) {
                    (txtDiscountAmount as EditText).tag = "tag"
                    try {
                        if (pattern?.length == 0)
                            (txtDiscountAmount as EditText).setText("")
                        else {
                            var priceVal: String = pattern.toString()
                            val price = priceVal.toDouble()
                            // With amount 50 and price 200 this gives 50 * 100 / 200 = 25.0
                            // percent.
                            val result = price * 100 / AppData.price

                            (txtDiscountAmount as EditText).setText(Util.FormatDecimal(result).replace(",", "."))
                        }
                        (txtDiscountAmount as EditText).tag = null
                    } catch (e: Exception) {
                        (txtDiscountAmount as EditText).tag = null
                    }
                }
            }
            else -> {
                // Only user edits are applied; when isUserInput is false the change is ignored.
                val isUserInput = (txtDiscountAmount as MealNewOptionContentAdapter).isUserInput

                if (isUserInput) {
                    var rate: Double = 0.0
                    try {
                        // Commas become dots and spaces are dropped before parsing, and the value
                        // is then multiplied by 100, so 1,5 gives a rate of 150.0; text that will
                        // not parse leaves the rate at 0.
                        rate = txtDiscountPercentage.getText().toString().replace(",", ".").replace(" ", "").toDouble() * 100
                    } catch (e: Exception) {
                        // unparsable input keeps a rate of 0
                    }

                    // The row position is stored on the EditText under the txtExtraPrice id and
                    // indexes AppData.propOptionsSelected.
                    val position = txtDiscountPercentage.getTag(R.id.txtExtraPrice) as Int
                    val selectedProperty = AppData.propOptionsSelected.get(position)
                    for (i in 0 until AppData.propOptionsSelected.size) {
                        // Replacing the entry at position keeps its propName, so later comparisons
                        // against that entry, in this loop and the next, still match the same
                        // name.
                        if (AppData.propOptionsSelected.get(i).propName.equals(AppData.propOptionsSelected.get(position).propName)) {
                            // Every entry of that name gets the replacement Property: id -1 and
                            // every other field kept except the rate.
                            AppData.propOptionsSelected.set(
                                i,
                                Property(
                                    -1,
                                    AppData.propOptionsSelected.get(i).mealId,
                                    selectedProperty.propName,
                                    selectedProperty.priceable,
                                    rate,
                                    selectedProperty.type,
                                    AppData.propOptionsSelected.get(i).propItemId
                                )
                            )
                        }
                    }

                    for (i in 0 until AppData.propOptions.size) {
                        if (AppData.propOptions.get(i).propName.equals(AppData.propOptionsSelected.get(position).getPropName())) {
                            AppData.propOptions.set(
                                i,
                                Property(
                                    -1,
                                    AppData.propOptions.get(i).mealId,
                                    selectedProperty.propName,
                                    selectedProperty.priceable,
                                    rate,
                                    selectedProperty.type,
                                    AppData.propOptions.get(i).propItemId
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
