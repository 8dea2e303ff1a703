/*
 * Shows the photos returned by the favourites database in a grid, with 2 columns in portrait and 4
 * otherwise. onCreateView inflates the layout, and initViews creates the database helper, an empty
 * list and the adapter over that list, then fills it. refreshFavorites reloads that same list in
 * place and notifies the adapter; the refresh button also calls it. The list, adapter, database,
 * empty-state text and toggle are static, so refreshFavorites can be called without an instance,
 * but only after initViews has run.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.storage.FavouriteDbHelper;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
    /**
     * The adapter holds this same list object. refreshFavorites refills it rather than replacing
     * it, so the adapter always sees the current rows.
     */
    static List<PhotoItem> favorites;
    public static PhotoGridAdapter adapter;
    RecyclerView recyclerView;
    ImageView refreshButton;
    private GridLayoutManager layoutManager;
    static FavouriteDbHelper database;
    boolean loading = false;
    static TextView noDataText;
    static Toggle loadingIndicator;

    /**
     * Copies each row from getFavourites into favorites and shows the empty-state text when none
     * came back. It then notifies the adapter. The toggle is switched on at the start and off
     * before the adapter is told, all on the calling thread. It throws if initViews has not yet
     * set the static fields.
     */
    public static void refreshFavorites() {
        loadingIndicator.setEnabled(true);
        List<PhotoItem> currentFavorites = database.getFavourites();
        // Logs the size from before the reload, not the new count.
        Log.d("Favirite model size", favorites.size() + "");
        favorites.clear();
        for (PhotoItem anItem : currentFavorites) {
            favorites.add(anItem);
        }
        if (favorites.isEmpty()) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        loadingIndicator.setEnabled(false);
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        loadingIndicator = new Toggle();
        loadingIndicator.setEnabled(false);
        noDataText = (TextView) view.findViewById(R.id.tvNodataFounds);
        database = new FavouriteDbHelper(BloHomeActivity.getInstance());
        favorites = new ArrayList<>();
        // Portrait gives 2 columns. Landscape or any other orientation gives 4.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 2);
        } else {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 4);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rvFaviriteList);
        refreshButton = (ImageView) view.findViewById(R.id.ivRefreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshFavorites();
            }
        });
        // The adapter must be built from the favorites list and toggle created above. It must
        // exist before refreshFavorites runs, because that method calls notifyDataSetChanged on
        // it.
        adapter = new PhotoGridAdapter(BloHomeActivity.getInstance(), favorites, loadingIndicator, false);
        refreshFavorites();
        recyclerView.setHasFixedSize(true);
        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Gets the same span count chosen above, so the spacing matches the column count.
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager.getSpanCount(), 1, true));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(BloHomeActivity.getInstance().getApplicationContext(), recyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blo_fragment_favorite, container, false);
        initViews(view);
        return view;
    }

    /**
     * Turns raw touches into item taps and long presses. Each event over a child goes to the
     * gesture detector. Because onSingleTapUp returns true, the detector reports the finger lift
     * of a tap, and that calls onItemClick with the child's position. Touches over empty space
     * never reach the detector.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickCallback callback;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback callback) {
            this.callback = callback;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && callback != null) {
                        callback.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
                callback.onItemClick(child, rv.getChildPosition(child));
            }
            // Never claims the gesture, so RecyclerView still scrolls and children still receive
            // their own clicks.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }


    }

    /**
     * Receives the touched child view and its position in the grid.
     */
    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
