/*
 * Connects a page's JavaScript to the app's managers. attach exposes the single shared instance to
 * a WebView. execute parses the page's JSON argument array and either answers at once
 * (getLocalPackPath) or posts the action to the UI thread, where run passes it to the matching
 * manager. Answers go the other way through sendCallback, which calls the page's onExcPlugCallback
 * on whichever WebView was attached last. init must run before execute or sendCallback, because
 * both post through the activity it stores.
 */
package com.example.hello;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.hello.manager.GameManager;
import com.example.hello.manager.PackDownloadManager;
import com.example.hello.manager.PlatformManager;
import com.example.hello.manager.StartupManager;
import com.example.hello.manager.StatsReporter;
import com.lt.sdk.base.common.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge to the page. Each page WebView gets it as the JavaScript interface "ExcPlug": the page
 * calls execute(action, argsJsonArray), and answers reach it as onExcPlugCallback(event, data).
 */
public class ExcPlug {
    private static final String TAG = "ExcPlug";
    private static ExcPlug instance;
    /**
     * Set once init has run; until then the back key keeps its default handling.
     */
    public static boolean initFlag = false;
    /**
     * False at each page switch, true once the page reports webInit.
     */
    public boolean webInitFlag = false;
    private MainActivity activity;
    private WebView webView;

    public static ExcPlug getInstance() {
        if (instance == null) {
            instance = new ExcPlug();
        }
        return instance;
    }

    public void init(MainActivity activity) {
        this.activity = activity;
        initFlag = true;
    }

    /**
     * Offers this bridge to a new page and sends callbacks there until clearCallBack.
     */
    public void attach(WebView webView) {
        this.webView = webView;
        // The name given here is the global the page calls, window.ExcPlug. Only methods annotated
        // @JavascriptInterface, here execute, can be reached through it.
        webView.addJavascriptInterface(this, "ExcPlug");
    }

    /**
     * Drops the current page, so nothing reaches a page being replaced.
     */
    public void clearCallBack() {
        webView = null;
    }

    public void callExitGame() {
        sendCallback("onExitGame", "");
    }

    /**
     * May be called from any thread; the page gets onExcPlugCallback(event, data) on the UI thread.
     */
    public void sendCallback(String event, String data) {
        // The webView check runs inside the posted task, so a clearCallBack that lands between
        // posting and running still drops the callback.
        activity.runOnUiThread(() -> {
            if (webView != null) {
                // JSONObject.quote turns both strings into escaped JS string literals. For
                // example, event onExitGame with empty data becomes
                // onExcPlugCallback("onExitGame","").
                String js = "onExcPlugCallback(" + JSONObject.quote(event) + "," + JSONObject.quote(data) + ")";
                Log.d(TAG, js);
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Called by the page. Returns the pack path for getLocalPackPath and "" for every other action,
     * whose work runs on the UI thread.
     */
    @JavascriptInterface
    public String execute(String action, String argsJsonArray) {
        try {
            // A malformed array or a missing argument throws here and is logged and reported, and
            // the page still gets "".
            JSONArray args = new JSONArray(argsJsonArray);
            // This action is answered on the calling thread because the page reads its value as
            // the return of execute; posted actions have no way to return anything.
            if (action.equals("getLocalPackPath")) {
                return PackDownloadManager.getLocalPackPath(args.getString(0));
            }
            // Work is posted because JavaScript interface calls arrive on a WebView background
            // thread while the managers touch views. Exceptions thrown there are caught in run,
            // not by the catch below.
            activity.runOnUiThread(() -> run(action, args));
        } catch (Exception e) {
            Log.e(TAG, "execute:" + action + " " + e);
            StatsReporter.reportError(TAG, "execute", e.toString());
        }
        return "";
    }

    private void run(String action, JSONArray args) {
        try {
            switch (action) {
                case "webInit":
                    webInitFlag = true;
                    GameManager.hideLoadView();
                    break;
                case "loadGame":
                    GameManager.loadGameUrl(args.getString(0), args.getString(1));
                    break;
                case "showToast":
                    MainActivity.showToast(args.getString(0), args.getString(1));
                    break;
                case "shareText":
                    activity.shareText(args.getString(0));
                    break;
                case "showRewardVideo":
                    PlatformManager.showRewardVideo(args.getString(0), args.getString(1));
                    break;
                case "downloadPack":
                    PackDownloadManager.downloadPack(args.getString(0));
                    break;
                case "setPopupAdEnabled":
                    // org.json's getBoolean accepts a JSON boolean or the text "true" or "false".
                    // Any other value throws and is reported.
                    StartupManager.setPopupAdEnabled(args.getBoolean(0));
                    break;
                // Unknown actions are only logged and never sent to StatsReporter.
                default:
                    Log.e(TAG, "unknown action:" + action);
            }
        } catch (Exception e) {
            Log.e(TAG, action + ":" + e);
            StatsReporter.reportError(TAG, action, e.toString());
        }
    }
}
