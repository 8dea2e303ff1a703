/*
 * Covers the app's start screens under Robolectric: the first-run tour and its stored flag, the
 * help tour, and the exit screen with its three app lists, its buttons and its bundled database.
 * It also covers the timed splash and the home screen's menu, search button and back key. Each
 * test launches its screens fresh and reads what they started from the shadow's queue of started
 * intents. The order of nextStarted and getNextStartedActivity calls matters wherever one screen
 * starts several activities.
 */
package com.bridavan.Blouse.designlatest;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.activity.BloCatNewActivity;
import com.bridavan.Blouse.designlatest.activity.BloHelpTourActivity;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloSpachScreenActivity;
import com.bridavan.Blouse.designlatest.activity.BloTourActivity;
import com.bridavan.Blouse.designlatest.fragment.AppSettingsFragment;
import com.bridavan.Blouse.designlatest.fragment.BrowseFragment;
import com.bridavan.Blouse.designlatest.fragment.FavoriteFragment;
import com.bridavan.Blouse.designlatest.fragment.GalleryFragment;
import com.bridavan.Blouse.designlatest.fragment.ProfileFragment;
import com.bridavan.Blouse.designlatest.fragment.UploadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobsTest extends AppTestCase {

    @Test
    public void tourSkipStoresTheFlagAndLaterLaunchesGoStraightToTheSplash() throws Exception {
        BloTourActivity tour = launch(BloTourActivity.class, null);
        // The slide pager and the skip and done buttons use the intro library's own ids, not the
        // app's R.
        ViewPager slides = (ViewPager) tour.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(6, slides.getAdapter().getCount());
        // Nothing is started on a first launch until the tour is left.
        assertEquals(null, nextStarted(tour));
        tour.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        // isFirstTime is stored as true once the tour is skipped, and the second launch below
        // depends on it.
        assertTrue(tour.prefs.getBoolean("isFirstTime", false));
        assertEquals(".activity.BloSpachScreenActivity", nextStarted(tour));
        assertTrue(tour.isFinishing());

        // A second launch, with the flag now set, forwards to the splash and finishes at once
        // without showing the slides.
        BloTourActivity again = launch(BloTourActivity.class, null);
        assertEquals(".activity.BloSpachScreenActivity", nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void tourDoneOnTheLastSlideStoresTheFlagAndOpensTheSplash() throws Exception {
        BloTourActivity tour = launch(BloTourActivity.class, null);
        ViewPager slides = (ViewPager) tour.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        // Index 5 is the last of the six slides. Idling runs the queued page-change work before
        // done is clicked.
        slides.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        tour.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(tour.prefs.getBoolean("isFirstTime", false));
        assertEquals(".activity.BloSpachScreenActivity", nextStarted(tour));
    }

    @Test
    public void helpTourShowsTheSlides() {
        Activity help = launch(BloHelpTourActivity.class, null);
        ViewPager slides = (ViewPager) help.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(6, slides.getAdapter().getCount());
        // Laid-out children show that at least one slide was actually drawn, not only counted by
        // the adapter.
        assertTrue(slides.getChildCount() > 0);
    }

    @Test
    public void exitScreenShowsStoredAppsAndItsButtonsLeaveStayOrRate() throws Exception {
        Activity exit = launch(BloCatNewActivity.class, null);
        // The lists and their expected row counts are paired by index: 6, 4 and 10.
        int[] lists = {R.id.my_recycler_view1, R.id.my_recycler_view2, R.id.my_recycler_view3};
        int[] rows = {6, 4, 10};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = (RecyclerView) exit.findViewById(lists[i]);
            assertEquals(rows[i], list.getAdapter().getItemCount());
        }
        exit.findViewById(R.id.tvrateus).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        // Rate us opens the store page for this app's own package name.
        assertEquals("market://details?id=" + exit.getPackageName(), store.getDataString());

        exit.findViewById(R.id.tvno).performClick();
        assertEquals(".activity.BloHomeActivity", nextStarted(exit));
        assertTrue(exit.isFinishing());
        // Takes the home intent off the queue so it cannot be read as a start made by the next
        // screen.
        shadowOf(exit).getNextStartedActivity();

        Activity again = launch(BloCatNewActivity.class, null);
        again.findViewById(R.id.tvyes).performClick();
        // Yes starts nothing and only finishes the screen.
        assertEquals(null, nextStarted(again));
        assertTrue(again.isFinishing());
    }

    /** A database an older version left is replaced by the shipped one before it is opened. */
    @Test
    public void exitScreenReplacesAnOlderDatabaseWithTheShippedOne() {
        // Creates PersonsDB.db at the app's database path, with version 1 and the Images_Table
        // layout but no rows.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("PersonsDB.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Images_Table(id INTEGER PRIMARY KEY AUTOINCREMENT, img_id VARCHAR, images_name VARCHAR, images VARCHAR, app_link VARCHAR)");
        old.setVersion(1);
        old.close();
        Activity exit = launch(BloCatNewActivity.class, null);
        // Ten rows in the third list can only come from the shipped copy, since the old table was
        // left empty.
        assertEquals(10, ((RecyclerView) exit.findViewById(R.id.my_recycler_view3)).getAdapter().getItemCount());
    }

    @Test
    public void splashOpensHomeWithTheBrowseTabsAndCategories() throws Exception {
        // Built with create() only, and no start is expected until the main looper is advanced.
        Activity splash = Robolectric.buildActivity(BloSpachScreenActivity.class).create().get();
        assertEquals(null, nextStarted(splash));
        // Two seconds of looper time let the splash's delayed start of the home screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final BloHomeActivity home = (BloHomeActivity) next(splash);
        assertTrue(splash.isFinishing());

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Categories", tabs.getTabAt(0).getText().toString());
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // The item count and the laid-out children are waited on separately, because the data can
        // arrive before views are bound.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("Bridal", ((TextView) list.getChildAt(0).findViewById(R.id.tvCategoriesTitle)).getText().toString());
    }

    @Test
    public void homeMenuFabAndBack() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        // Menu items and the fragment each should show are paired by index. The lookup below uses
        // the framework fragment manager, not the support one.
        int[] items = {R.id.action_favorite, R.id.action_gallery, R.id.action_upload, R.id.action_settings, R.id.action_profile, R.id.action_browse};
        Class<?>[] shown = {FavoriteFragment.class, GalleryFragment.class, UploadFragment.class, AppSettingsFragment.class, ProfileFragment.class, BrowseFragment.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        }
        shadowOf(home).clickMenuItem(R.id.action_popular);
        assertEquals(".activity.BloViewMorePopularActivity", nextStarted(home));
        assertEquals("0", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
        shadowOf(home).clickMenuItem(R.id.action_help);
        assertEquals(".activity.BloHelpTourActivity", nextStarted(home));
        // Each started intent is consumed before the next action, so nextStarted sees only the new
        // one.
        shadowOf(home).getNextStartedActivity();

        home.fab.performClick();
        assertEquals(".activity.BloSearchBlouseDjActivity", nextStarted(home));
        shadowOf(home).getNextStartedActivity();

        // Back on home opens the exit screen and finishes home.
        home.onBackPressed();
        assertEquals(".activity.BloCatNewActivity", nextStarted(home));
        assertTrue(home.isFinishing());
    }
}
