/*
 * Checks startup, exit and lifecycle end to end through Launch. It covers the hall URL and the
 * splash zoom, the remote game list, the fallback page when the server is down, the back key in
 * the hall, the exit reason carried across launches, and the lifecycle calls seen by the SDK and
 * the WebView.
 */
package com.example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.example.hello.config.RemoteConfig;
import com.example.hello.manager.GameManager;
import com.lt.sdk.base.common.utils.StoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Launch, exit, exit stats and lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchOpensHallWithZoomingSplashAndRemoteGames() throws Exception {
        MainActivity activity = Launch.start();
        assertEquals("https://localhost/index.html", Launch.url(activity));
        View splash = activity.findViewById(101);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // 4100 ms of main-looper time lets the splash zoom reach its end scale of 1.25.
        Launch.idleFor(4100);
        assertEquals(1.25f, splash.getScaleX(), 0.001f);
        assertEquals("fruitMatch", GameManager.gameList[0].key);
        assertEquals("blockTower", GameManager.gameList[1].key);
        assertEquals("0|30|60", RemoteConfig.intersSchedule);
        // A second launch in the same test. appStartCount reads 2 because it lives in
        // SharedPreferences, which Launch.start does not reset.
        Launch.start();
        assertEquals(2, StoreUtils.getInt(activity, "appStartCount", 0));
    }

    @Test
    public void serverDownOpensBuiltInGame() throws Exception {
        MainActivity activity = Launch.start(false, new Intent());
        assertEquals("https://localhost/pack/xuanCaiJieZou3D/index.html?gameName=xuanCaiJieZou3D"
                + "&engineUrl=https://localhost/eg/2.4.9", Launch.url(activity));
        // The failed fetch shows up only as the error event that RemoteLoader's reportError sends.
        assertTrue(Launch.logs("SDKPlatform").contains("RemoteLoader.loadRemoteConfig"));
    }

    @Test
    public void backKeyInHallTellsPageAndFinishes() throws Exception {
        MainActivity activity = Launch.start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // This is the text sendCallback builds with JSONObject.quote for onExitGame with empty
        // data.
        assertEquals("onExcPlugCallback(\"onExitGame\",\"\")",
                shadowOf(Launch.webView(activity)).getLastEvaluatedJavascript());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonReasonIsReportedAtNextLaunch() throws Exception {
        MainActivity activity = Launch.start();
        Launch.page(activity, "loadGame", "fruitMatch", "local");
        activity.findViewById(R.id.top_left_button).performClick();
        // Pressing the button only stores the reason; it is reported at the next start, not at
        // once.
        assertFalse(Launch.logs("SDKPlatform").contains("last_exit"));
        Launch.start();
        assertTrue(Launch.logs("SDKPlatform").contains("\"ue_action\":\"last_exit\",\"reason\":\"2\""));
        // onAppStart overwrote the stored reason with an empty string after reporting it.
        assertEquals("", StoreUtils.getString(activity, "exitReason"));
    }

    @Test
    public void lifecycleReachesSdkAndWebView() throws Exception {
        // With cdvStartInBackground the activity moves its task to the back at start, which is
        // checked next.
        MainActivity activity = Launch.start(true, new Intent().putExtra("cdvStartInBackground", true));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        Launch.controller.pause().stop().restart().destroy();
        assertEquals("onStart\nonResume\nonPause\nonStop\nonRestart\nonStart\nonDestroy\n",
                Launch.logs("SDKPlatform").replaceAll("reportEvent.*\n", ""));
        assertTrue(shadowOf(Launch.webView(activity)).wasOnPauseCalled());
    }
}
