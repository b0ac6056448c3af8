/*
 * Switches the single web view between the hall page and individual games, and tracks which one is
 * showing. Every load follows the same order: set currentKey and currentGame, call
 * MainActivity.releaseResources, clear ExcPlug.webInitFlag, call loadUrl, then show the splash or
 * the game loading view. currentKey and hallActive together decide isHallMode, which the
 * activity's layout, back key and destroy handling all check. The game list is built from
 * RemoteConfig.gameList into GameItem objects and searched by key. init must run before any load,
 * because every load uses the activity directly.
 */
package com.example.hello.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.example.hello.ExcPlug;
import com.example.hello.MainActivity;
import com.example.hello.R;
import com.example.hello.config.DefaultGameConfig;
import com.example.hello.config.RemoteConfig;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.pub.SDKAdPlatform;

import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pack.download.core.PackDownloader;

public class GameManager {
    private static long startTime = new Date().getTime();
    static MainActivity activity;
    public static GameItem[] gameList;
    public static String currentKey = "";
    public static GameItem currentGame;
    /**
     * Reason string from the most recent loadHallUrl call.
     */
    public static String hallReason = "";
    /**
     * When true, loadHallUrl skips the interstitial check.
     */
    public static boolean firstHallLoad = false;
    /**
     * Stays false until the first loadHallUrl; while it is false, isHallMode is true whatever
     * currentKey holds.
     */
    public static boolean hallActive = false;

    /**
     * Linear search by key. Returns null when nothing matches, and also when gameList is null;
     * that NullPointerException is caught, logged and reported.
     */
    public static GameItem loadGameDataByKey(String key) {
        try {
            for (int i = 0; i < gameList.length; i++) {
                if (gameList[i].key.equals(key)) {
                    return gameList[i];
                }
            }
        } catch (Exception e) {
            Log.e("GameManager", "getGameDataByKey:" + key + " Exception:" + e);
            StatsReporter.reportError("GameManager", "getGameDataByKey", e.toString());
        }
        return null;
    }

    /**
     * Only the source pad switches the base to the downloader's pack directory as a file URL, and
     * only when that directory is non-empty; the directory is joined to the key with no separator
     * added. Example: key abc with engineVersion 2.4.9 ends in
     * abc/index.html?gameName=abc&engineUrl= followed by the eg path and 2.4.9. An engineVersion
     * that is null, or is the text null, adds no engine parameter.
     */
    public static String buildGameUrl(GameItem gameItem, String urlSrc) {
        String urlPre = "https://localhost/pack/";
        if(urlSrc.equals("pad")){
            String p = PackDownloader.getInstance().getPackDir();
            if(p != null && !p.equals("")){
                urlPre = "file://" + p;
            }
        }
        String clientUrl = urlPre + gameItem.key + "/index.html?gameName=" + gameItem.key;
        Log.d("GameManager", "getUrlByKey: " + gameItem);
        if (gameItem.engineVersion != null && !gameItem.engineVersion.equals("null")) {
            clientUrl += "&engineUrl=https://localhost/eg/" + gameItem.engineVersion;
        }
        Log.d("GameManager", "getUrlByData:" + gameItem.key + " url:" + clientUrl);
        return clientUrl;
    }

