/*
 * Click handler for the kitchen user screen with two behaviors picked by classId. Case 0 opens the
 * account profile screen; any other value cycles the shared kitchen order card size and asks the
 * activity's adapter to redraw.
 */
package com.fenmeria.activity

import android.content.Intent
import android.view.View
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.model.AppData

class KitchenUserActivityActionClickListener(val activity: KitchenUserActivity, val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                activity.startActivity(Intent(activity.applicationContext, AccountProfileActivity::class.java))

            }
            else -> {
                // Cycles the kitchen order card size: 1 -> 2 -> 3 -> 1
                val cardSize = AppData.kitchenOrderCardSize
                // A size outside 1-3 matches no branch and stays as it is, though the adapter is
                // still notified.
                if (cardSize == 3) {
                    AppData.kitchenOrderCardSize = 1
                } else if (cardSize == 2) {
                    AppData.kitchenOrderCardSize = 3
                } else if (cardSize == 1) {
                    AppData.kitchenOrderCardSize = 2
                }
                activity.adapter.notifyDataSetChanged()
            }
        }


    }
}
