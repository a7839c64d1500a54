/*
 * Checks the folder list shown at start and the options menu that switches between every video and
 * the folders.
 */
package com.bramerel.gal.maxplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    /**
     * The start: the folder list, one row for each folder that holds videos (printed, as the
     * README's start command shows it).
     */
    @Test
    public void startShowsTheFoldersThatHoldVideos() {
        // Docs holds only a text file, so it gets no row; Movies and old are the two.
        assertEquals(2, list().getCount());
        for (int i = 0; i < list().getCount(); i++)
            System.out.println(row(i));
        assertEquals("Movies | 3 videos", row(0));
        assertEquals("old | 1 video", row(1));
    }

    @Test
    public void optionsMenuOpensEveryVideoAndTheFoldersAgain() {
        shadowOf(activity).clickMenuItem(R.id.all_videos);
        run();
        assertEquals("All Videos", activity.getTitle());
        // Every video, four, with notes.txt left out, in path order: a.mp4's 65000 ms reads 01:05,
        // and Movies/old/d.mp4 sorts last.
        assertEquals(4, list().getCount());
        assertEquals("a.mp4 | 01:05  1.5 KiB", row(0));
        assertEquals("d.mp4 | 00:01  2.0 KiB", row(3));

        shadowOf(activity).clickMenuItem(R.id.folders);
        run();
        assertEquals(2, list().getCount());
        assertEquals("Movies | 3 videos", row(0));
    }
}
