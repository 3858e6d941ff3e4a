/*
 * Activity that gates entry to LoginActivity on the storage permissions, with state choosing which
 * dialog onResume shows. With state 0 it explains the need and, on OK, requests whichever
 * read/write storage permissions are missing under request code 124, or goes straight to
 * LoginActivity when none are missing. A denial sets state to 1, and the next resume then shows a
 * second dialog that resets state and sends the user to the home screen. On API 25 only, it also
 * opens the overlay settings screen when overlays are not allowed and logs the outcome.
 */
package com.fenmeria.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenmeria.activity.LoginActivity;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionUtil extends Activity {

  public static final Logger log = LoggerFactory.getLogger(PermissionUtil.class);
  /**
   * 0 shows the permission explanation on resume and 1 shows the denial message; any other value
   * shows nothing.
   */
  public int state;
  public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

  public static boolean hasPermissions(Context context) {
    // From Q on, the storage permissions are treated as granted without any check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return true;
    }
    for (String permission : PERMISSIONS) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)  {
    // 65635 is the code used for the overlay settings request in onResume, and its result is only
    // logged.
    if (requestCode == 65635) {
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
        if(Settings.canDrawOverlays(this)) {
          log.info("ACTION_MANAGE_OVERLAY_PERMISSION granted");
        } else {
          log.warn("ACTION_MANAGE_OVERLAY_PERMISSION NOT granted");
        }
      }
    } else if (requestCode == 124) {
        // Before Q nothing happens here. From Q on, hasPermissions is always true, so this branch
        // always goes to LoginActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (hasPermissions(this)) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            } else {
                state = 1;
            }
        }
    }
  }


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each new instance starts again with the explanation dialog.
    state = 0;
  }


  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 124) {
      if (hasPermissions(this)) {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
      } else {
        // The denial dialog is shown by the next onResume, not here.
        state = 1;
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
      if(!Settings.canDrawOverlays(this)) {
        // The package: URI opens the settings screen for this app's own overlay permission.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 65635);
      }
    }

    if (state == 0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.Permission_Alert)
          .setCancelable(false)
          .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
              new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                  dialog.cancel();

                  List<String> arrayList = new ArrayList<>();

                  // From Q on the list stays empty, so the code below opens LoginActivity without
                  // requesting anything.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                      state = 0;
                  } else {
                      for (String permission : PERMISSIONS) {
                          if (ContextCompat.checkSelfPermission(PermissionUtil.this, permission) != PackageManager.PERMISSION_GRANTED) {
                              arrayList.add(permission);
                          }
                      }
                  }

                  final String[] toRequest = arrayList.toArray(new String[0]);
                  if (!arrayList.isEmpty()) {
                    ActivityCompat.requestPermissions(PermissionUtil.this, toRequest, 124);
                  } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                  }
                }
              });

      final AlertDialog alert = builder.create();
      alert.show();
    } else if (state == 1) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(LoginActivity.getStringResources().getString(R.string.Permission_Alert2))
        .setCancelable(false)
        .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                // Resetting to 0 means that coming back to this activity shows the explanation
                // dialog again and can request the permissions again.
                state = 0;
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
              }
            });
         final AlertDialog alert = builder.create();
          alert.show();
    }
  }
}
