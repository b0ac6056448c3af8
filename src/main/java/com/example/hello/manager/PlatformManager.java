/*
 * Decides whether to show an interstitial ad and relays reward-video results to the page.
 * onAppStart registers sendRewardResult as the video listener. initSchedule must parse
 * RemoteConfig.intersSchedule before the first maybeShowInters, which indexes the resulting array.
 * maybeShowInters applies a chain of time gaps, waits intersDelaySec, and shows the ad only if
 * getIntersFlag is true; only then does it record the times and count that later checks use.
 */
package com.example.hello.manager;

import android.os.Handler;

import com.example.hello.ExcPlug;
import com.example.hello.config.AppState;
import com.example.hello.config.RemoteConfig;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.pub.SDKAdPlatform;

import java.util.Date;

import org.json.JSONObject;

public class PlatformManager {
    /**
     * Class-load time, used as the launch moment for the launch-age gap.
     */
    private static long appStartTime = new Date().getTime();
    // 最后入口广告展示时间
    private static long lastIntersTime = 0;
    // 插屏广告展示次数
    private static int intersShownCount = 0;
    private static long lastGameIntersTime = 0;
    private static long lastBackHomeIntersTime = 0;
    /**
     * Required gaps in seconds, indexed by how many interstitials have shown; the last entry
     * repeats.
     */
    private static int[] intersSchedule;


    public static void onAppStart(){
        SDKAdPlatform.getInstance().setVideoListener(PlatformManager::sendRewardResult);
    }

    /**
     * Example: 0|30|60 gives [0, 30, 60]. A part that is not a number throws NumberFormatException
     * to the caller.
     */
    public static void initSchedule() {
        Log.d("PlatformManager", "initRemote");
        String[] sp = RemoteConfig.intersSchedule.split("\\|");
        intersSchedule = new int[sp.length];
        for(int i = 0; i < sp.length; i++){
           intersSchedule[i] = Integer.parseInt(sp[i]);
        }
    }

    /**
     * true sends onAdReward and false sends onAdFailed, both with adType reward, as an OnAdResult
     * callback.
     */
    public static void sendRewardResult(boolean reward){
        try {
            JSONObject callbkObj = new JSONObject();
            callbkObj.put("eventType", reward ? "onAdReward" : "onAdFailed");
            callbkObj.put("adType", "reward");
            ExcPlug.getInstance().sendCallback("OnAdResult", callbkObj.toString());
        } catch (Exception e) {
            Log.e("PlatformManager", "sendShowVideoCall: Exception:" + e);
            StatsReporter.reportError("PlatformManager", "sendShowVideoCall", e.toString());
        }
    }

    /**
     * The checks run in order and the first that fails returns: popup switch, launch age, schedule gap, then the
     * source gap.
     */
    public static void maybeShowInters(String gameKey, String inters_source){
        if (!AppState.popupAdEnabled) return;
        long now = new Date().getTime();
        // 新老用户使用不同的启动后间隔
        if (AppState.appStartCount <= 1) {
            Log.d("PlatformManager", "newUserAppStartInters:" + (now - appStartTime));
            if (now - appStartTime < RemoteConfig.newUserIntersInterval * 1000) {
                return;
            }
        }else{
            Log.d("PlatformManager", "oldUserAppStartInters:" + (now - appStartTime));
            if (now - appStartTime < RemoteConfig.oldUserIntersInterval * 1000) {
                return;
            }
        }

        Log.d("PlatformManager", "intersGrad:" + (now - lastIntersTime) + " showIntersCount:" + intersShownCount);
        // Example: with schedule [0, 30, 60] and 5 shown, the index is 2, so 60 s must pass since
        // the last interstitial. Before any show lastIntersTime is 0, so this check passes.
        if ((now - lastIntersTime) < intersSchedule[Math.min(intersShownCount, intersSchedule.length - 1)] * 1000) return;

        boolean isHallGame = false;
        // Back-to-hall sources use their own gap. Other sources also need gameLoadIntersInterval
        // seconds since the last loadGameUrl.
        if(inters_source.equals("back_home_btn") || inters_source.equals("back_home_keyBack")){
            isHallGame = true;
            Log.d("PlatformManager", "backHomeIntersInterval:" + (now - lastBackHomeIntersTime));
            if (now - lastBackHomeIntersTime < RemoteConfig.backHomeIntersInterval * 1000) {
                return;
            }
        } else{
            Log.d("PlatformManager", "gameIntersInterval:" + (now - lastGameIntersTime));
            if (now - lastGameIntersTime < RemoteConfig.gameIntersInterval * 1000) {
                return;
            }
            if (( now- GameManager.lastLoadTime) < RemoteConfig.gameLoadIntersInterval * 1000){
                return;
            }
        }

        // now and the source are captured for the delayed run, so the recorded times are the check
        // time, not the show time.
        boolean isBackHomeActualValue = isHallGame;
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread such as the UI thread.
        new Handler().postDelayed(() -> {
            if(SDKAdPlatform.getInstance().getIntersFlag()){
                if(isBackHomeActualValue){
                    lastBackHomeIntersTime = now;
                } else{
                    lastGameIntersTime = now;
                }
                lastIntersTime = now;
                intersShownCount++;
                SDKAdPlatform.getInstance().showInters();
            }
        }, (long)(RemoteConfig.intersDelaySec * 1000));
    }

    public static void showRewardVideo(String scene, String msg){
        SDKAdPlatform.getInstance().showVideo();
    }
}
