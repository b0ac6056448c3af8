/*
 * Turns each event into a flat JSON object of string fields and passes it to SDKPlatform's
 * reportEvent. The helper methods fix the action name and the keys for each event kind.
 */
package com.example.hello.manager;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.pub.SDKPlatform;

import org.json.JSONObject;

/**
 * Reports game and error events through SDKPlatform.reportEvent, as "ue" events with a ue_action.
 */
public class StatsReporter {
    public static void reportGameStart(GameItem game, String src) {
        report("game_start", "scene", game.key, "src", src);
    }

    public static void reportGameExit(GameItem game, String reason) {
        // A null game is reported with an empty scene instead of throwing.
        report("game_exit", "scene", game == null ? "" : game.key, "reason", reason);
    }

    public static void reportError(String tag, String method, String msg) {
        report("error", "scene", tag + "." + method, "msg", msg);
    }

    /**
     * pairs holds keys and values in turn.
     */
    static void report(String action, String... pairs) {
        try {
            JSONObject ext = new JSONObject();
            ext.put("ue_action", action);
            // The i + 1 bound skips a trailing key that has no value; three pairs entries, for
            // example, report only the first pair.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                ext.put(pairs[i], pairs[i + 1]);
            }
            SDKPlatform.getInstance().reportEvent(9, "ue", ext);
        } catch (Exception e) {
            Log.e("StatsReporter", "report:" + action + " " + e);
        }
    }
}
