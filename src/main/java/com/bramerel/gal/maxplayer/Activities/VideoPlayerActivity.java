package com.bramerel.gal.maxplayer.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bramerel.gal.maxplayer.Model.Video;

import java.util.List;

/**
 * Plays the video at "video_index" of "video_list" (both in the "video_info" Bundle); the media
 * controller's previous and next buttons move to the neighbouring videos of that list.
 */
public class VideoPlayerActivity extends Activity {

    private VideoView videoView;
    private List<Video> videos;
    private int index;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);

        Bundle info = getIntent().getBundleExtra("video_info");
        // The list travels in the Bundle serialised, so Video must stay Serializable.
        videos = (List<Video>) info.getSerializable("video_list");

        MediaController mediaController = new MediaController(this);
        // The first listener belongs to the next button and the second to the previous button.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(index + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(index - 1);
            }
        });
        videoView.setMediaController(mediaController);

        // A Bundle without "video_index" gives 0, the first video.
        play(info.getInt("video_index"));
    }

    /**
     * Plays the video at i; past either end of the list there is nothing to move to.
     */
    private void play(int i) {
        if (i < 0 || i >= videos.size())
            return;
        // The index moves only when the video exists, so pressing next on the last video leaves it
        // playing.
        index = i;
        videoView.setVideoPath(videos.get(i).getData());
        videoView.start();
    }
}
