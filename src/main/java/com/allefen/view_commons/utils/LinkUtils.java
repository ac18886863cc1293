package com.allefen.view_commons.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app.
 */
public class LinkUtils {

    /** Opens the URL in the app the device has for it (usually the browser). */
    public static void openUrl(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
