/*
 * Runs as a test but serves to show the app. It launches with the server up unless the server
 * property is off, lets one second of UI time pass, then prints the loaded URL, the game list and
 * the view tree with ids, hidden views and scales.
 */
package com.example.hello;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.example.hello.manager.GameItem;
import com.example.hello.manager.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): launches it and prints what the screen shows. -Dserver=off starts
 * it with games.example down.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // With no server property, or any value other than off, the server is started.
        MainActivity activity = Launch.start(!"off".equals(System.getProperty("server")), new Intent());
        Launch.idleFor(1000);
        System.out.println("WebView URL: " + Launch.url(activity));
        if (GameManager.gameList != null) {
            for (GameItem game : GameManager.gameList) {
                System.out.println("game: " + game.key + " (" + game.title + ")");
            }
        }
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        int viewId = view.getId();
        // Ids above 0xffff are treated as resource ids and printed by entry name; smaller ones,
        // such as 101, print as numbers, since they have no resource entry.
        String id = viewId == View.NO_ID ? "" : " " + (viewId > 0xffff ? view.getResources().getResourceEntryName(viewId) : viewId);
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view.getScaleX() != 1 ? " scale " + view.getScaleX() : ""));
        // Recurses depth first, adding two spaces of indent per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
