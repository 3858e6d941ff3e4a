package com.fenmeria.services.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Customer;
import com.fenmeria.util.PhoneUtils;

/**
 * On a ringing call, looks the caller's number up among the stored customers and shows the
 * customer's name and phone. A number matches a customer whose phone it ends with, or whose phone
 * ends with the number's national part (a customer stored as 0532... for a call from +90532...).
 */
public class CallPopupReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) || number == null) {
            return;
        }
        String digits = number.replaceAll("[^0-9]", "");
        // The number as parsed for its country (or the SIM's): its national part.
        PhoneUtils.INSTANCE.parse(context, number);
        String national = PhoneUtils.INSTANCE.getPhone().getPhone().isEmpty() ? digits : PhoneUtils.INSTANCE.getPhone().getPhone();
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery(
                "SELECT ID FROM CUSTOMERS WHERE PHONE <> '' AND (? LIKE '%' || PHONE OR PHONE LIKE '%' || ?)", new String[]{digits, national})) {
            if (c.moveToNext()) {
                Customer customer = AppData.mainApplication.component.getCustomerService().getCustomer(c.getLong(0));
                Toast.makeText(context, customer.getName() + "\n" + customer.getPhone(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
