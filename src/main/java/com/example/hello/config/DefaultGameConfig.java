/*
 * Fallback game that GameManager.loadMainGameUrl loads from the local base.
 */
package com.example.hello.config;

import com.example.hello.manager.GameItem;

public class DefaultGameConfig {
    public static final GameItem DEFAULT_GAME = new GameItem(17, 1, "xuanCaiJieZou3D", "","" , "2.4.9", "", 0);
}
