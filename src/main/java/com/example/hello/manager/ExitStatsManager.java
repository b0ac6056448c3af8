/*
 * Keeps the last exit reason under the exitReason key in StoreUtils. On the next start it reports
 * the reason as a last_exit event, then overwrites it with an empty string so it is sent only
 * once. init must set the activity first, since every call uses it as the store's context.
 */
package com.example.hello.manager;

import android.app.Activity;

import com.lt.sdk.base.common.utils.StoreUtils;

/**
 * Keeps why the app last left a game, and reports it at the next launch.
 */
public class ExitStatsManager {
    static Activity activity;

    public static void init(Activity a) {
        activity = a;
    }

    /**
     * "2" is the in-game back button.
     */
    public static void record(String reason) {
        StoreUtils.putString(activity, "exitReason", reason);
    }

    /**
     * Reports the reason the previous run kept, then clears it.
     */
    public static void onAppStart() {
        String reason = StoreUtils.getString(activity, "exitReason");
        // Null means the key was never stored; the empty string is what a reported reason is reset
        // to.
        if (reason != null && !reason.equals("")) {
            StatsReporter.report("last_exit", "reason", reason);
            StoreUtils.putString(activity, "exitReason", "");
        }
    }
}
