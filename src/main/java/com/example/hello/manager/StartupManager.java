/*
 * Keeps launch data in StoreUtils. init stores the activity, increments the saved launch count and
 * loads the popup-ad switch into AppState. init must run first, because every other method uses
 * the stored activity.
 */
package com.example.hello.manager;

import android.app.Activity;

import com.example.hello.config.AppState;
import com.lt.sdk.base.common.utils.StoreUtils;

public class StartupManager {
    public static Activity activity;

    public static void init(Activity ac) {
        activity = ac;
        countAppStart();
        AppState.popupAdEnabled = StoreUtils.getBoolean(activity, "popupAdSwitch", AppState.popupAdEnabled);
    }

    /**
     * Example: stored 3 becomes 4 both in AppState and in storage; the first launch stores 1.
     */
    private static void countAppStart(){
        AppState.appStartCount = StoreUtils.getInt(activity, "appStartCount", 0);
        AppState.appStartCount++;
        StoreUtils.putInt(activity, "appStartCount", AppState.appStartCount);
    }

    public static void setPopupAdEnabled(boolean popupAdEnabledParam) {
        AppState.popupAdEnabled = popupAdEnabledParam;
        StoreUtils.putBoolean(activity, "popupAdSwitch", AppState.popupAdEnabled);
    }

    /**
     * A missing entry gives an empty string.
     */
    public static String getSavedVersion(String name){
        String t = StoreUtils.getString(activity, "ver_" + name);
        if(t == null){
            return "";
        }
        return t;
    }
}
