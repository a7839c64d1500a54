/*
 * Shows the video folders, opens a folder's video list on tap, and supports multi-row delete and
 * details through a contextual action mode. The getAllFolders task loads the folder list off the
 * main thread and builds the adapter. onItemCheckedStateChanged keeps two parallel selections: the
 * Folder objects read by the details dialog, and their paths, which DeleteFolders copies and
 * deletes.
 */
package com.bramerel.gal.maxplayer.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.bramerel.gal.maxplayer.Activities.MainActivity;
import com.bramerel.gal.maxplayer.Adapters.FolderAdapter;
import com.bramerel.gal.maxplayer.Model.Folder;
import com.bramerel.gal.maxplayer.R;
import com.bramerel.gal.maxplayer.Utils.TheUtility;
import com.bramerel.gal.maxplayer.Utils.VideosAndFoldersUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Folders extends Fragment {

    private FolderAdapter folderAdapter;
    private ListView listView;
    /**
     * Row positions match indexes into this list, which the tap handler relies on.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Selected Folder objects, read by the details dialog.
     */
    private List<Folder> foldersSelected = new ArrayList<>();
    /**
     * Paths of the same selection, kept in step with foldersSelected and copied by DeleteFolders
     * for deletion.
     */
    private List<String> selectedFolders = new ArrayList<>();


    public Folders() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_folders, container, false);

        listView = v.findViewById(R.id.listview);

        // The adapter is built in the task's onPostExecute, so folderAdapter is null until the
        // load finishes.
        new getAllFolders().execute();

        ((MainActivity)getActivity()).isHome = false;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Swaps in an AllVideos fragment for the tapped folder's path and name, which then
                // loads only that folder; addToBackStack lets back return to this list.
                getFragmentManager().beginTransaction().replace(R.id.flContent, AllVideos.newInstance(folders.get(i).getPath(), folders.get(i).getName())).addToBackStack(null).commit();

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            private int nr = 0;

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // The contextual menu is fixed after creation, so there is nothing to update.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clears the adapter's selection state whenever the mode ends, including right
                // after a delete is confirmed.
                folderAdapter.endSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Both parallel selections and the counter restart empty for each new mode.
                nr = 0;
                selectedFolders.clear();
                foldersSelected.clear();

                getActivity().getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.menu_delete:

                        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                        TextView heading = dialogLayout.findViewById(R.id.message);
                        TextView title_text = dialogLayout.findViewById(R.id.title_text);
                        title_text.setText(getResources().getString(R.string.delete_folder));
                        heading.setText(getResources().getString(R.string.this_will_delete_folder));
                        Button btn_ok = dialogLayout.findViewById(R.id.btn_ok);
                        Button btn_cancel = dialogLayout.findViewById(R.id.btn_cancel);


                        final Dialog deleteDialog = new Dialog(getActivity());
                        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        deleteDialog.setContentView(dialogLayout);
                        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Hide the dialog's title divider if present
                        View divider = deleteDialog.findViewById(deleteDialog.getContext().getResources().getIdentifier("android:id/titleDivider",null, null));
                        if(divider != null)
                        {
                            divider.setBackgroundColor(Color.TRANSPARENT);
                        }

                        deleteDialog.show();

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // DeleteFolders copies selectedFolders when it is constructed,
                                // before finish() fires onDestroyActionMode, so a later mode
                                // clearing the lists cannot change what gets deleted.
                                new DeleteFolders().execute();
                                deleteDialog.dismiss();
                                actionMode.finish();

                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                            }
                        });

                        break;

                    case R.id.menu_details:

                        View dialogLayout1;

                        Button btn_okay;

                        // One selected folder shows its own details; any other count, including
                        // zero, shows the count and the combined size.
                        if (foldersSelected.size() == 1) {

                            dialogLayout1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                            TextView folder_name = dialogLayout1.findViewById(R.id.folder_name);
                            TextView folder_path = dialogLayout1.findViewById(R.id.folder_path);
                            TextView folder_total = dialogLayout1.findViewById(R.id.total_videos);
                            TextView size = dialogLayout1.findViewById(R.id.size);
                            btn_okay = dialogLayout1.findViewById(R.id.btn_ok);

                            folder_name.setText(foldersSelected.get(0).getName());
                            folder_path.setText(foldersSelected.get(0).getPath());
                            // A fixed locale keeps the count in Western digits on every device.
                            folder_total.setText(String.format(Locale.US, "%d", foldersSelected.get(0).getTotalVideos()));
                            String size_format = TheUtility.humanReadableByteCount(foldersSelected.get(0).getTotalSize(), false);
                            size.setText(size_format);

                        } else {
                            dialogLayout1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                            TextView video_size = dialogLayout1.findViewById(R.id.video_size);
                            btn_okay = dialogLayout1.findViewById(R.id.btn_ok);

                            TextView total_selected = dialogLayout1.findViewById(R.id.total_selected);
                            total_selected.setText(foldersSelected.size() + "");

                            // E.g. folders totalling 2048 and 1024 bytes give 3072, which is
                            // passed to humanReadableByteCount with false.
                            long size = 0;
                            for (int i=0; i<foldersSelected.size(); i ++)
                                size = size + foldersSelected.get(i).getTotalSize();
                            String size_format = TheUtility.humanReadableByteCount(size, false);
                            video_size.setText(size_format);
                        }

                        final Dialog detailsDialog = new Dialog(getActivity());
                        detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        detailsDialog.setContentView(dialogLayout1);
                        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Same title-divider hiding as for the delete dialog.
                        View divider1 = detailsDialog.findViewById(detailsDialog.getContext().getResources().getIdentifier("android:id/titleDivider",null, null));
                        if(divider1 != null)
                        {
                            divider1.setBackgroundColor(Color.TRANSPARENT);
                        }

                        detailsDialog.show();

                        btn_okay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailsDialog.dismiss();
                            }
                        });


                        break;
                }
                // Neither item finishes the mode here; only the delete confirmation does.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
                if (b) {
                    nr += 1;
                    // Both selection lists change together; on uncheck each removes the first
                    // entry equal to the row's path or Folder.
                    selectedFolders.add(((Folder) folderAdapter.getItem(i)).getPath());
                    foldersSelected.add((Folder) folderAdapter.getItem(i));
                } else {
                    selectedFolders.remove(((Folder) folderAdapter.getItem(i)).getPath());
                    foldersSelected.remove(folderAdapter.getItem(i));
                    nr -= 1;
                }
                folderAdapter.setSelection(i, b);
                // E.g. three checks and one uncheck leave nr at 2 and the title "2 selected".
                actionMode.setTitle(nr + " selected");

            }
        });

        return v;
    }


    @Override
    public void onResume() {
        // The title is set on every resume.
        getActivity().setTitle("All Videos");
        super.onResume();
    }

    /**
     * Loads the folder list off the main thread and installs a new adapter on the main thread.
     */
    private class getAllFolders extends AsyncTask<Void, Void, Void> {

        // Taken on the main thread, as the fragment may be detached before the task runs.
        private final VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());

        @Override
        protected Void doInBackground(Void... voids) {

            // fetchAllVideos runs first, with its return value not stored; only the result of
            // fetchAllFolders is kept.
            videosAndFoldersUtility.fetchAllVideos();
            folders = videosAndFoldersUtility.fetchAllFolders();


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Built after the background assignment to folders, so the adapter and the tap handler
            // index the same list.
            folderAdapter = new FolderAdapter(getActivity(), folders);
            listView.setAdapter(folderAdapter);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Deletes the confirmed folder paths off the main thread, then drops them from the adapter on
     * the main thread.
     */
    private class DeleteFolders extends AsyncTask<Void, Void, Void> {

        // Both taken on the main thread: a new selection may clear selectedFolders, and the
        // fragment be detached, while the task runs.
        private final List<String> confirmed = new ArrayList<>(selectedFolders);
        private final VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());

        @Override
        protected Void doInBackground(Void... voids) {

            // Works on the copy taken at construction, not on selectedFolders.
            videosAndFoldersUtility.deleteFolders(confirmed);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter's data changes only here, on the main thread, as the list reads it.
            folderAdapter.deleteFolder(confirmed);
            // Redraws the list after the adapter has removed the deleted folders.
            folderAdapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }
    }
}
