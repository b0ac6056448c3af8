/*
 * Process-wide launch count and popup-ad switch, set by StartupManager and read by
 * PlatformManager.
 */
package com.example.hello.config;

public class AppState {
    public static int appStartCount = 0;
    public static boolean popupAdEnabled = true;
}
