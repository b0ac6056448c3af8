/*
 * Passes debug and error lines straight to android.util.Log.
 */
package com.lt.sdk.base.common.log;

/**
 * Stand-in for the SDK's logger: passes each line to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
