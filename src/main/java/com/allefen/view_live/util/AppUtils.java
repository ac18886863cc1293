package com.allefen.view_live.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class AppUtils {


  /**
   * A race other than the current global one (or any race while there is none yet) is always
   * reported as background, so notifications for other races are treated as if the app were not
   * visible.
   */
  public static boolean isAppIsInBackground(Context context, String race) {
    if (race.equals(GlobalVariables.race)) {
      return isAppIsInBackground(context);
    } else {
      return true;
    }
  }

  /**
   * Defaults to background and only flips to foreground when a foreground process lists this
   * package.
   */
  public static boolean isAppIsInBackground(Context context) {
    boolean isInBackground = true;

    try {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am != null) {
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // If getRunningAppProcesses returns null, the loop throws, the catch logs it, and the
        // result stays "background".
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
          if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            for (String activeProcess : processInfo.pkgList) {
              if (activeProcess.equals(context.getPackageName())) {
                isInBackground = false;
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      Log.e(AppUtils.class.toString(), "Error obtaining app status");
    }

    return isInBackground;
  }
}
