package com.bramerel.gal.maxplayer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.gal.maxplayer.Activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import mediastore.MediaStoreStandIn;

/**
 * MainActivity over the media-store stand-in, with three videos and a text file in Movies, one
 * video in Movies/old and only a text file in Docs; AsyncTasks run when run() is called.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    final PausedExecutorService executor = new PausedExecutorService();
    File storage;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks queue on this executor and run only when the test drives it.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Registered under the media authority, so the app's queries and deletes reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        storage = Environment.getExternalStorageDirectory();
        // Durations are in milliseconds: 65000 shows as 01:05.
        video("Movies/a.mp4", 1536, "65000");
        video("Movies/b.mkv", 2048, "3725000");
        video("Movies/c.mp4", 100, "1000");
        video("Movies/old/d.mp4", 2000, "1000");
        // Text files are not videos, so they get no row; folder deletion must leave them in place.
        video("Movies/notes.txt", 5, null);
        video("Docs/readme.txt", 5, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run();
    }

    private void video(String path, int bytes, String duration) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        if (duration != null)
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
    }

    /**
     * Runs the queued AsyncTasks, then what they post to the main thread.
     */
    void run() {
        // Idle first to start tasks posted to the main thread, then run them, then idle again to
        // deliver their results.
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags a finger on the list, as the user may while a task runs.
     */
    void drag() {
        list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the finger 50 pixels down from where it touched.
        list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 60, 0));
    }

    ListView list() {
        return activity.findViewById(R.id.listview);
    }

    /**
     * The name and the second line of row i.
     */
    String row(int i) {
        // A null convertView inflates a fresh row, so no state carries over from another row.
        View row = list().getAdapter().getView(i, null, list());
        return ((TextView) row.findViewById(R.id.name)).getText() + " | " + ((TextView) row.findViewById(R.id.info)).getText();
    }

    /**
     * The background colour of row i.
     */
    int colour(int i) {
        // setBackgroundColor gives a ColorDrawable; transparent reads as 0.
        return ((ColorDrawable) list().getAdapter().getView(i, null, list()).getBackground()).getColor();
    }

    void tap(int i) {
        // The id passed equals the position, as getItemId gives it.
        list().performItemClick(null, i, i);
        run();
    }

    /**
     * The list's contextual bar, or null when it is closed.
     */
    ActionMode actionMode() {
        // Reads the ListView's private field, because the contextual bar is not exposed otherwise.
        return ReflectionHelpers.getField(list(), "mChoiceActionMode");
    }

    /**
     * Picks a contextual-bar item and returns the dialog it shows.
     */
    View action(int id) {
        actionMode().getMenu().performIdentifierAction(id, 0);
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