    /**
     * Hall mode hands off to MainActivity.hideSplash. Game mode fades game_load_view over 500 ms,
     * then hides it and stops the spinner from showGameLoading. That branch touches views
     * directly, so it needs the UI thread.
     */
    static public void hideLoadView() {
        Log.d("GameManager", "hideLoadView:" + isHallMode());
        if (isHallMode()) {
            MainActivity.hideSplash();
        } else {
            View loadView = activity.findViewById(R.id.game_load_view);
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(loadView, "alpha", 1f, 0f);
            fadeOutAnim.setDuration(500);
            fadeOutAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadView.setVisibility(View.GONE);
                    if (loadingRotation != null) loadingRotation.cancel();
                }
            });
            fadeOutAnim.start();
        }
    }

    public static void init(MainActivity a) {
        Log.d("GameManager", "init: ");
        activity = a;
    }

    /**
     * Parses only while the list is null or empty. A parse failure leaves gameList null, so the
     * next call tries again.
     */
    public static void initGameList() {
        if (gameList == null || gameList.length == 0) {
            try {
                gameList = parseGameList();
                Log.d("GameManager", "gameList: " + gameList);
            } catch (Exception e) {
                Log.e("GameManager", e.toString());
                StatsReporter.reportError("GameManager", "initGameList", e.toString());
            }
        }
    }

    /**
     * True on the hall key, or before the first loadHallUrl. At startup, before any hall load,
     * even a game key counts as hall mode.
     */
    public static boolean isHallMode() {
        return currentKey.equals("hall") || hallActive == false;
    }

    /**
     * An unknown key makes currentGame null, and buildGameUrl then throws NullPointerException
     * before anything is released or loaded. lastLoadTime is set after loadUrl and feeds the
     * game-load gap in PlatformManager.maybeShowInters. A banner value of 1 calls showBanner(0).
     */
    public static void loadGameUrl(String gameKey, String urlSrc) throws JSONException, IOException {
        Log.d("GameManager", "loadGameUrl:" + gameKey);
        currentKey = gameKey;
        currentGame = loadGameDataByKey(gameKey);
        String url = buildGameUrl(currentGame, urlSrc);
        activity.releaseResources();
        Log.d("GameManager", "url:" + url);
        ExcPlug.getInstance().webInitFlag = false;
        activity.loadUrl(url);
        showGameLoading(currentGame);
        lastLoadTime = new Date().getTime();
        StatsReporter.reportGameStart(currentGame, urlSrc);
        if(currentGame.banner == 1) {
            SDKAdPlatform.getInstance().showBanner(0);
        }
    }

    /**
     * Epoch milliseconds of the last loadGameUrl. It stays 0 until then, so the game-load gap
     * passes.
     */
    static long lastLoadTime = 0;
    /**
     * The spinner that is running now, kept so hideLoadView can cancel it or showGameLoading can
     * replace it.
     */
    private static ObjectAnimator loadingRotation;
    /**
     * Only app_start shows the zooming splash and skips both the interstitial check and the exit
     * report. Every other reason first may show an interstitial, unless firstHallLoad is set, and
     * then reports the exit of currentGame. hallActive becomes true here, so from then on
     * isHallMode depends only on currentKey.
     */
    public static void loadHallUrl(String fromWhere){
        Log.d("GameManager", "loadHallUrl from：" + fromWhere);
        boolean show = fromWhere.equals("app_start");
        hallActive = true;
        if(!show){
            if(!firstHallLoad){
                // currentKey still holds the game being left here, because it is set to hall only
                // below.
                PlatformManager.maybeShowInters(currentKey, fromWhere);
            }
            StatsReporter.reportGameExit(currentGame, fromWhere);
        }
        hallReason = fromWhere;
        currentKey = "hall";
        activity.releaseResources();
        ExcPlug.getInstance().webInitFlag = false;
        activity.loadUrl(activity.getLaunchUrl());
        MainActivity.showSplash(show);
    }

    /**
     * Same steps as loadGameUrl for the fixed default game from the local base, but without
     * setting lastLoadTime or sending a start report.
     */
    public static void loadMainGameUrl() {
        GameItem mainGame = DefaultGameConfig.DEFAULT_GAME;
        Log.d("GameManager", "loadMainGameUrl:" + mainGame.key);
        currentGame = mainGame;
        currentKey = mainGame.key;
        String url = buildGameUrl(mainGame, "local");
        activity.releaseResources();
        Log.d("GameManager", "url:" + url);
        ExcPlug.getInstance().webInitFlag = false;
        activity.loadUrl(url);
        showGameLoading(currentGame);
        if(currentGame.banner == 1) {
            SDKAdPlatform.getInstance().showBanner(0);
        }
    }

    public static void onPageLoaded(String url){
    }

    /**
     * id, sort, res, name and msg are required, and a missing one throws. Any throw, including one
     * from a null RemoteConfig.gameList, yields null for the whole list. eg, src and banner
     * default to null, local and 0.
     */
    private static GameItem[] parseGameList() {
        try {
            JSONArray gameListData = RemoteConfig.gameList;
            GameItem[] newGameList = new GameItem[gameListData.length()];
            for (int i = 0; i < gameListData.length(); i++) {
                JSONObject gameItemData = gameListData.getJSONObject(i);
                Log.d("GameManager", "getGameDataByKey: " + gameItemData);
                GameItem gameItem = new GameItem(gameItemData.getInt("id"), gameItemData.getInt("sort"), gameItemData.getString("res"), gameItemData.getString("name"), gameItemData.getString("msg"),
                    gameItemData.optString("eg",null), gameItemData.optString("src", "local"), gameItemData.optInt("banner", 0));
                newGameList[i] = gameItem;
            }
            return newGameList;
        } catch (Exception e) {
            Log.e("GameManager", "GameItem:" + e);
            StatsReporter.reportError("GameManager", "readGameList", e.toString());
            return null;
        }
    }

    /**
     * Runs only in game mode. The spinner view depends on orientation and turns once per second
     * until the loading view fades out or the next game's spinner starts.
     */
    private static void showGameLoading(GameItem gameItem) {
        if (!isHallMode()) {
            Log.e("GameManager", "game-showSplash:R.drawable." + currentKey.toLowerCase() + "_icon");
            TextView title = activity.findViewById(R.id.game_title);
            title.setText(gameItem.title);
            ObjectAnimator rotation;
            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                rotation = ObjectAnimator.ofFloat(activity.findViewById(R.id.down_loading), "rotation", 0f, 360f);
            } else{
                rotation = ObjectAnimator.ofFloat(activity.findViewById(R.id.down_loading_land), "rotation", 0f, 360f);
            }
            rotation.setDuration(1000); // 1秒完成一圈
            rotation.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
            rotation.setInterpolator(new LinearInterpolator()); // 匀速转动
            // Cancel the old spinner before replacing it, so two never run at once.
            if (loadingRotation != null) loadingRotation.cancel();
            loadingRotation = rotation;
            rotation.start();
        }
    }
}
