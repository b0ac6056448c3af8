/*
 * Plain holder for one game's fields. The fields are public and mutable, and the constructor only
 * copies its arguments in the order given.
 */
package com.example.hello.manager;

/**
 * One game of the hall, as the remote config's gameList describes it.
 */
public class GameItem {
    public int id;
    public int sort;
    public String key;
    public String title;
    public String msg;
    /**
     * Engine version for the engineUrl parameter; null, or the text "null", for none.
     */
    public String engineVersion;
    public String src;
    /**
     * 1 shows a banner while the game is open.
     */
    public int banner;

    public GameItem(int id, int sort, String key, String title, String msg, String engineVersion, String src, int banner) {
        this.id = id;
        this.sort = sort;
        this.key = key;
        this.title = title;
        this.msg = msg;
        this.engineVersion = engineVersion;
        this.src = src;
        this.banner = banner;
    }
}
