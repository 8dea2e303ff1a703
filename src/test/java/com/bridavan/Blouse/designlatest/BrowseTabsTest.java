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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bridavan.Blouse.designlatest.activity.BloCategoriesListActivity;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewBlouseDDBTag;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.adapter.TabPagerAdapter;
import com.bridavan.Blouse.designlatest.model.PhotoItem;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTabsTest extends AppTestCase {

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
        for (int i = from; i >= to; i--) {
            ids.add(String.valueOf(i));
        }
        return String.join(",", ids);
    }

    private static RecyclerView fill(View root, int id, int count) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(id);
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> asked(RequestQueue queue) {
        final List<String> urls = new CopyOnWriteArrayList<>();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(request.getUrl());
        });
        return urls;
    }

    @Test
    public void categoriesTabListsCategoriesAndATapOpensItsPagingGrid() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView list = fill(tab(home, CATEGORIES), R.id.recycler_view, 4);
        String[] titles = {"Bridal", "Party Wear", "Daily Cotton", "Designer Back"};
        int[] badges = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 3; i >= 0; i--) {
            final int position = i;
            list.scrollToPosition(i);
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], text(row, R.id.tvCategoriesTitle));
            assertEquals(badges[i], row.findViewById(R.id.ivCategoriesNew).getVisibility());
        }

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(".activity.BloCategoriesListActivity", nextStarted(home));

        List<String> asked = asked(home.requestQueue);
        BloCategoriesListActivity grid = (BloCategoriesListActivity) next(home);
        assertEquals("Party Wear", ((CollapsingToolbarLayout) grid.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        RecyclerView photos = fill(grid.getWindow().getDecorView(), R.id.rvForGridPhotos, 6);
        assertEquals("18,15,14,11,7,6", ids(photos));
        scrollToEnd(photos);
        waitUntil(() -> asked.contains("http://www.designs-api.example/App/BloUsDesApDS/New_services/get_Subcategory_All.php?id=2&start=6&limit=10"));
    }

    @Test
    public void tagTabListsFeaturedTagsWithPhotosAndMoreOpensTheTagsGrid() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView tags = fill(tab(home, TAG), R.id.rvList, 4);
        View first = tags.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Boat neck", text(first, R.id.tvFeturedTitle));
        RecyclerView strip = fill(first, R.id.rvHorizontal, 4);
        assertEquals("Meena", text(strip.getChildAt(0), R.id.tvUserName));
        assertEquals("67", text(strip.getChildAt(0), R.id.tvTotalLike));
        assertEquals("205", text(strip.getChildAt(0), R.id.tvTotalDownload));

        first.findViewById(R.id.btnFeturedMore).performClick();
        assertEquals("11", shadowOf(home).peekNextStartedActivity().getStringExtra("id"));
        BloViewBlouseDDBTag grid = (BloViewBlouseDDBTag) next(home);
        assertEquals("Boat neck", ((CollapsingToolbarLayout) grid.findViewById(R.id.collapsing_toolbar_tag)).getTitle().toString());
        RecyclerView photos = fill(grid.getWindow().getDecorView(), R.id.rvForGridPhotos, 4);
        assertEquals("17,15,7,1", ids(photos));
        // The header shows one of the tag's photos, faded in over the placeholder once loaded.
        ImageView header = (ImageView) grid.findViewById(R.id.ivFullCategoriesImage);
        waitUntil(() -> header.getDrawable() instanceof TransitionDrawable);
        View card = photos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2017-07-30", text(card, R.id.tvDate));
        card.findViewById(R.id.llPhotoHeader).performClick();
        assertEquals("102", shadowOf(grid).peekNextStartedActivity().getStringExtra("user_id"));
        fill(next(grid).getWindow().getDecorView(), R.id.rvForGridPhotos, 8);
    }

    @Test
    public void recentTabFillsNewestFirstAndPagesOn() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView grid = fill(tab(home, RECENT), R.id.rvForGridPhotos, 10);
        assertEquals("2017-11-05", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tvDate));
        assertEquals(newest(24, 15), ids(grid));
        scrollToEnd(grid);
        fill(grid, R.id.rvForGridPhotos, 20);
    }

    @Test
    public void randomTabFillsPagesOnAndSwipeRefreshStartsAgain() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        View random = tab(home, RANDOM);
        RecyclerView grid = fill(random, R.id.rvForGridPhotos, 10);
        scrollToEnd(grid);
        fill(random, R.id.rvForGridPhotos, 20);
        assertEquals(20, new HashSet<>(Arrays.asList(ids(grid).split(","))).size());

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(random.findViewById(R.id.swiperefresh))).onRefresh();
        assertEquals(0, grid.getAdapter().getItemCount());
        fill(random, R.id.rvForGridPhotos, 10);
    }

    /** The next page starts at the count already parsed; one scroll to the end asks once, and
     * no more until the list has grown. */
    @Test
    public void pagingStartsAtTheCountParsedAndAsksOnceUntilTheListGrows() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        RecyclerView grid = fill(tab(home, RECENT), R.id.rvForGridPhotos, 10);
        scrollToEnd(grid);
        grid.scrollBy(0, -300);
        scrollToEnd(grid);
        fill(grid, R.id.rvForGridPhotos, 20);
        long settle = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settle);
        assertEquals(newest(24, 5), ids(grid));
        scrollToEnd(grid);
        fill(grid, R.id.rvForGridPhotos, 24);
        assertEquals(newest(24, 1), ids(grid));
    }

    /** With the backend down every tab shows the no-connection view; a tap on it, once the
     * backend is back, reloads the tab. */
    @Test
    public void noConnectionViewAndRetry() throws Exception {
        backend.BackendStub.stop();
        try {
            BloHomeActivity home = launch(BloHomeActivity.class, null);
            int[] lists = {R.id.recycler_view, R.id.rvList, R.id.rvForGridPhotos, R.id.rvForGridPhotos};
            int[] counts = {4, 4, 10, 10};
            for (int i = 0; i < 4; i++) {
                View offline = tab(home, i).findViewById(R.id.rlNoInternetConnection);
                waitUntil(() -> offline.getVisibility() == View.VISIBLE);
            }
            backend.BackendStub.start();
            for (int i = 0; i < 4; i++) {
                View view = tab(home, i);
                view.findViewById(R.id.rlNoInternetConnection).performClick();
                assertEquals(View.GONE, view.findViewById(R.id.rlNoInternetConnection).getVisibility());
                assertTrue(fill(view, lists[i], counts[i]).isShown());
            }
        } finally {
            backend.BackendStub.start();
        }
    }
}
