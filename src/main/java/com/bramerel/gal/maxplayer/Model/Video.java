/*
 * Holds one media-store row's columns; being Serializable lets a list of them travel in a Bundle
 * to the player. The String getters for size, date and duration turn the stored numbers into
 * display text.
 */
package com.bramerel.gal.maxplayer.Model;

import android.text.format.DateUtils;

import com.bramerel.gal.maxplayer.Utils.TheUtility;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * One video of the media store; the getters that return String give text ready to show.
 */
public class Video implements Serializable {

    /**
     * File path of the video, used to play it and to group it into its parent folder.
     */
    private final String data;
    private final String title;
    private final String name;
    private final long size;
    /**
     * Seconds since the epoch, as the media store keeps it.
     */
    private final long dateAdded;
    private final String mime;
    /**
     * Milliseconds.
     */
    private final long duration;
    private final String resolution;

    public Video(String data, String title, String name, long size, long dateAdded, String mime, long duration, String resolution) {
        this.data = data;
        this.title = title;
        this.name = name;
        this.size = size;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.duration = duration;
        this.resolution = resolution;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        // Binary units: 1536 bytes gives "1.5 KiB".
        return TheUtility.humanReadableByteCount(size, false);
    }

    public String getDateAdded() {
        // Seconds times 1000 gives the Date's milliseconds, shown as a medium date in the default
        // locale, such as "Nov 14, 2023".
        return DateFormat.getDateInstance().format(new Date(dateAdded * DateUtils.SECOND_IN_MILLIS));
    }

    public String getMime() {
        return mime;
    }

    public String getDuration() {
        // Whole seconds, remainder dropped, as MM:SS below an hour and H:MM:SS from one: 65000 ms
        // gives "01:05", 3725000 ms gives "1:02:05".
        return DateUtils.formatElapsedTime(duration / DateUtils.SECOND_IN_MILLIS);
    }

    public String getResolution() {
        return resolution;
    }
}
