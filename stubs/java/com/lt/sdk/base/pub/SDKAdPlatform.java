package com.lt.sdk.base.pub;

import com.lt.sdk.base.common.log.Log;

/**
 * Stand-in for the ad SDK: it shows no real ads. An interstitial is always ready (getIntersFlag
 * answers true); showing one, or a banner, is only logged under the tag "SDKAdPlatform". A reward
 * video plays nothing and reports a reward (true) to the registered listener at once.
 */
public class SDKAdPlatform {
    private static final String TAG = "SDKAdPlatform";
    private static final SDKAdPlatform instance = new SDKAdPlatform();
    private VideoListener videoListener;

    public interface VideoListener {
        void onVideoResult(boolean reward);
    }

    public static SDKAdPlatform getInstance() {
        return instance;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public boolean getIntersFlag() {
        return true;
    }

    public void showInters() {
        Log.d(TAG, "showInters");
    }

    public void showBanner(int position) {
        Log.d(TAG, "showBanner " + position);
    }

    public void showVideo() {
        Log.d(TAG, "showVideo");
        if (videoListener != null) {
            videoListener.onVideoResult(true);
        }
    }
}
