package com.bramerel.gal.maxplayer.Model;

import java.io.File;

/**
 * A folder that holds videos, with their count and their total size in bytes.
 */
public class Folder {

    private final String path;
    private int totalVideos;
    private long totalSize;

    public Folder(String path) {
        this.path = path;
    }

    /**
     * Counts one more video of the given size in this folder.
     */
    public void addVideo(long size) {
        // Each call counts one video; nothing stops the same video being counted twice.
        totalVideos += 1;
        totalSize += size;
    }

    public String getName() {
        // The last segment of the path, for example "Movies" for a path ending in "/Movies".
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
