/*
 * Drives the home screen's four browse tabs against the backend stub as a person would: it selects
 * a tab, waits until its list holds an exact item count, then taps rows and opens the screens they
 * start. The tests check each tab's rows, paging when a grid is scrolled to its end, swipe
 * refresh, rebuilding when browse is shown again, and the retry view after an unreadable answer or
 * a stopped backend. The photo grids are compared by reading the adapter's private photo list
 * through reflection and joining the ids in order.
 */
package com.bridavan.Blouse.designlatest;

import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.activity.BloCategoriesListActivity;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewBlouseDDBTag;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.adapter.TabPagerAdapter;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTabsTest extends AppTestCase {

    /**
     * Tab positions, passed to tab() both to select the TabLayout tab and to pick the pager
     * adapter's fragment.
     */
    private static final int CATEGORIES = 0, TAG = 1, RECENT = 2, RANDOM = 3;

    /** The view of the given browse tab, after selecting it as a person would. */
    private static View tab(BloHomeActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The ids of the photos a grid holds, in order. */
    @SuppressWarnings("unchecked")
    private static String ids(RecyclerView grid) throws Exception {
        // Reflection on the private field named photos, so renaming that field or changing its
        // element type breaks every grid check. A grid holding photos 18, 15 and 14 yields
        // "18,15,14".
        Field photos = PhotoGridAdapter.class.getDeclaredField("photos");
        photos.setAccessible(true);
        List<String> ids = new ArrayList<>();
        for (PhotoItem photo : (List<PhotoItem>) photos.get(grid.getAdapter())) {
            ids.add(photo.getId());
        }
        return String.join(",", ids);
    }

    /** "from,from-1,...,to": the stub's photo ids, newest first. */
    private static String newest(int from, int to) {
        List<String> ids = new ArrayList<>();
        // Counts down, so newest(24, 15) gives the ten ids "24,23,...,15". A from below to gives
        // the empty string.
        for (int i = from; i >= to; i--) {
            ids.add(String.valueOf(i));
        }
        return String.join(",", ids);
    }

    private static RecyclerView fill(View root, int id, int count) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(id);
        // Both the exact count and at least one laid-out child are awaited, so rows can be read
        // right after. A count that overshoots or never arrives fails through waitUntil's time
        // limit.
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static void scrollToEnd(RecyclerView list) {
        // The distance is far beyond any list here. RecyclerView stops at the last row, which is
        // what makes these grids ask for their next page.
        list.scrollBy(0, 100000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesTabListsCategoriesAndATapOpensItsPagingGrid() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView list = fill(tab(home, CATEGORIES), R.id.recycler_view, 4);
        String[] titles = {"Bridal", "Party Wear", "Daily Cotton", "Designer Back"};
        int[] badges = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        // Going from the last row to the first, each row is scrolled into view before its holder
        // is read, because rows off screen may have no bound holder.
        for (int i = 3; i >= 0; i--) {
            final int position = i;
            list.scrollToPosition(i);
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], text(row, R.id.tvCategoriesTitle));
            assertEquals(badges[i], row.findViewById(R.id.ivCategoriesNew).getVisibility());
        }

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // These are the centre of row 1 in the list's own coordinates. A down and an up at the
        // same point and time count as a tap, and row 1 is "Party Wear", the title checked on the
        // next screen.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(".activity.BloCategoriesListActivity", nextStarted(home));

        // The listener is attached before the grid screen is launched, so both its first request
        // and its paging request are recorded.
        List<String> asked = asked(home.requestQueue);
        BloCategoriesListActivity grid = (BloCategoriesListActivity) next(home);
        assertEquals("Party Wear", ((CollapsingToolbarLayout) grid.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        RecyclerView photos = fill(grid.getWindow().getDecorView(), R.id.rvForGridPhotos, 6);
        assertEquals("18,15,14,11,7,6", ids(photos));
        scrollToEnd(photos);
        // After six photos are shown, scrolling to the end must ask for the next page starting at
        // 6, the count already listed.
        waitUntil(() -> asked.contains("http://www.designs-api.example/App/BloUsDesApDS/New_services/get_Subcategory_All.php?id=2&start=6&limit=10"));
    }

    @Test
    public void tagTabListsFeaturedTagsWithPhotosAndMoreOpensTheTagsGrid() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView tags = fill(tab(home, TAG), R.id.rvList, 4);
        // The first tag row holds its own horizontal strip of photos, filled separately below.
        View first = tags.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Boat neck", text(first, R.id.tvFeturedTitle));
        RecyclerView strip = fill(first, R.id.rvHorizontal, 4);
        assertEquals("Meena", text(strip.getChildAt(0), R.id.tvUserName));
        assertEquals("67", text(strip.getChildAt(0), R.id.tvTotalLike));
        assertEquals("205", text(strip.getChildAt(0), R.id.tvTotalDownload));
        // Bound again, as when it comes back on screen, the row still holds one ad slot.
        tags.getAdapter().bindViewHolder(tags.findViewHolderForAdapterPosition(0), 0);
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.native_ad_container)).getChildCount());

        first.findViewById(R.id.btnFeturedMore).performClick();
        // The More button passes the tag's id "11" as the "id" extra of the screen it starts.
        assertEquals("11", shadowOf(home).peekNextStartedActivity().getStringExtra("id"));
        BloViewBlouseDDBTag grid = (BloViewBlouseDDBTag) next(home);
        assertEquals("Boat neck", ((CollapsingToolbarLayout) grid.findViewById(R.id.collapsing_toolbar_tag)).getTitle().toString());
        RecyclerView photos = fill(grid.getWindow().getDecorView(), R.id.rvForGridPhotos, 4);
        assertEquals("17,15,7,1", ids(photos));
        // The header shows one of the tag's photos, faded in over the placeholder once loaded.
        ImageView header = (ImageView) grid.findViewById(R.id.ivFullCategoriesImage);
        // The header counts as loaded once its drawable is the fading transition.
        waitUntil(() -> header.getDrawable() instanceof TransitionDrawable);
        View card = photos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2017-07-30", text(card, R.id.tvDate));
        card.findViewById(R.id.llPhotoHeader).performClick();
        // Tapping a card's header opens that user's photos with user_id 102; that screen must fill
        // to 8.
        assertEquals("102", shadowOf(grid).peekNextStartedActivity().getStringExtra("user_id"));
        fill(next(grid).getWindow().getDecorView(), R.id.rvForGridPhotos, 8);
    }

    @Test
    public void recentTabFillsNewestFirstAndPagesOn() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        // The first page is 10 photos, newest first, so row 0 carries the newest date.
        RecyclerView grid = fill(tab(home, RECENT), R.id.rvForGridPhotos, 10);
        assertEquals("2017-11-05", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tvDate));
        assertEquals(newest(24, 15), ids(grid));
        // Bound again, the ad cell at position 3 still holds one ad slot.
        RecyclerView.ViewHolder ad = grid.findViewHolderForAdapterPosition(3);
        // The holder is bound again in place to check that rebinding does not add a second ad
        // view.
        grid.getAdapter().bindViewHolder(ad, 3);
        assertEquals(1, ((ViewGroup) ad.itemView.findViewById(R.id.nativeAdContainer)).getChildCount());
        scrollToEnd(grid);
        // The second page brings the grid to 20.
        fill(grid, R.id.rvForGridPhotos, 20);
    }

    /** Browse shown again builds its tabs anew: the new Recent tab lists its first page once,
     * whatever the old one still had on its way, and no tab starts request threads of its own. */
    @Test
    public void browseShownAgainListsTheFirstPageOnceAndStartsNoRequestThreads() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView old = fill(tab(home, RECENT), R.id.rvForGridPhotos, 10);
        // Volley dispatcher threads are counted once the first page is in, so any extra thread
        // made by the rebuilt tabs shows up below.
        int threads = requestThreads();
        // Shown again while the old Recent tab's next page is on its way.
        scrollToEnd(old);
        // Switching away and back rebuilds the browse tabs. Pending transactions and the looper
        // are run so the new tab exists before it is selected.
        home.showFragment(1);
        home.showFragment(0);
        home.getFragmentManager().executePendingTransactions();
        shadowOf(home.getMainLooper()).idle();
        RecyclerView grid = fill(tab(home, RECENT), R.id.rvForGridPhotos, 10);
        // The old tab's next page gets time to arrive; the new grid must still list only the first
        // ten ids.
        runFor(500);
        assertEquals(newest(24, 15), ids(grid));
        assertEquals(threads, requestThreads());
    }

    @Test
    public void randomTabFillsPagesOnAndSwipeRefreshStartsAgain() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        View random = tab(home, RANDOM);
        RecyclerView grid = fill(random, R.id.rvForGridPhotos, 10);
        scrollToEnd(grid);
        fill(random, R.id.rvForGridPhotos, 20);
        // Twenty distinct ids means the two random pages share no photo.
        assertEquals(20, new HashSet<>(Arrays.asList(ids(grid).split(","))).size());

        // Pulled while the next page is still on its way: that page is dropped.
        scrollToEnd(grid);
        // Reflection on SwipeRefreshLayout's private listener field calls onRefresh directly, as a
        // pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(random.findViewById(R.id.swiperefresh))).onRefresh();
        // Refresh empties the grid at once, before any new answer arrives.
        assertEquals(0, grid.getAdapter().getItemCount());
        fill(random, R.id.rvForGridPhotos, 10);
        // Waiting lets the dropped page arrive; the count must stay at 10, showing it was not
        // appended.
        runFor(500);
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    /** An answer the Tag tab can't read shows what it did read and the retry view, whose tap
     * loads the tab again. */
    @Test
    public void tagTabShowsTheRetryViewForAnAnswerItCannotRead() throws Exception {
        // The backend stub is stopped and every request gets this body: two tags, the second with
        // no images key. The tab should show the first as one row, then show the retry view.
        HttpServer server = serve("[{\"id\":\"11\",\"name\":\"Boat neck\",\"images\":[]},{\"id\":\"12\",\"name\":\"Mirror work\"}]");
        // This is declared outside the try so the retry tap can run after the stub is back.
        View tag;
        try {
            BloHomeActivity home = launch(BloHomeActivity.class, null);
            tag = tab(home, TAG);
            View retry = tag.findViewById(R.id.rlNoInternetConnection);
            waitUntil(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, tag.findViewById(R.id.google_progress_for_first_time).getVisibility());
            fill(tag, R.id.rvList, 1);
        } finally {
            // The local server is stopped and the stub restarted even when an assertion fails, so
            // later tests find the stub up.
            server.stop(0);
            backend.BackendStub.start();
        }
        tag.findViewById(R.id.rlNoInternetConnection).performClick();
        // Retrying against the stub loads the full four tag rows.
        fill(tag, R.id.rvList, 4);
    }

    /** The next page starts at the count already parsed; one scroll to the end asks once, and
     * no more until the list has grown. */
    @Test
    public void pagingStartsAtTheCountParsedAndAsksOnceUntilTheListGrows() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView grid = fill(tab(home, RECENT), R.id.rvForGridPhotos, 10);
        scrollToEnd(grid);
        // Scrolling back and to the end again while the first next-page request is out must not
        // ask a second time.
        grid.scrollBy(0, -300);
        scrollToEnd(grid);
        fill(grid, R.id.rvForGridPhotos, 20);
        runFor(500);
        // Exactly 24 down to 5 means one page of ten was added, with no duplicate.
        assertEquals(newest(24, 5), ids(grid));
        scrollToEnd(grid);
        // The third page holds only the 4 photos left, 4 down to 1.
        fill(grid, R.id.rvForGridPhotos, 24);
        assertEquals(newest(24, 1), ids(grid));
    }

    /** With the backend down every tab shows the no-connection view; a tap on it, once the
     * backend is back, reloads the tab. */
    @Test
    public void noConnectionViewAndRetry() throws Exception {
        // With the stub down, each tab's first load fails and must show the no-connection view.
        backend.BackendStub.stop();
        try {
            BloHomeActivity home = launch(BloHomeActivity.class, null);
            int[] lists = {R.id.recycler_view, R.id.rvList, R.id.rvForGridPhotos, R.id.rvForGridPhotos};
            // Indexed by tab position: categories and tags list 4 rows, Recent and Random a first
            // page of 10.
            int[] counts = {4, 4, 10, 10};
            for (int i = 0; i < 4; i++) {
                View offline = tab(home, i).findViewById(R.id.rlNoInternetConnection);
                waitUntil(() -> offline.getVisibility() == View.VISIBLE);
            }
            backend.BackendStub.start();
            for (int i = 0; i < 4; i++) {
                View view = tab(home, i);
                view.findViewById(R.id.rlNoInternetConnection).performClick();
                // The no-connection view is hidden as soon as it is tapped, before the reload's
                // answer comes.
                assertEquals(View.GONE, view.findViewById(R.id.rlNoInternetConnection).getVisibility());
                assertTrue(fill(view, lists[i], counts[i]).isShown());
            }
        } finally {
            // Restarting the stub here covers a failure before the line above it.
            backend.BackendStub.start();
        }
    }
}
