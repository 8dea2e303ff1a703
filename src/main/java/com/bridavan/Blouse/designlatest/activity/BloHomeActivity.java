/*
 * Hosts the app's main screen and hands shared objects to its fragments. onCreate publishes the
 * activity in the static instance, sets up the toolbar, a Volley request queue, the preferences
 * and the search fab, then shows browse. Menu items either call showFragment with a fixed index or
 * start another activity. showFragment swaps the one content frame and sets the fab's visibility
 * from the index. Fragments reach requestQueue, prefs and fab through getInstance(), so those
 * fields are null until onCreate has set them.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.fragment.AppSettingsFragment;
import com.bridavan.Blouse.designlatest.fragment.BrowseFragment;
import com.bridavan.Blouse.designlatest.fragment.FavoriteFragment;
import com.bridavan.Blouse.designlatest.fragment.GalleryFragment;
import com.bridavan.Blouse.designlatest.fragment.ProfileFragment;
import com.bridavan.Blouse.designlatest.fragment.UploadFragment;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.melnykov.fab.FloatingActionButton;

/**
 * Home screen holding the six main fragments and the queue, preferences and fab others share.
 */
public class BloHomeActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read through getInstance(); nothing here clears it, so it holds the most
     * recently created home screen.
     */
    public static BloHomeActivity instance;
    /**
     * True below API 18; evaluated once, when the class is loaded.
     */
    public static boolean legacyApi = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    /**
     * All three public fields are assigned in onCreate and stay null before it.
     */
    public RequestQueue requestQueue;
    public SharedPreferences prefs;
    public FloatingActionButton fab;

    public static BloHomeActivity getInstance() {
        return instance;
    }

    /**
     * 0 browse, 1 favourites, 2 gallery, 3 upload, 4 settings, 5 profile. The fab shows on browse
     * only, where BrowseFragment then hides it on every tab but the first.
     */
    public void showFragment(int index) {
        Fragment fragment;
        if (index == 1) {
            fragment = new FavoriteFragment();
        } else if (index == 2) {
            fragment = new GalleryFragment();
        } else if (index == 3) {
            fragment = new UploadFragment();
        } else if (index == 4) {
            fragment = new AppSettingsFragment();
        } else if (index == 5) {
            fragment = new ProfileFragment();
        } else {
            // Any index outside 1 to 5, including 0 and negative values, falls through to browse.
            fragment = new BrowseFragment();
        }
        // Tests the raw index rather than the fragment chosen, so showFragment(7) builds browse
        // but hides the fab.
        fab.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        // The old fragment is replaced and no back-stack entry is added, so switching tabs keeps
        // no history.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Returns true when external storage may be read; otherwise asks for the permission and
     * returns false.
     */
    public boolean checkStoragePermission() {
        // Below API 23, permissions are granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1. The user's answer comes later through the permission result callback,
        // not through this method's return value, so a caller that gets false must retry its
        // action after the grant.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: the fragments reach this activity through getInstance() while building views.
        instance = this;
        setContentView(R.layout.blo_activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // One queue per home screen, reached by fragments through the public field.
        requestQueue = Volley.newRequestQueue(this);
        // Private preferences file named by AppState.appTag.
        prefs = getSharedPreferences(AppState.appTag, MODE_PRIVATE);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BloHomeActivity.this, BloSearchBlouseDjActivity.class));
            }
        });

        // Starts on browse, which also makes the fab visible.
        showFragment(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blo_menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each tab item maps to the same index that showFragment uses.
        if (id == R.id.action_browse) {
            showFragment(0);
        } else if (id == R.id.action_favorite) {
            showFragment(1);
        } else if (id == R.id.action_gallery) {
            showFragment(2);
        } else if (id == R.id.action_upload) {
            showFragment(3);
        } else if (id == R.id.action_settings) {
            showFragment(4);
        } else if (id == R.id.action_profile) {
            showFragment(5);
        } else if (id == R.id.action_popular) {
            // "0" asks for photos of every category.
            Intent intent = new Intent(this, BloViewMorePopularActivity.class);
            // Both extras are strings, the id included.
            intent.putExtra("id", "0");
            intent.putExtra("cat_name", "Popular");
            startActivity(intent);
        } else if (id == R.id.action_help) {
            startActivity(new Intent(this, BloHelpTourActivity.class));
        } else {
            // Unhandled items return the superclass's answer; every handled branch reaches the
            // return true below.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Back goes to the exit screen, whose "no" opens a new home screen.
     */
    @Override
    public void onBackPressed() {
        // finish removes this screen after starting the next one, so the exit screen cannot come
        // back to it.
        startActivity(new Intent(this, BloCatNewActivity.class));
        finish();
    }
}
