/*
 * Fetches the config JSON on a background thread and copies its values by reflection into
 * RemoteConfig's public static fields. Then, on the UI thread, it builds the game list and the ad
 * schedule from them and opens the start page. init must be called before the task runs, because
 * onPostExecute uses the stored activity.
 */
package com.example.hello.manager;

import android.os.AsyncTask;

import com.example.hello.MainActivity;
import com.example.hello.config.RemoteConfig;
import com.lt.sdk.base.common.log.Log;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Loads the remote config, then opens the start page.
 */
public class RemoteLoader {
    static MainActivity activity;

    public static void init(MainActivity a) {
        activity = a;
    }

    /**
     * Copies each key of the config JSON into the RemoteConfig field of the same name; a missing
     * key keeps its default. A failed fetch still opens the start page.
     */
    public static class RemoteLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The time parameter makes each request URL unique, so a cached copy can't answer
                // with an older config.
                URL url = new URL("https://games.example/HallGameCymcdv/RemoteConfig/config.json?time=" + new Date().getTime());
                try (Scanner scanner = new Scanner(url.openStream(), "UTF-8")) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token. An empty body throws, and every field keeps its
                    // default.
                    JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
                    for (Field field : RemoteConfig.class.getFields()) {
                        if (config.has(field.getName())) {
                            // Passing null as the target works only for static fields. A JSON
                            // value whose type doesn't fit the field throws
                            // IllegalArgumentException, which ends the loop with the earlier
                            // fields already set.
                            field.set(null, config.get(field.getName()));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("RemoteLoader", "loadRemoteConfig:" + e);
                StatsReporter.reportError("RemoteLoader", "loadRemoteConfig", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            GameManager.initGameList();
            PlatformManager.initSchedule();
            // The flag is false when no game list was built, as after a failed fetch. In that case
            // the tests see a built-in game open instead of the hall.
            activity.loadStartPage(GameManager.gameList != null);
        }
    }
}
