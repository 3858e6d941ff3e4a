/*
 * Runs on the given looper and, for every message, reports that the start or end of day finished
 * and renames the navigation menu's day-end item to the day-start label. The message itself is
 * never read; only the constructor values decide the output. The classId chooses the activity type
 * to cast to, and only the service-user path shows an extra auto-begin toast.
 */
package com.fenmeria.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.reposwaiter.R

// classId 0 handles CashierUserActivity, any other value handles ServiceUserActivity
class CashierUserActivity8(private val activity: IdleStateCheckFragmentAppCompactActivity, looper: Looper, private val isStartOfDay: Boolean, private val classId: Int) : Handler(looper) {
override fun handleMessage(message: Message) {
            when (classId){
                0 -> {
                    // If the activity is not a CashierUserActivity, this cast throws
                    // ClassCastException.
                    val compatActivity: CashierUserActivity = activity as CashierUserActivity
                    // The text joins two strings with a space, BeginofDay or EndofDay first, then
                    // OrderStatus_Completed.
                    Toast.makeText(compatActivity.applicationContext,
                        (if(isStartOfDay) compatActivity.getString(R.string.BeginofDay) else compatActivity.getString(R.string.EndofDay))+" "+compatActivity.getString(R.string.OrderStatus_Completed),
                        Toast.LENGTH_LONG
                    ).show()

                    val menuDayEnd=compatActivity.navigationView.menu.findItem(R.id.menu_dayend);
                    // The day-start label is set whatever isStartOfDay is, and it is read from
                    // LoginActivity's resources rather than this activity's.
                    menuDayEnd.title= LoginActivity.getStringResources().getString(R.string.menu_daystart)
                }
                else -> {
                    val compatActivity: ServiceUserActivity = activity as ServiceUserActivity
                    Toast.makeText(compatActivity.applicationContext,
                        (if(isStartOfDay) compatActivity.getString(R.string.BeginofDay) else compatActivity.getString(R.string.EndofDay))+" "+compatActivity.getString(R.string.OrderStatus_Completed),
                        Toast.LENGTH_LONG
                    ).show()

                    // This toast is shown after the completion toast.
                    Toast.makeText(compatActivity.applicationContext,
                        compatActivity.getString(R.string.AutoBeginofDay),
                        Toast.LENGTH_LONG
                    ).show()

                    val menuDayEnd=compatActivity.navigationView.menu.findItem(R.id.menu_dayend);
                    menuDayEnd.title= LoginActivity.getStringResources().getString(R.string.menu_daystart)
                }
            }
                }
            }
