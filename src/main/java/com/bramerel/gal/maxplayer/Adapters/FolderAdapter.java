/*
 * Draws each Folder as its name over a count of its videos, on the list shared with its fragment.
 */
package com.bramerel.gal.maxplayer.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bramerel.gal.maxplayer.Model.Folder;
import com.bramerel.gal.maxplayer.R;

import java.util.List;

public class FolderAdapter extends SelectionAdapter<Folder> {

    public FolderAdapter(Context context, List<Folder> folders) {
        super(context, folders, R.layout.row_folder);
    }

    @Override
    void bind(View row, Folder folder) {
        ((TextView) row.findViewById(R.id.name)).setText(folder.getName());
        ((TextView) row.findViewById(R.id.info)).setText(context.getResources().getQuantityString(R.plurals.videos, folder.getTotalVideos(), folder.getTotalVideos()));
    }

    /**
     * Removes the folders whose path is one of paths.
     */
    public void deleteFolder(List<String> paths) {
        // Counting down keeps the indices not yet visited in place when one is removed; no row
        // changes on screen until notifyDataSetChanged runs, as endSelection does.
        for (int i = items.size() - 1; i >= 0; i--)
            if (paths.contains(items.get(i).getPath()))
                items.remove(i);
    }
}
