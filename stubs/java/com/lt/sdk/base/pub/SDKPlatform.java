package com.lt.sdk.base.pub;

import android.app.Activity;
import android.content.Intent;

import com.lt.sdk.base.app.LightApplication;
import com.lt.sdk.base.common.log.Log;

import org.json.JSONObject;

/**
 * Stand-in for the platform SDK: lifecycle calls and events are only logged under the tag
 * "SDKPlatform"; exit calls back and finishes the current activity.
 */
public class SDKPlatform {
    private static final String TAG = "SDKPlatform";
    private static final SDKPlatform instance = new SDKPlatform();

    public interface ExitCallback {
        void onExit();
    }

    public static SDKPlatform getInstance() {
        return instance;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void reportEvent(int id, String name, JSONObject ext) {
        Log.d(TAG, "reportEvent " + id + " " + name + " " + ext);
    }

    public void exit(ExitCallback callback) {
        callback.onExit();
        Activity activity = LightApplication.getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
