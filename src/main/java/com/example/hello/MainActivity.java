/*
 * Hosts the Cordova web view that shows either the hall page or one game, and forwards lifecycle,
 * activity-result and back-key events to SDKPlatform. onCreate stores the static instance first,
 * because the static splash and toast helpers and the managers reach the activity through it. It
 * then either reloads the launch URL when gameRestored is set, or runs initSdk and starts the
 * remote load task. createViews picks the layout: in hall mode the web view fills the content
 * root, otherwise it sits in an orientation-specific frame with a back button. GameManager
 * switches pages by calling releaseResources and then loadUrl here.
 */
package com.example.hello;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.hello.manager.ExitStatsManager;
import com.example.hello.manager.GameManager;
import com.example.hello.manager.PackDownloadManager;
import com.example.hello.manager.PlatformManager;
import com.example.hello.manager.RemoteLoader;
import com.example.hello.manager.StartupManager;
import com.example.hello.manager.StatsReporter;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.pub.SDKPlatform;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {
    public static String TAG = "MainActivity";
    public static MainActivity instance;
    private WebView webView; // 直接存储 WebView 实例
    /**
     * Shared with hideSplash; each showSplash call replaces it with a new view, so hideSplash
     * fades only the most recent one.
     */
    private static ImageView splashView;
    static int splashViewId = 101;
    /**
     * Kept so showToast can cancel the previous toast before it shows the next.
     */
    static Toast toast;

    /**
     * When true, onCreate skips initSdk and the remote load, and only reloads the launch URL and
     * hides the load view.
     */
    public static boolean gameRestored = false;

    /**
     * Called by CordovaActivity to place appView. The engine view is cast to WebView and attached
     * to ExcPlug first, so the plugin is bound to the same view that onPause and clearWebCache
     * later use.
     */
    @Override
    protected void createViews() {
        webView = (WebView) appView.getEngine().getView();
        ExcPlug.getInstance().attach(webView);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Detach from any earlier parent first, because addView throws IllegalStateException when
        // a view already has a parent.
        if(appView.getView().getParent() != null){
            ((ViewGroup)appView.getView().getParent()).removeView(appView.getView());
        }
        // In hall mode the web view goes in at index 0 of the content root, beneath views added
        // later such as the splash.
        if (GameManager.isHallMode()) {
            viewGroup.addView(appView.getView(), 0);
        } else {
            View view = null;
            // Portrait uses custom_layout; any other requested orientation uses
            // custom_layout_land.
            if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                view = getLayoutInflater().inflate(R.layout.custom_layout, viewGroup, false);
            } else{
                view = getLayoutInflater().inflate(R.layout.custom_layout_land, viewGroup, false);
            }
            viewGroup.addView(view, 0);
            // wv_container is inside the inflated layout, so it can only be found after the
            // addView above.
            FrameLayout container = findViewById(R.id.wv_container);
            container.setVisibility(View.VISIBLE);
            container.addView(appView.getView());
            appView.getView().requestFocusFromTouch();
            Button backBtn = findViewById(R.id.top_left_button);
            // Returns to the hall with reason back_home_btn, which may also show an interstitial,
            // then records exit code 2.
            backBtn.setOnClickListener((v) -> {
                GameManager.loadHallUrl("back_home_btn");
                ExitStatsManager.record("2");
            });
        }
    }

    /**
     * Called by GameManager before each loadUrl. clearWebCache must run while webView is still
     * set, so the fields are nulled only afterwards.
     */
    public void releaseResources() {
        // 清除回调
        ExcPlug.getInstance().clearCallBack();

        clearWebCache();

        if(appView != null){
            appView = null;
            webView = null;
        }
    }

    /**
     * Does nothing once releaseResources has nulled webView.
     */
    private void clearWebCache() {
        if (webView != null) {
            // 清除缓存
            webView.clearCache(true);
            // 清除历史记录
            webView.clearHistory();
            // 清除表单数据
            webView.clearFormData();
        }
    }

    /**
     * 显示启动页（带动画效果）
     */
    public static void showSplash(boolean isAppStart) {
        // Needs instance from onCreate and must run on the UI thread, since it creates views and
        // adds them directly.
        Log.d(TAG, "showSplash: ");
        splashView = new ImageView(instance);
        splashView.setId(splashViewId);
        splashView.setImageResource(R.drawable.loading_slogan);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        // MATCH_PARENT in both directions with FIT_XY stretches the image over the whole content
        // area and ignores its aspect ratio.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        instance.addContentView(splashView, params);

        // Only the app-start splash zooms: both axes scale from 1.0 to 1.25 over 4000 ms, so the
        // image grows by a quarter. Otherwise it stays still until hideSplash.
        if(isAppStart) {
            if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
                // 创建X轴缩放动画
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(splashView, "scaleX", 1.0f, 1.25f);
                // 创建Y轴缩放动画
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(splashView, "scaleY", 1.0f, 1.25f);
                // 设置动画参数
                scaleXAnim.setDuration(4000);
                scaleYAnim.setDuration(4000);
                // 启动动画
                scaleXAnim.start();
                scaleYAnim.start();
            } else {
                Log.e(TAG, "loading_slogan view is null or not visible");
            }
        }
    }

    /**
     * Posts to the UI thread so any thread can call it. It fades alpha from 1 to 0 over 500 ms and
     * sets GONE only when the fade ends, so the view stops covering the page after that.
     */
    public static void hideSplash() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    // 创建淡出动画
                    ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(splashView, "alpha", 1f, 0f);
                    fadeOutAnim.setDuration(500);
                    fadeOutAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            splashView.setVisibility(View.GONE);
                        }
                    });
                    fadeOutAnim.start();
                }
            }
        });
    }

    /**
     * "long" maps to LENGTH_LONG and any other value to LENGTH_SHORT. A null duration
     * throws NullPointerException.
     */
    public static void showToast(String message, String duration){
        int length = duration.equals("long") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Cancelling the previous toast stops repeated calls from queueing toasts behind each
        // other.
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(instance, message, length);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Catches back before normal dispatch. In hall mode it exits through exitGame; in game mode it
     * returns to the hall with reason back_home_keyBack. Returning false without calling super
     * keeps the event from the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: " + event.getKeyCode() + "  action:" + event.getAction());
        // Only ACTION_DOWN counts, so this runs once per press and not again on release.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(GameManager.isHallMode()){
                exitGame();
            } else{
                GameManager.loadHallUrl("back_home_keyBack");
            }
            // 返回false，表示事件未被处理
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * ExcPlug is initialised first, then the hot-update downloader, then StartupManager, which
     * counts launches and loads the popup switch before the other managers start. GameManager.init
     * stores the activity that every later page load uses.
     */
    private void initSdk(){
        ExcPlug.getInstance().init(this);
        PackDownloadManager.startHotUpdate(this);
        StartupManager.init(this);
        ExitStatsManager.init(this);
        ExitStatsManager.onAppStart();
        RemoteLoader.init(this);
        GameManager.init(this);
        PlatformManager.onAppStart();
    }

    /**
     * Tells ExcPlug first, then asks SDKPlatform to exit with an empty completion callback.
     */
    public void exitGame(){
        ExcPlug.getInstance().callExitGame();
        SDKPlatform.getInstance().exit(() -> { });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        SDKPlatform.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static helpers and managers that reach the activity
        // through instance see it from the start.
        instance = this;
        super.onCreate(savedInstanceState);

        setupWindow();

        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();

        // 检查是否在后台启动
        boolean startInBackground = extras != null && extras.getBoolean("cdvStartInBackground", false);

        if (startInBackground) {
            // 如果是后台启动，将应用移到后台
            moveTaskToBack(true);
        }

        Log.d(TAG, "onCreate: ");

        // The restored path reloads only the launch URL and hides the load view. A fresh start
        // runs initSdk and then starts RemoteLoader.RemoteLoadTask.
        if(gameRestored){
            loadUrl(launchUrl);
            GameManager.hideLoadView();
        } else{
            initSdk();
            new RemoteLoader.RemoteLoadTask().execute();
            Log.e(TAG, "complete load remote onPostExecute");
        }
    }

    @Override
    public void onDestroy() {
        // Destruction counts as a game exit only in game mode, reported for currentGame with
        // reason apptivity_ondestroy.
        if(!GameManager.isHallMode()){
            StatsReporter.reportGameExit(GameManager.currentGame, "apptivity_ondestroy");
        }
        SDKPlatform.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        // Back with ExcPlug.initFlag set exits the game; any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ExcPlug.initFlag) {
                // 处理返回键点击事件
                exitGame();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKPlatform.getInstance().onPause();
        Log.d(TAG, "onPause: ----");
        // Skipped once releaseResources has nulled webView.
        if(webView != null){
            webView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SDKPlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKPlatform.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        // Unlike the other hooks, this one tells SDKPlatform before calling super.
        SDKPlatform.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();

        SDKPlatform.getInstance().onStop();
    }

    /**
     * On API 28 and above the content may extend into short-edge display cutouts. On every
     * version, LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the page draw under the status bar.
     */
    public void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0+ 使用 layoutInDisplayCutoutMode
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        window.setAttributes(layoutParams);

        // 设置系统UI标志（包括DecorView）
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * true loads the hall with reason app_start, which shows the zooming splash and skips the
     * interstitial and the exit report; false loads the bundled default game.
     */
    public void loadStartPage(boolean isAppStart){
        if(isAppStart){
            GameManager.loadHallUrl("app_start");
        } else{
            GameManager.loadMainGameUrl();
        }
    }

    /**
     * The hall page: the framework's start URL.
     */
    public String getLaunchUrl() {
        return launchUrl;
    }

    /**
     * Appends this package's store listing to the text and opens a chooser. The share event (id 9,
     * ue, scene hall) is reported only if startActivity returns normally. Any exception, including
     * one from the JSON puts, is logged and reported as an error.
     */
    public void shareText(String content) {
        Log.d(TAG, "shareTextAndImage:" + content);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 设置分享的内容类型
        intent.setType("text/plain");
        content += "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            startActivity(Intent.createChooser(intent, "How would you like to share?"));
            JSONObject ext = new JSONObject();
            ext.put("scene", "hall");
            ext.put("ue_action", "share");
            SDKPlatform.getInstance().reportEvent(9, "ue", ext);
        } catch (Exception e) {
            Log.e(TAG, "shareTextAndImage" + e);
            StatsReporter.reportError(TAG, "shareTextAndImage", e.toString());
        }
    }
}
