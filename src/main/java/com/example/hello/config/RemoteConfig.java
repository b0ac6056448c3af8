/*
 * Static settings with defaults. The interstitial intervals are seconds and are multiplied by 1000
 * in PlatformManager. intersSchedule is a pipe-separated list parsed by initSchedule, and gameList
 * is parsed by GameManager.
 */
package com.example.hello.config;

import org.json.JSONArray;

public class RemoteConfig {
    public static int configVersion = 1;
    public static JSONArray gameList;
    public static String intersSchedule = "0|0|0|0|0";
    public static double newUserIntersInterval = 0;
    public static double oldUserIntersInterval = 0;
    public static double gameIntersInterval = 0;
    public static double backHomeIntersInterval = 0;
    public static double intersDelaySec = 0;
    public static double gameLoadIntersInterval = 10;
    public static String extraParams = "";
}
