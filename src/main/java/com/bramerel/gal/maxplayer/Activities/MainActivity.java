/*
 * Hosts the app's lists in the flContent container: Folders at first start, then AllVideos or a
 * new Folders from the options menu, each pick building a fresh fragment.
 */
package com.bramerel.gal.maxplayer.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.bramerel.gal.maxplayer.Fragments.AllVideos;
import com.bramerel.gal.maxplayer.Fragments.Folders;
import com.bramerel.gal.maxplayer.R;

/**
 * The launcher: shows the folder list, and through its options menu every video or the folders
 * again.
 */
public class MainActivity extends FragmentActivity {

    public boolean isHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the fragment already in flContent, so adding
        // another here would stack a second list on it.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new Folders()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than all_videos, the folders item included, gives the folder list.
        Fragment fragment = item.getItemId() == R.id.all_videos ? new AllVideos() : new Folders();
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
        return true;
    }
}
