package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric, the host here, does
 * not have; it is not the real provider. Each call scans the video files under the external storage
 * directory into an in-memory SQLite table and answers from that table; delete also removes the
 * files of the rows it deletes.
 */
public class MediaStoreStandIn extends ContentProvider {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @Override
    public boolean onCreate() {
        db.execSQL("CREATE TABLE video (_data TEXT, title TEXT, _display_name TEXT, _size INTEGER,"
                + " date_added INTEGER, mime_type TEXT, duration INTEGER, resolution TEXT)");
        return true;
    }

    /**
     * Fills the table anew with the videos on the external storage.
     */
    private void scan() {
        db.delete("video", null, null);
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            String name = file.getName();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
            if (file.isDirectory()) {
                scan(file);
            } else if (mime != null && mime.startsWith("video/")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                ContentValues row = new ContentValues();
                row.put("_data", file.getPath());
                row.put("title", name.substring(0, name.lastIndexOf('.')));
                row.put("_display_name", name);
                row.put("_size", file.length());
                row.put("date_added", file.lastModified() / DateUtils.SECOND_IN_MILLIS);
                row.put("mime_type", mime);
                row.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (width != null)
                    row.put("resolution", width + "x" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                db.insert("video", null, row);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        Cursor cursor = db.query("video", new String[]{"_data"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext())
            new File(cursor.getString(0)).delete();
        cursor.close();
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the real media store gives a type for its content URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, where the real media store adds a row and returns its
        // URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
