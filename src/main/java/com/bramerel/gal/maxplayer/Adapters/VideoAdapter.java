/*
 * Draws each Video as its name over its duration and readable size, on the list it shares with its
 * fragment.
 */
package com.bramerel.gal.maxplayer.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bramerel.gal.maxplayer.Model.Video;
import com.bramerel.gal.maxplayer.R;

import java.util.List;

public class VideoAdapter extends SelectionAdapter<Video> {

    public VideoAdapter(Context context, List<Video> videos) {
        super(context, videos, R.layout.row_video);
    }

    @Override
    void bind(View row, Video video) {
        ((TextView) row.findViewById(R.id.name)).setText(video.getName());
        ((TextView) row.findViewById(R.id.info)).setText(video.getDuration() + "  " + video.getSizeReadable());
    }

    public void deleteVideo(List<Video> videos) {
        // Video does not override equals, so only the very objects held in this list are removed,
        // not equal copies.
        items.removeAll(videos);
    }
}
