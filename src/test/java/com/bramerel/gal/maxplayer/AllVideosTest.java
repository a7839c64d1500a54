/*
 * Drives the video list of Movies, which holds a.mp4, b.mkv and c.mp4 in path order; each test
 * opens it by tapping folder row 0, then selects and deletes rows, reads the details dialog, plays
 * a video or meets the write-settings request.
 */
package com.bramerel.gal.maxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bramerel.gal.maxplayer.Activities.VideoPlayerActivity;
import com.bramerel.gal.maxplayer.Model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The videos of the Movies folder, opened by a tap on its row (0) of the folder list.
 */
public class AllVideosTest extends AppTest {

    @Test
    public void selectingAndDeletingTwoVideos() {
        tap(0);
        list().setItemChecked(0, true);
        list().setItemChecked(2, true);
        assertEquals("2 selected", actionMode().getTitle());
        // Unchecking row 2 leaves rows 0 and 1, a.mp4 and b.mkv, as the two to delete.
        list().setItemChecked(2, false);
        assertEquals("1 selected", actionMode().getTitle());
        list().setItemChecked(1, true);
        assertEquals(activity.getColor(R.color.selected), colour(1));
        assertEquals(0, colour(2));

        action(R.id.delete).findViewById(R.id.btn_ok).performClick();
        // While the task runs, one more row is checked and the list dragged.
        list().setItemChecked(2, true);
        // c.mp4, checked only after OK, must survive below, so the deletion works on the selection
        // taken when OK was pressed.
        executor.runAll();
        drag();
        run();

        assertFalse(new File(storage, "Movies/a.mp4").exists());
        assertFalse(new File(storage, "Movies/b.mkv").exists());
        assertTrue(new File(storage, "Movies/c.mp4").exists());
        // The bar closes, and the one row left, c.mp4, must not keep the selection colour though
        // row 2 was checked.
        assertNull(actionMode());
        assertEquals(1, list().getCount());
        assertEquals(0, colour(0));

        tap(0);
        // The tap starts the player on the remaining list, where c.mp4 is now index 0.
        Bundle info = shadowOf(activity).getNextStartedActivity().getBundleExtra("video_info");
        assertEquals(0, info.getInt("video_index"));
        assertEquals("c.mp4", ((List<Video>) info.getSerializable("video_list")).get(0).getName());
    }

    @Test
    public void detailsOfOneVideoAndOfSeveral() {
        // Set before the tap, because the provider reads each file's modification time, in
        // seconds, whenever it is queried.
        new File(storage, "Movies/b.mkv").setLastModified(1_699_963_200_000L);
        tap(0);
        list().setItemChecked(1, true);
        View dialog = action(R.id.info);
        assertEquals("b", text(dialog, R.id.video_title));
        assertEquals("b.mkv", text(dialog, R.id.video_name));
        assertEquals("video/x-matroska", text(dialog, R.id.video_mime));
        // 2048 bytes over 1024 is exactly 2.0; 3725000 ms is 3725 s, one hour, two minutes and
        // five seconds.
        assertEquals("2.0 KiB", text(dialog, R.id.video_size));
        assertEquals("1:02:05", text(dialog, R.id.video_duration));
        assertEquals("Nov 14, 2023", text(dialog, R.id.video_date_added));

        list().setItemChecked(0, true);
        dialog = action(R.id.info);
        assertEquals("2", text(dialog, R.id.total_selected));
        // Two videos sum their sizes: 1536 + 2048 = 3584 bytes, exactly 3.5 KiB.
        assertEquals("3.5 KiB", text(dialog, R.id.video_size));
    }

    @Test
    public void tapPlaysThatVideoAndNextMovesAlongTheList() {
        tap(0);
        tap(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(new File(storage, "Movies/b.mkv").getPath(), shadowOf(videoView).getVideoPath());

        // The controller's next button; its view is built once a real media player is attached.
        View.OnClickListener next = ReflectionHelpers.getField(ReflectionHelpers.getField(videoView, "mMediaController"), "mNextListener");
        // Next moves from index 1, b.mkv, to index 2, c.mp4.
        next.onClick(null);
        assertEquals(new File(storage, "Movies/c.mp4").getPath(), shadowOf(videoView).getVideoPath());
        // Index 3 is past the end of the three videos, so play returns and the path stays c.mp4.
        next.onClick(null);
        assertEquals(new File(storage, "Movies/c.mp4").getPath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void withoutTheWriteSettingsGrantTheTapAsksForItAndARefusalEndsTheActivity() {
        // Marks the write-settings app op as refused for this app, so the tap must ask for it
        // before going on.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(0);
        tap(1);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());
        // The mask keeps the low 16 bits, where the support library keeps the request code; the
        // upper bits carry the fragment's index.
        assertEquals(0, request.requestCode & 0xffff);
        // Without FLAG_ACTIVITY_NEW_TASK the settings screen's result comes back to this activity
        // rather than being cancelled at once.
        assertEquals(0, request.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A refusal in settings returns RESULT_CANCELED, after which the activity shows a second
        // toast and finishes.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("This permission is required.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
