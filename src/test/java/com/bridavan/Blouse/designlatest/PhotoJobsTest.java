/*
 * Drives the photo screens end to end under Robolectric: search, the popular list, one user's
 * photos, the detail pager with favourite, like, download, share, wallpaper and links, the zoom
 * view, and the store redirect on the recent grid. The private helpers chain together. recentGrid
 * finds the recent-photos fragment and hands its view to settled, which waits until more than
 * three cells are laid out and the loading bar is gone. cell reaches a view inside a laid-out
 * holder, and page checks the pager's current item before finding the child that shows a given
 * description. Several tests assign the static AppState fields before the home screen is launched.
 */
package com.bridavan.Blouse.designlatest;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewMorePopularActivity;
import com.bridavan.Blouse.designlatest.activity.BloZoomActivity;
import com.bridavan.Blouse.designlatest.fragment.GalleryFragment;
import com.bridavan.Blouse.designlatest.fragment.RecentPhotosFragment;
import com.bridavan.Blouse.designlatest.storage.FavouriteDbHelper;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoJobsTest extends AppTestCase {

    /**
     * Base of the image addresses: the zoom test opens this plus a file name, and the detail test
     * expects the same full string as the zoom screen's url extra.
     */
    private static final String PHOTO_URL = "http://www.photohost.example/App/BloUsDesApDS/photo/";
    /**
     * Compared as an ARGB int against getPixel, so the leading 0xff alpha byte must stay.
     */
    private static final int PURPLE = 0xff783cbe; // the middle of design_7.png, photo 23's file
    // Photo 23: Meena's, tag 15 "Backless", second on the Recent tab.
    private static final String PHOTO_23 = "Thread embroidery on an open back";

    /** Waits for photos and for no page loading (taps are ignored while one loads). */
    private static RecyclerView settled(View root, int id) throws Exception {
        // The grid and the loading bar are looked up once, and the lambda then polls their live
        // state, so the condition turns true as cells are bound and the bar hides. A grid that
        // never shows more than three children never passes, so callers need at least four photos
        // on screen.
        RecyclerView grid = (RecyclerView) root.findViewById(id);
        View more = root.findViewById(R.id.llProgressBar);
        waitUntil(() -> grid.getChildCount() > 3 && more.getVisibility() == View.GONE);
        return grid;
    }

    private static RecyclerView recentGrid(BloHomeActivity home) throws Exception {
        // Uses the support fragment manager because RecentPhotosFragment is a support Fragment.
        // When no such fragment is attached the method returns null, and callers then fail on that
        // null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentPhotosFragment) return settled(f.getView(), R.id.rvForGridPhotos);
        }
        return null;
    }

    private static View cell(RecyclerView grid, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the position must be on screen or this line throws a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String likes(RecyclerView grid, int position) {
        return text(cell(grid, position, R.id.tvTotalLike));
    }

    private static String started(Activity from, String screen, String extra) {
        // Asserts the target screen first, then takes the next started intent off the shadow's
        // queue with getNextStartedActivity and returns the named string extra, or null when it is
        // absent.
        assertEquals(screen, nextStarted(from));
        return shadowOf(from).getNextStartedActivity().getStringExtra(extra);
    }

    /** The page on screen, checking it shows that photo. */
    private static View page(Activity detail, int position, String description) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // The current item is checked separately because the pager also keeps neighbouring pages
        // as children, so a matching description alone does not prove the page is the one on
        // screen.
        assertEquals(position, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i).findViewById(R.id.tvDescription)).equals(description)) return pager.getChildAt(i);
        }
        // Reached when no attached page shows the description, for example when the list order
        // differs from the one the test expects.
        throw new AssertionError("no page shows " + description);
    }

    private static Activity openFromRecent(BloHomeActivity home, int position) throws Exception {
        // Tapping the cell's photo image opens the detail screen, and the activity returned by
        // next(home) is handed back as that detail screen.
        cell(recentGrid(home), position, R.id.ivPhotoSimpleDraweeView).performClick();
        return next(home);
    }

    /** Favourite and like drawn as set (blue, full icon) or not (white, outline). */
    private static void assertSet(View page, boolean on) {
        // Each row pairs a button id with its icon when set and its icon when not set. For like,
        // the white thumb is the set icon and the plain thumb is the unset one.
        int[][] looks = {{R.id.fabFavirite, R.mipmap.ic_favirite, R.mipmap.ic_not_favirite},
                {R.id.fabLike, R.mipmap.ic_thumb_white, R.mipmap.ic_thumb}};
        for (int[] look : looks) {
            FloatingActionButton button = (FloatingActionButton) page.findViewById(look[0]);
            // Both buttons follow one tint rule, read from the tint list's default colour:
            // 0xff105778 when set and opaque white otherwise.
            assertEquals(on ? 0xff105778 : 0xffffffff, button.getBackgroundTintList().getDefaultColor());
            // getCreatedFromResId reports which resource the drawable was loaded from, so the icon
            // is checked by id rather than by pixels.
            assertEquals(on ? look[1] : look[2], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void searchRefusesABlankQueryListsAndPagesMatchesAndOpensTheTappedOne() throws Exception {
        // AppState.query is static and shared between tests, so it is reset before the search
        // screen opens.
        AppState.query = null;
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        home.fab.performClick();
        Activity search = next(home);
        TextView box = (TextView) search.findViewById(R.id.etSearch);

        // A query made only of spaces counts as blank: the box gets an error and the first-load
        // progress stays hidden.
        box.setText("  ");
        search.findViewById(R.id.ivSearch).performClick();
        assertEquals("Please Enter text", box.getError().toString());
        assertEquals(View.GONE, search.findViewById(R.id.google_progress_for_first_time).getVisibility());

        box.setText("velvet sari");
        search.findViewById(R.id.ivSearch).performClick();
        TextView none = (TextView) search.findViewById(R.id.tvNoDataFound);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No designs found", none.getText().toString());

        // A new search drops the results, and the answer still on its way, of the one before
        // and pages on from its own first page.
        RecyclerView grid = (RecyclerView) search.findViewById(R.id.rvForGridPhotos);
        // The single letter matches 24 photos served ten at a time. Two long scrolls load the next
        // pages, so the count goes 10, then 20, then 24.
        box.setText("a");
        search.findViewById(R.id.ivSearch).performClick();
        waitUntil(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() > 0);
        grid.scrollBy(0, 100000);
        waitUntil(() -> grid.getAdapter().getItemCount() == 20);
        grid.scrollBy(0, 100000);
        waitUntil(() -> grid.getAdapter().getItemCount() == 24);
        box.setText("o");
        search.findViewById(R.id.ivSearch).performClick();
        grid.scrollBy(0, -300);
        // Twelve photos name a neck.
        box.setText("neck");
        search.findViewById(R.id.ivSearch).performClick();
        waitUntil(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() > 0);
        // runFor gives any late answer from the earlier searches time to arrive. The count must
        // still be ten afterwards, which shows those answers were dropped.
        runFor(500);
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 100000);
        // Twelve matches make two pages: ten on the first, then the remaining two after the
        // scroll.
        waitUntil(() -> grid.getAdapter().getItemCount() == 12);

        box.setText("mirror");
        search.findViewById(R.id.ivSearch).performClick();
        // Photos 20, 15, 8, 3 and 2: in the title, the description or the tag "Mirror work".
        settled(search.getWindow().getDecorView(), R.id.rvForGridPhotos);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Checking the first card's likes pins the order of the results as well as their count.
        assertEquals("81", likes(grid, 0));

        cell(grid, 1, R.id.ivPhotoSimpleDraweeView).performClick();
        // The tapped position 1 opens the detail pager on item 1, and that page must show the
        // matching photo.
        page(next(home), 1, "Bead line along a boat neck");
    }

    @Test
    public void popularListsTheMostLikedFirst() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        // The number of request threads before the screen opens is the baseline that the end of
        // the test waits to return to.
        int threads = requestThreads();
        shadowOf(home).clickMenuItem(R.id.action_popular);
        // Built through an ActivityController so the test can drive pause, stop and destroy itself
        // afterwards.
        ActivityController<?> popular = Robolectric.buildActivity(BloViewMorePopularActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView grid = settled(popular.get().getWindow().getDecorView(), R.id.rvForGridPhotos);
        assertEquals(10, grid.getAdapter().getItemCount());
        // The likes read from the first three cells must fall: 95, then 91, then 87.
        assertEquals("95 91 87", likes(grid, 0) + " " + likes(grid, 1) + " " + likes(grid, 2));
        // Closed, the screen leaves no request threads running.
        popular.pause().stop().destroy();
        waitUntil(() -> requestThreads() == threads);
    }

    @Test
    public void theNameOnACardOpensThatUsersPhotos() throws Exception {
        // Every test that reads the recent grid sets this same AppState.page value before
        // launching.
        AppState.page = 2;
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        // The newest photo is Ravi's (user 103), who has 8.
        cell(recentGrid(home), 0, R.id.llPhotoHeader).performClick();
        // peekNextStartedActivity leaves the intent queued, so next(home) can still take it on the
        // following line.
        assertEquals("103", shadowOf(home).peekNextStartedActivity().getStringExtra("user_id"));
        RecyclerView grid = settled(next(home).getWindow().getDecorView(), R.id.rvForGridPhotos);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Only TextViews with the user-name id are checked, and every one must carry the same
        // name, so no other user's photo is in the list.
        for (TextView name : all(grid, TextView.class)) {
            if (name.getId() == R.id.tvUserName) assertEquals("Ravi", name.getText().toString());
        }
    }

    @Test
    public void detailKeepsFavouriteAndLikeAndListsTheFavourite() throws Exception {
        AppState.page = 2;
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        Activity detail = openFromRecent(home, 1);
        // The photo sits at position 1 of the recent grid, so the pager must open on item 1.
        View page = page(detail, 1, PHOTO_23);
        assertEquals("Embroidered back", text(page.findViewById(R.id.tvTitle)));
        page.findViewById(R.id.fabFavirite).performClick();
        page.findViewById(R.id.fabLike).performClick();

        // Finishing and relaunching with the same intent shows that the favourite and like state
        // is read back rather than kept in the old views.
        detail.finish();
        detail = launch(detail.getClass(), detail.getIntent());
        page = page(detail, 1, PHOTO_23);
        assertSet(page, true);
        // The database is checked directly through the helper, with the photo id passed as a
        // string.
        FavouriteDbHelper store = new FavouriteDbHelper(home);
        assertTrue(store.isFavourite("23") && store.isLiked("23"));

        // Index 1 of showFragment brings up the favourites list here. The main looper is idled so
        // the fragment transaction runs before its views are looked up.
        home.showFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = (RecyclerView) home.findViewById(R.id.rvFaviriteList);
        waitUntil(() -> favourites.getChildCount() > 0);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Meena", text(cell(favourites, 0, R.id.tvUserName)));

        // The page still referenced here belongs to the relaunched detail screen. Toggling both
        // buttons again must clear both the looks and the stored flags.
        page.findViewById(R.id.fabFavirite).performClick();
        page.findViewById(R.id.fabLike).performClick();
        assertSet(page, false);
        assertFalse(store.isFavourite("23") || store.isLiked("23"));
    }

    @Test
    public void detailDownloadsSharesSetsWallpaperAndLinksOn() throws Exception {
        AppState.page = 2;
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        waitUntil(() -> AppState.categories.size() == 4);
        Activity detail = openFromRecent(home, 1);
        View page = page(detail, 1, PHOTO_23);

        page.findViewById(R.id.btnMainDownload).performClick();
        // The toast can appear later than the click, so the test polls the latest toast text.
        waitUntil(() -> "Image saved to Blouse Designs".equals(ShadowToast.getTextOfLatestToast()));
        home.showFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 of showFragment shows the gallery grid, where one saved image makes one cell.
        assertEquals(1, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
        // GalleryFragment.imagePaths is a static list, and the saved file takes the photo id as
        // its name: 23.jpg.
        assertEquals("23.jpg", new File(GalleryFragment.imagePaths.get(0)).getName());

        page.findViewById(R.id.btnShare).performClick();
        // The chooser can start later than the click, so the test polls until some intent is
        // queued.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        // The stream Uri must point at a non-empty file on disk, so the image was written before
        // the share started.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        page.findViewById(R.id.btnSetAsWallPaper).performClick();
        waitUntil(() -> "Wallpaper set".equals(ShadowToast.getTextOfLatestToast()));
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag. Its
        // pixel at (60, 80) must match the colour the zoom test reads at the same point.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(PURPLE, wallpaper.getPixel(60, 80));

        // Every button in the tag grid is checked and clicked. The photo has a single tag, so
        // exactly one start follows.
        for (Button tag : all(page.findViewById(R.id.mygridLayout), Button.class)) {
            assertEquals("Backless", tag.getText().toString());
            tag.performClick();
        }
        // The tag screen receives the tag id, 15, as the string extra id.
        assertEquals("15", started(detail, ".activity.BloViewBlouseDDBTag", "id"));
        page.findViewById(R.id.llUserNameWithPhoto).performClick();
        assertEquals("102", started(detail, ".activity.BloViewByUserName", "user_id"));
        // Tapping the large image opens the zoom screen with the image's full address.
        page.findViewById(R.id.ivPhotoSimpleDraweeView).performClick();
        assertEquals(PHOTO_URL + "design_7.png", started(detail, ".activity.BloZoomActivity", "url"));

        // Photo 24, the page before, has the one tag "High neck": Similar lists that tag.
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(0);
        // The Similar button passes the tag's name under cat_name, not its id.
        page(detail, 0, "Shirt collar with front buttons").findViewById(R.id.btnFeturedMore).performClick();
        assertEquals("High neck", started(detail, ".activity.BloViewBlouseDDBTag", "cat_name"));
    }

    @Test
    public void zoomShowsTheImageAtItsUrl() throws Exception {
        launch(BloHomeActivity.class, null);
        Activity zoom = launch(BloZoomActivity.class, new Intent().putExtra("url", PHOTO_URL + "design_7.png"));
        ImageView image = (ImageView) zoom.findViewById(R.id.ivGestureImageView);
        // The view holds a TransitionDrawable only after Glide has delivered the image, so waiting
        // for that type waits for loading to finish.
        waitUntil(() -> image.getDrawable() instanceof TransitionDrawable);
        TransitionDrawable shown = (TransitionDrawable) image.getDrawable();
        // The last layer is the newly loaded image; the earlier layers hold what was shown before
        // the fade.
        Bitmap bitmap = ((GlideBitmapDrawable) shown.getDrawable(shown.getNumberOfLayers() - 1)).getBitmap();
        // A width of 120 and the purple pixel at (60, 80) tie the shown bitmap to design_7.png.
        assertEquals(120, bitmap.getWidth());
        assertEquals(PURPLE, bitmap.getPixel(60, 80));
    }

    @Test
    public void recentGridSendsEveryNthPhotoToTheStoreOnlyWhenAdsAreOn() throws Exception {
        AppState.page = 2;
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView grid = recentGrid(home);
        // With no interval stored, no photo goes to the store.
        home.prefs.edit().putString("ads_display", "yes").commit();
        // With ads on but no interval stored, tapping position 2 still opens the detail page.
        cell(grid, 2, R.id.ivPhotoSimpleDraweeView).performClick();
        page(next(home), 2, "Square front neck in raw silk");
        // With interval 2, only position 2 among positions 0 to 3 goes to the store; positions 0,
        // 1 and 3 open the detail page.
        home.prefs.edit().putInt("ads_interval", 2).commit();
        for (int position = 0; position < 4; position++) {
            cell(grid, position, R.id.ivPhotoSimpleDraweeView).performClick();
            // The store page for photo 22 at position 2, the detail page at that position elsewhere.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(position == 2 ? "market://details?id=22" : null, started.getDataString());
            assertEquals(position == 2 ? -1 : position, started.getIntExtra("position", -1));
        }
        // Removing ads_display turns the redirect off, so position 2 opens the detail page again.
        home.prefs.edit().remove("ads_display").commit();
        cell(grid, 2, R.id.ivPhotoSimpleDraweeView).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("position", -1));
    }
}
