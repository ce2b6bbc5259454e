/*
 * Thin static wrappers that pass the bridge's debug and warning lines straight to Android's Log,
 * with no on or off switch.
 */
package com.elterio.admob.overseasadsbridge.Utils;

import android.util.Log;

/**
 * The bridge's log lines.
 */
public final class LogUtil {

  private LogUtil() {
  }

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void w(String tag, String msg, Exception e) {
    Log.w(tag, msg, e);
  }
}
