package com.bramerel.gal.maxplayer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bramerel.gal.maxplayer.Model.Folder;
import com.bramerel.gal.maxplayer.Model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos from the media store, groups them into folders and deletes them.
 */
public class VideosAndFoldersUtility {

    private static final String[] COLUMNS = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};

    private final ContentResolver contentResolver;
    /**
     * The videos of the last fetchAllVideos, from which fetchAllFolders builds the folders.
     */
    private ArrayList<Video> videos = new ArrayList<>();

    public VideosAndFoldersUtility(Context context) {
        contentResolver = context.getContentResolver();
    }

    public ArrayList<Video> fetchAllVideos() {
        videos = new ArrayList<>();
        // Rows come sorted by path, so folders are listed in the order their first video appears.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, MediaStore.Video.Media.DATA);
        // Column indexes follow the order of COLUMNS and must change together with it.
        while (cursor.moveToNext())
            videos.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                    cursor.getLong(4), cursor.getString(5), cursor.getLong(6), cursor.getString(7)));
        cursor.close();
        return videos;
    }

    public ArrayList<Folder> fetchAllFolders() {
        // A LinkedHashMap keeps the folders in the order of their first video.
        Map<String, Folder> folders = new LinkedHashMap<>();
        // Groups only the last fetched videos, so before any fetchAllVideos the result is empty.
        for (Video video : videos) {
            String path = new File(video.getData()).getParent();
            if (!folders.containsKey(path))
                folders.put(path, new Folder(path));
            folders.get(path).addVideo(video.getSize());
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * The videos that lie directly in the folder at path, not in its subfolders.
     */
    public ArrayList<Video> fetchVideosByFolder(String path) {
        ArrayList<Video> inFolder = new ArrayList<>();
        // Calls fetchAllVideos, so it also replaces the videos that fetchAllFolders groups next.
        for (Video video : fetchAllVideos())
            if (new File(video.getData()).getParent().equals(path))
                inFolder.add(video);
        return inFolder;
    }

    /**
     * Deletes each video's media-store row, and with it its file.
     */
    public void deleteVideos(List<Video> videos) {
        // The path is bound as an argument, so quotes in file names need no escaping; each video
        // is a separate call.
        for (Video video : videos)
            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " = ?", new String[]{video.getData()});
    }

    /**
     * Deletes the videos of each folder; other files in it stay.
     */
    public void deleteFolders(List<String> paths) {
        // Each folder queries the whole store again.
        for (String path : paths)
            deleteVideos(fetchVideosByFolder(path));
    }
}
