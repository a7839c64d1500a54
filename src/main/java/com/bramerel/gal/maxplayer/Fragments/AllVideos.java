/*
 * Shows a list of videos, either every video or those of one folder, and lets the user play one or
 * act on a multi-row selection. The getAllVideos task fills videos off the main thread and then
 * builds the adapter. A tap sends the whole list and the tapped index to the player, once the
 * write-settings permission is granted. A long press opens a contextual action mode:
 * onItemCheckedStateChanged keeps videoSelected in step with the checked rows, the info item reads
 * that list, and the delete item hands a copy of it to the DeleteVideos task.
 */
package com.bramerel.gal.maxplayer.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.gal.maxplayer.Activities.MainActivity;
import com.bramerel.gal.maxplayer.Activities.VideoPlayerActivity;
import com.bramerel.gal.maxplayer.Adapters.VideoAdapter;
import com.bramerel.gal.maxplayer.Model.Video;
import com.bramerel.gal.maxplayer.R;
import com.bramerel.gal.maxplayer.Utils.TheUtility;
import com.bramerel.gal.maxplayer.Utils.VideosAndFoldersUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllVideos extends Fragment {

    /**
     * Taken from the arguments; when both this and name are null the task loads every video,
     * otherwise it loads the videos under this path.
     */
    private String path;
    private String name;
    private VideoAdapter videoAdapter;
    private ListView listView;
    /**
     * Mirrors the checked rows: filled and emptied by onItemCheckedStateChanged, cleared when a
     * new action mode starts, read by the info dialog and copied by DeleteVideos.
     */
    private List<Video> videoSelected = new ArrayList<>();
    /**
     * Replaced as a whole by getAllVideos on a background thread; the same list goes to the
     * adapter and to the player intent.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Set only when the delete item is chosen; DeleteVideos finishes it after deleting, and
     * onPause finishes it if it is still set.
     */
    private ActionMode actionMode;

    public AllVideos() {
        // Required empty public constructor
    }

    /**
     * Keeps path and name in the fragment's arguments, so onCreate reads them back even when the
     * framework recreates the fragment.
     */
    public static AllVideos newInstance(String path, String name) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("name", name);
        AllVideos fragment = new AllVideos();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, as after the bare constructor, path and name stay null and the
        // fragment lists all videos.
        if (getArguments() != null) {
            name = getArguments().getString("name");
            path = getArguments().getString("path");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_folders, container, false);

        listView = v.findViewById(R.id.listview);


        if (name != null) {
            // Sets the folder name as the title right away; onResume sets it again and falls back
            // to "All Videos" when name is null.
            getActivity().setTitle(name);

        }

        ((MainActivity)getActivity()).isHome = false;

        // Loading is asynchronous, and videoAdapter stays null until the task's onPostExecute
        // builds it.
        new getAllVideos().execute();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Settings.System.canWrite exists only from API 23, so older devices skip the
                // check and start the player directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent start_video = new Intent(getActivity(), VideoPlayerActivity.class);
                    Bundle info = new Bundle();
                    // The index together with the full list lets the player open at the tapped
                    // video; both travel in one Bundle under "video_info".
                    info.putInt("video_index", i);
                    info.putSerializable("video_list", (Serializable) videos);
                    start_video.putExtra("video_info", info);
                    startActivity(start_video);
                } else if (Settings.System.canWrite(getActivity())) {
                    Intent start_video = new Intent(getActivity(), VideoPlayerActivity.class);
                    Bundle info = new Bundle();
                    info.putInt("video_index", i);
                    info.putSerializable("video_list", (Serializable) videos);
                    start_video.putExtra("video_info", info);
                    startActivity(start_video);
                } else {
                    // Ask for the write-settings permission before playing
                    Toast.makeText(getActivity(), "Permission is required", Toast.LENGTH_SHORT).show();
                    // Opens the system write-settings screen for this package with request code 0;
                    // onActivityResult checks the permission again when the user returns.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 0);
                }

            }
        });


        // In modal mode a long press starts the action mode handled below, and each check or
        // uncheck calls onItemCheckedStateChanged.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // Count of checked rows, used for the title; reset to 0 whenever a new action mode is
            // created.
            private int nr = 0;

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

                // The menu inflated in onCreateActionMode never changes, so there is nothing to
                // update.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

                // Runs however the mode ends (back, onPause, or after a delete), so the adapter's
                // selection state is always cleared.
                videoAdapter.endSelection();

            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

                // A new mode starts from an empty selection, so the counter and list from any
                // earlier mode are dropped.
                nr = 0;
                videoSelected.clear();

                getActivity().getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

                switch (menuItem.getItemId()) {

                    case R.id.delete:

                        View dialogLayout_delete = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                        TextView heading_delete = dialogLayout_delete.findViewById(R.id.message);
                        TextView title_text = dialogLayout_delete.findViewById(R.id.title_text);
                        title_text.setText(getResources().getString(R.string.delete_video));
                        heading_delete.setText(getResources().getString(R.string.this_will_delete_video));
                        Button btn_ok_delete = dialogLayout_delete.findViewById(R.id.btn_ok);
                        Button btn_cancel = dialogLayout_delete.findViewById(R.id.btn_cancel);


                        final Dialog deleteDialog = new Dialog(getActivity());
                        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        deleteDialog.setContentView(dialogLayout_delete);
                        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Hide the dialog's title divider if present
                        View divider = deleteDialog.findViewById(deleteDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (divider != null) {
                            divider.setBackgroundColor(Color.TRANSPARENT);
                        }

                        deleteDialog.show();

                        // Kept so DeleteVideos can close the mode once the files are gone; the
                        // mode stays open while the dialog is shown.
                        AllVideos.this.actionMode = actionMode;

                        btn_ok_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Deletion runs on videoSelected as it is now, whatever the
                                // selection becomes while the task runs.
                                new DeleteVideos().execute();
                                deleteDialog.dismiss();
                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               // Cancel only closes the dialog; the action mode and the selection
                               // stay as they were.
                               deleteDialog.dismiss();
                            }
                        });


                        break;

                    case R.id.info:

                        View dialogLayout;

                        Button btn_ok;

                        // Exactly one selection shows that video's own details; any other count,
                        // including zero, shows the count and the summed size.
                        if (videoSelected.size() == 1) {

                            dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                            TextView video_title = dialogLayout.findViewById(R.id.video_title);
                            TextView video_name = dialogLayout.findViewById(R.id.video_name);
                            TextView video_path = dialogLayout.findViewById(R.id.video_path);
                            TextView video_date_added = dialogLayout.findViewById(R.id.video_date_added);
                            TextView video_type = dialogLayout.findViewById(R.id.video_mime);
                            TextView video_resolution = dialogLayout.findViewById(R.id.video_resolution);
                            TextView video_duration = dialogLayout.findViewById(R.id.video_duration);
                            TextView video_size = dialogLayout.findViewById(R.id.video_size);
                            btn_ok = dialogLayout.findViewById(R.id.btn_ok);

                            // For a null entry the detail fields stay empty and a toast shows the
                            // selection size instead.
                            if (videoSelected.get(0) != null) {
                                video_title.setText(videoSelected.get(0).getTitle());
                                video_name.setText(videoSelected.get(0).getName());
                                video_path.setText(videoSelected.get(0).getData());
                                video_date_added.setText(videoSelected.get(0).getDateAdded());
                                video_type.setText(videoSelected.get(0).getMime());
                                video_resolution.setText(videoSelected.get(0).getResolution());
                                video_duration.setText(videoSelected.get(0).getDuration());
                                video_size.setText(videoSelected.get(0).getSizeReadable());
                            } else
                                Toast.makeText(getActivity(), "Size " + videoSelected.size(), Toast.LENGTH_SHORT).show();


                        } else {
                            dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                            TextView video_size = dialogLayout.findViewById(R.id.video_size);
                            btn_ok = dialogLayout.findViewById(R.id.btn_ok);

                            TextView total_selected = dialogLayout.findViewById(R.id.total_selected);
                            total_selected.setText(videoSelected.size() + "");

                            // Sums the byte sizes before formatting, e.g. videos of 700 and 300
                            // bytes give 1000, which is passed to humanReadableByteCount with
                            // false.
                            long size = 0;
                            for (Video video : videoSelected)
                                size = size + video.getSize();
                            String size_format = TheUtility.humanReadableByteCount(size, false);
                            video_size.setText(size_format);
                        }

                        final Dialog detailsDialog = new Dialog(getActivity());
                        detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        detailsDialog.setContentView(dialogLayout);
                        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Same title-divider hiding as for the delete dialog.
                        View divider1 = detailsDialog.findViewById(detailsDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (divider1 != null) {
                            divider1.setBackgroundColor(Color.TRANSPARENT);
                        }

                        detailsDialog.show();

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailsDialog.dismiss();
                            }
                        });
                        break;


                }
                // Neither item finishes the mode here: the delete path closes it later in
                // DeleteVideos, and the info path leaves it open.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
                if (b) {
                    // The adapter item at row i is the Video added; on uncheck, remove drops the
                    // first entry equal to that same item.
                    videoSelected.add((Video) videoAdapter.getItem(i));
                    nr += 1;
                } else {
                    videoSelected.remove(videoAdapter.getItem(i));
                    nr -= 1;
                }
                videoAdapter.setSelection(i, b);
                // E.g. checking rows 0 and 2 and then unchecking row 0 leaves nr at 1 and the
                // title "1 selected".
                actionMode.setTitle(nr + " selected");
            }
        });


        return v;
    }


    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the write-settings screen; if the permission is still missing, the
        // hosting activity is closed. canWrite needs API 23, which the lint suppression covers,
        // since the request is launched from the API 23 branch.
        if (!Settings.System.canWrite(getActivity())) {
            Toast.makeText(getActivity(), "This permission is required.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Deletes the confirmed videos off the main thread, then removes them from the adapter and
     * closes the action mode on the main thread.
     */
    private class DeleteVideos extends AsyncTask<Void, Void, Void> {

        // Both taken on the main thread: the selection may change, and the fragment be detached,
        // while the task runs.
        private final List<Video> confirmed = new ArrayList<>(videoSelected);
        private final VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());

        @Override
        protected Void doInBackground(Void... voids) {
            // Works on the copy taken at construction, never on videoSelected itself.
            videosAndFoldersUtility.deleteVideos(confirmed);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter's data changes only here, on the main thread, as the list reads it.
            videoAdapter.deleteVideo(confirmed);
            videoAdapter.notifyDataSetChanged();
            // Finishing the mode triggers onDestroyActionMode, which clears the adapter's
            // selection.
            actionMode.finish();
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onResume() {
        // Shows the folder name when one was given, otherwise the generic title.
        if (name != null)
            getActivity().setTitle(name);
        else
            getActivity().setTitle("All Videos");
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes a mode left open from a delete so it does not outlive the screen; actionMode
        // stays null until delete has been chosen once.
        if (actionMode != null)
            actionMode.finish();
        super.onPause();
    }

    /**
     * Loads the video list off the main thread and installs a new adapter for it on the main
     * thread.
     */
    private class getAllVideos extends AsyncTask<Void, Void, Void> {

        // Taken on the main thread, as the fragment may be detached before the task runs.
        private final VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());

        @Override
        protected Void doInBackground(Void... voids) {

            // No folder given: fetch every video; otherwise fetch only those under path.
            if (path == null && name == null) {
                videos = videosAndFoldersUtility.fetchAllVideos();
            } else {
                videos = videosAndFoldersUtility.fetchVideosByFolder(path);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A fresh adapter is built on each load, and it is only here that videoAdapter stops
            // being null.
            videoAdapter = new VideoAdapter(getActivity(), videos);
            listView.setAdapter(videoAdapter);
            super.onPostExecute(aVoid);
        }
    }


}
