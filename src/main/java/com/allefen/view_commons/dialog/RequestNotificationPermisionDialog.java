package com.allefen.view_commons.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.R;

/**
 * Asks once for the notification permission: shows itself when built, and either answer stores
 * true under prefKey so that it is not shown again.
 */
public class RequestNotificationPermisionDialog {

    public RequestNotificationPermisionDialog(Context context, Activity activity, SharedPreferences prefs, String prefKey) {
        // Dismissing the dialog with back or an outside tap stores nothing, so it is asked again
        // next time.
        new AlertDialog.Builder(context)
                .setMessage(R.string.vc_notification_permission)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // The flag is stored before the system prompt, so the dialog is not shown
                    // again whatever that prompt answers.
                    prefs.edit().putBoolean(prefKey, true).apply();
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> prefs.edit().putBoolean(prefKey, true).apply())
                .show();
    }
}
