/*
 * Drives the folder list, whose rows are Movies then old: opening a folder, deleting one,
 * recreation during the first load and the details dialog.
 */
package com.bramerel.gal.maxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bramerel.gal.maxplayer.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class FoldersTest extends AppTest {

    @Test
    public void tapOpensOnlyThatFoldersOwnVideos() {
        tap(0);
        assertEquals("Movies", activity.getTitle());
        // Only a.mp4, b.mkv and c.mp4 count: notes.txt is no video, and old/d.mp4 lies in a
        // subfolder.
        assertEquals(3, list().getCount());
        // 1000 ms is one whole second, and 100 bytes is below one unit, so it stays in plain
        // bytes.
        assertEquals("c.mp4 | 00:01  100 B", row(2));
    }

    @Test
    public void deletingAFolderDeletesItsVideosOnly() {
        list().setItemChecked(1, true);
        // Cancel deletes nothing and keeps row 1 checked, which the count of two below shows.
        action(R.id.menu_delete).findViewById(R.id.btn_cancel).performClick();
        list().setItemChecked(0, true);
        assertEquals("2 selected", actionMode().getTitle());
        list().setItemChecked(1, false);
        assertEquals("1 selected", actionMode().getTitle());
        assertEquals(activity.getColor(R.color.selected), colour(0));
        assertEquals(0, colour(1));

        action(R.id.menu_delete).findViewById(R.id.btn_ok).performClick();
        executor.runAll();
        drag();
        run();

        assertFalse(new File(storage, "Movies/a.mp4").exists());
        assertFalse(new File(storage, "Movies/c.mp4").exists());
        // Deleting Movies removes only its own videos: its text file and its subfolder's video
        // stay.
        assertTrue(new File(storage, "Movies/notes.txt").exists());
        assertTrue(new File(storage, "Movies/old/d.mp4").exists());
        assertNull(actionMode());
        assertEquals(1, list().getCount());
        assertEquals(0, colour(0));

        tap(0);
        assertEquals("old", activity.getTitle());
        // 2000 bytes over 1024 is 1.95, rounded to 2.0 KiB.
        assertEquals("d.mp4 | 00:01  2.0 KiB", row(0));
    }

    @Test
    public void turningTheScreenWhileTheFoldersLoadStillShowsThem() {
        // A second activity is recreated before its queued load runs; the rows must still reach
        // the recreated one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        run();
        assertEquals("Movies | 3 videos", row(0));
    }

    @Test
    public void detailsOfOneFolderAndOfSeveral() {
        list().setItemChecked(0, true);
        View dialog = action(R.id.menu_details);
        assertEquals("Movies", text(dialog, R.id.folder_name));
        assertEquals(new File(storage, "Movies").getPath(), text(dialog, R.id.folder_path));
        assertEquals("3", text(dialog, R.id.total_videos));
        // 1536 + 2048 + 100 = 3684 bytes, 3.6 KiB; adding old's 2000 below gives 5684 bytes, 5.6
        // KiB.
        assertEquals("3.6 KiB", text(dialog, R.id.size));

        list().setItemChecked(1, true);
        dialog = action(R.id.menu_details);
        assertEquals("2", text(dialog, R.id.total_selected));
        assertEquals("5.6 KiB", text(dialog, R.id.video_size));
    }
}
