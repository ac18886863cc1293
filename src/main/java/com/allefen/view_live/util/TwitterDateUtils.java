/*
 * Creates an English-locale SimpleDateFormat for the pattern "EE MMM dd HH:mm:ss Z yyyy", making a
 * fresh instance on each call.
 */
package com.allefen.view_live.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TwitterDateUtils {

  private static SimpleDateFormat createDateFormat() {
    return new SimpleDateFormat("EE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
  }
}
