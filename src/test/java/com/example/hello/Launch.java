/*
 * Boots the app under Robolectric and drives it. start resets the app's statics, starts or stops
 * GameServer, builds the manifest's launcher activity and waits until a Cordova page exists. page
 * invokes the ExcPlug object registered on the WebView, as JavaScript would, then runs the UI work
 * it posted. logs, url and the idle and wait helpers let tests read what followed.
 */
package com.example.hello;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.example.hello.config.AppState;
import com.example.hello.config.RemoteConfig;
import com.example.hello.manager.GameManager;

import example.games.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a person would: the stub games.example server up (or down), the launcher
 * activity from the manifest, until its first page is loaded. The page's part is played through
 * the interface that the app added to its WebView.
 */
public class Launch {
    /**
     * Kept static so tests can step the most recently launched activity through more lifecycle
     * calls.
     */
    public static ActivityController<? extends Activity> controller;

    public static MainActivity start(boolean serverUp, Intent extras) throws Exception {
        if (serverUp) {
            GameServer.start();
        } else {
            GameServer.stop();
        }
        // Statics live as long as the JVM; a launch starts from what a new process has.
        GameManager.gameList = null;
        GameManager.currentKey = "";
        GameManager.currentGame = null;
        GameManager.hallActive = false;
        RemoteConfig.gameList = null;
        AppState.popupAdEnabled = true;
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the test launches whichever activity the
        // manifest marks as launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Extras let a test pass start flags, such as cdvStartInBackground in LaunchTest.
        intent.putExtras(extras);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, intent);
        // As a device does, the activity starts in the orientation its manifest entry asks for.
        controller.get().setRequestedOrientation(
                context.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation);
        // setup runs create, start, postCreate, resume and visible in that order.
        controller.setup();
        MainActivity activity = (MainActivity) controller.get();
        // The page is created by work posted during startup, so it may not exist right after
        // setup.
        waitFor(() -> appView(activity) != null);
        return activity;
    }

    public static MainActivity start() throws Exception {
        return start(true, new Intent());
    }

    /**
     * The framework's current page, which the activity keeps to itself.
     */
    public static CordovaWebView appView(MainActivity activity) {
        try {
            // appView is declared on CordovaActivity, not MainActivity, so getDeclaredField must
            // be asked on that class.
            Field appView = CordovaActivity.class.getDeclaredField("appView");
            appView.setAccessible(true);
            return (CordovaWebView) appView.get(activity);
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a test failure instead of returning null.
            throw new AssertionError(e);
        }
    }

    public static WebView webView(MainActivity activity) {
        return (WebView) appView(activity).getEngine().getView();
    }

    public static String url(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /**
     * Calls ExcPlug.execute as the page would, then lets the UI thread run.
     */
    public static String page(MainActivity activity, String action, Object... args) throws Exception {
        // Looks up the object the WebView holds under the name ExcPlug, so this throws if the app
        // never registered it.
        Object plug = shadowOf(webView(activity)).getJavascriptInterface("ExcPlug");
        Object answer = plug.getClass().getMethod("execute", String.class, String.class)
                .invoke(plug, action, new JSONArray(Arrays.asList(args)).toString());
        // Runs the task execute posted to the main looper, so the action's effect is visible when
        // page returns.
        idleFor(0);
        return (String) answer;
    }

    /**
     * What the app logged under the tag, one line each.
     */
    public static String logs(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the UI thread run until done holds, for work that background threads post to it.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms sleeps give background threads about 10 s. On timeout it returns
        // without failing, and the assertion that follows fails instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleFor(0);
        }
    }
}
