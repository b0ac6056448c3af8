/*
 * Tests pack download through the page bridge. Before the download the pack path is empty.
 * Progress callbacks must climb to 100 in more than two steps, and then the game opens from the
 * pack folder with a file URL. An unknown pack must fail without leaving a folder behind.
 */
package com.example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A pack is downloaded with progress, then its game opens from the pack folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PackTest {
    @Test
    public void downloadedPackOpensFromPackFolder() throws Exception {
        MainActivity activity = Launch.start();
        assertEquals("", Launch.page(activity, "getLocalPackPath", "blockTower"));
        Launch.page(activity, "downloadPack", "blockTower");
        Launch.waitFor(() -> Launch.logs("ExcPlug").contains("transferProgressPercentage=100"));
        // The pattern scans the callbacks ExcPlug logged at debug level, and each match captures
        // one progress percentage in log order.
        Matcher progress = Pattern.compile("onPadResult.*code.....4.*transferProgressPercentage=(\\d+)")
                .matcher(Launch.logs("ExcPlug"));
        int last = -1;
        int steps = 0;
        while (progress.find()) {
            int percent = Integer.parseInt(progress.group(1));
            // Percentages may repeat but never fall; the last must be 100, and more than two
            // updates must be seen.
            assertTrue(percent >= last);
            last = percent;
            steps++;
        }
        assertEquals(100, last);
        assertTrue(steps > 2);

        String path = Launch.page(activity, "getLocalPackPath", "blockTower");
        assertTrue(new File(path, "index.html").isFile());
        Launch.page(activity, "loadGame", "blockTower", "pad");
        assertEquals("file://" + path + "/index.html?gameName=blockTower", Launch.url(activity));

        Launch.page(activity, "downloadPack", "noSuchPack");
        Launch.waitFor(() -> Launch.logs("ExcPlug").contains("-100"));
        assertTrue(Launch.logs("ExcPlug").contains("packName=noSuchPack"));
        assertEquals("", Launch.page(activity, "getLocalPackPath", "noSuchPack"));
        // Checks that the failed download left no folder beside the downloaded pack's folder.
        assertFalse(new File(path + "/../noSuchPack").exists());
    }
}
