/*
 * Sends each page action through Launch.page and checks the visible result. It covers the splash
 * and game cover hiding after webInit, the game layout and stats on loadGame, both ways back to
 * the hall, the interstitial rules, reward video, toasts, sharing and the popup switch.
 */
package com.example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hello.config.AppState;
import com.example.hello.config.RemoteConfig;
import com.example.hello.manager.PlatformManager;
import com.lt.sdk.base.common.utils.StoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's calls through ExcPlug and what they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    private static final String HALL = "https://localhost/index.html";

    @Test
    public void webInitHidesSplashThenFadesGameCover() throws Exception {
        MainActivity activity = Launch.start();
        // webInit before any game hides the splash; 600 ms of looper time lets the hiding finish.
        Launch.page(activity, "webInit");
        Launch.idleFor(600);
        assertEquals(View.GONE, activity.findViewById(101).getVisibility());
        Launch.page(activity, "loadGame", "fruitMatch", "local");
        // Loading a game clears webInitFlag, since the new page hasn't reported yet, and shows the
        // game cover until it does.
        assertFalse(ExcPlug.getInstance().webInitFlag);
        View cover = activity.findViewById(R.id.game_load_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        Launch.page(activity, "webInit");
        assertTrue(ExcPlug.getInstance().webInitFlag);
        Launch.idleFor(600);
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void loadGameOpensGameLayoutAndReportsStart() throws Exception {
        MainActivity activity = Launch.start();
        Launch.page(activity, "loadGame", "fruitMatch", "local");
        assertEquals("https://localhost/pack/fruitMatch/index.html?gameName=fruitMatch"
                + "&engineUrl=https://localhost/eg/2.4.9", Launch.url(activity));
        // The same WebView now sits inside the game layout's wv_container.
        assertSame(activity.findViewById(R.id.wv_container), Launch.webView(activity).getParent());
        assertEquals("Fruit Match", ((TextView) activity.findViewById(R.id.game_title)).getText().toString());
        Launch.idleFor(250);
        // After 250 ms the loading icon has started rotating.
        assertTrue(activity.findViewById(R.id.down_loading).getRotation() > 0);
        assertTrue(Launch.logs("SDKPlatform").contains("\"ue_action\":\"game_start\",\"scene\":\"fruitMatch\",\"src\":\"local\""));
        assertFalse(Launch.logs("SDKAdPlatform").contains("showBanner"));
        Launch.page(activity, "loadGame", "blockTower", "local");
        // There is no engineUrl parameter here because, as GameItem's engineVersion rule allows,
        // this game has no engine version.
        assertEquals("https://localhost/pack/blockTower/index.html?gameName=blockTower", Launch.url(activity));
        assertTrue(Launch.logs("SDKAdPlatform").contains("showBanner 0"));
    }

    @Test
    public void backButtonAndBackKeyReturnToHall() throws Exception {
        MainActivity activity = Launch.start();
        Launch.page(activity, "loadGame", "fruitMatch", "local");
        activity.findViewById(R.id.top_left_button).performClick();
        Launch.idleFor(0);
        assertEquals(HALL, Launch.url(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's last child is drawn on top, so this checks that the splash covers the
        // hall again.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertEquals(101, splash.getId());
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The button also stores its exit code for the next start's last_exit report.
        assertEquals("2", StoreUtils.getString(activity, "exitReason"));
        assertTrue(Launch.logs("SDKPlatform").contains("\"ue_action\":\"game_exit\",\"scene\":\"fruitMatch\",\"reason\":\"back_home_btn\""));
        Launch.page(activity, "loadGame", "blockTower", "local");
        // The back key inside a game returns to the hall, whereas in the hall it finishes the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HALL, Launch.url(activity));
        assertTrue(Launch.logs("SDKPlatform").contains("\"scene\":\"blockTower\",\"reason\":\"back_home_keyBack\""));
        assertFalse(activity.isFinishing());
    }

    /**
     * Plays a game and goes back with the button; true when an interstitial was shown.
     */
    private static boolean interstitialOnBack(MainActivity activity) throws Exception {
        Launch.page(activity, "loadGame", "fruitMatch", "local");
        // Clearing the log first means only an interstitial from this return is counted.
        ShadowLog.clear();
        activity.findViewById(R.id.top_left_button).performClick();
        Launch.idleFor(0);
        return Launch.logs("SDKAdPlatform").contains("showInters");
    }

    @Test
    public void interstitialFollowsPlatformRules() throws Exception {
        MainActivity activity = Launch.start();
        // initSchedule has to run again after the schedule changes, or the old schedule stays in
        // effect.
        RemoteConfig.intersSchedule = "0";
        PlatformManager.initSchedule();
        assertTrue(interstitialOnBack(activity));
        // Each of these rules can block the interstitial on its own: the back-home interval, the
        // schedule and the new-user interval. Each is reset after its check, so only one applies
        // at a time.
        RemoteConfig.backHomeIntersInterval = 600;
        assertFalse(interstitialOnBack(activity));
        RemoteConfig.backHomeIntersInterval = 0;
        RemoteConfig.intersSchedule = "600";
        PlatformManager.initSchedule();
        assertFalse(interstitialOnBack(activity));
        RemoteConfig.intersSchedule = "0";
        PlatformManager.initSchedule();
        RemoteConfig.newUserIntersInterval = 600;
        assertFalse(interstitialOnBack(activity));
        RemoteConfig.newUserIntersInterval = 0;
        // Other sources also wait gameLoadIntersInterval (10 s here) after a game load.
        Launch.page(activity, "loadGame", "fruitMatch", "local");
        // game_over is a source other than the back button, so here only the game-load interval
        // blocks it.
        PlatformManager.maybeShowInters("fruitMatch", "game_over");
        Launch.idleFor(0);
        assertFalse(Launch.logs("SDKAdPlatform").contains("showInters"));
        RemoteConfig.gameLoadIntersInterval = 0;
        PlatformManager.maybeShowInters("fruitMatch", "game_over");
        Launch.idleFor(0);
        assertTrue(Launch.logs("SDKAdPlatform").contains("showInters"));
    }

    @Test
    public void rewardVideoAnswersPage() throws Exception {
        MainActivity activity = Launch.start();
        Launch.page(activity, "showRewardVideo", "hall", "coins");
        // The data is a JSON string passed through JSONObject.quote, so its inner quotes are
        // escaped once there and again in this Java literal.
        assertEquals("onExcPlugCallback(\"OnAdResult\",\"{\\\"eventType\\\":\\\"onAdReward\\\",\\\"adType\\\":\\\"reward\\\"}\")",
                shadowOf(Launch.webView(activity)).getLastEvaluatedJavascript());
    }

    @Test
    public void toastReplacesLastAndShareOpensChooser() throws Exception {
        MainActivity activity = Launch.start();
        Launch.page(activity, "showToast", "first", "short");
        Toast first = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_SHORT, first.getDuration());
        Launch.page(activity, "showToast", "second", "long");
        // A new toast cancels the previous one instead of waiting behind it.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        Launch.page(activity, "shareText", "Play with me");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text gets the store link appended on its own line.
        assertEquals("Play with me\nhttps://play.google.com/store/apps/details?id=com.example.hello",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Launch.logs("SDKPlatform").contains("\"scene\":\"hall\",\"ue_action\":\"share\""));
    }

    @Test
    public void popupSwitchOffIsKeptAndStopsInterstitials() throws Exception {
        MainActivity activity = Launch.start();
        // false is sent as a JSON boolean, which setPopupAdEnabled reads with getBoolean.
        Launch.page(activity, "setPopupAdEnabled", false);
        // Launch.start resets AppState.popupAdEnabled to true, so false here shows the switch was
        // stored and read back at start.
        activity = Launch.start();
        assertFalse(AppState.popupAdEnabled);
        RemoteConfig.intersSchedule = "0";
        PlatformManager.initSchedule();
        // The switch blocks the interstitial even though schedule "0" would allow it.
        assertFalse(interstitialOnBack(activity));
    }
}
