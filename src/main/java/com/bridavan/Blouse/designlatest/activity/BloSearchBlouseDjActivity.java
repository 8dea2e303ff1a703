/*
 * Searches a remote service for photos that match a typed query and shows them in a grid that
 * loads more pages as the user scrolls. The search button or the keyboard search key resets the
 * paging state and calls loadSearchResults, which requests one page from the server and adds the
 * parsed items to the static photoList that the adapter displays. The scroll listener calls
 * loadSearchResults again near the end of the list, and startIndex, previousTotal and
 * waitingForMore together make sure each new page is asked for only once. Tapping a photo stores
 * the list in AppState.photoItems and opens BloViewBlouseWallDbsActivity, and AppState.query
 * carries the query across recreation so the search runs again.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.Tracker;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.application.BloMyApplication;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.SubCategory;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloSearchBlouseDjActivity extends AppCompatActivity {
    /**
     * Holds every result loaded so far for the current query, and the adapter holds this same
     * list. It is created in setupViews and later emptied with clear(), so the adapter's reference
     * stays valid.
     */
    static List<PhotoItem> photoList;
    /**
     * Only ever set to true in this file, in setupViews, when the device runs an API level below
     * JELLY_BEAN_MR2.
     */
    public static boolean isOldSdk = false;
    static BloSearchBlouseDjActivity instance;
    PhotoGridAdapter adapter;
    String searchQuery;
    EditText searchEditText;
    TextView noDataText;
    ImageView searchButton;
    RecyclerView photoRecycler;
    /**
     * Passed to the adapter; it is enabled while a request is running and disabled when the
     * response or error arrives.
     */
    Toggle loadingHelper;
    /**
     * Offset of the next page sent to the server. It grows by one for each array element handled,
     * so after two full pages it is 20.
     */
    int startIndex = 0;
    int pageLimit = 10;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    public RequestQueue requestQueue;
    GoogleProgressBar firstLoadProgress;
    LinearLayout progressLayout;
    boolean isLoading = false;
    ImageView refreshButton;
    RelativeLayout noInternetLayout;
    private Tracker tracker;
    /**
     * previousTotal, waitingForMore and visibleThreshold below guard scroll paging so that each
     * rise in item count allows exactly one further load.
     */
    private int previousTotal = 0;
    private boolean waitingForMore = true;
    private int visibleThreshold = 5;
    private GridLayoutManager layoutManager;
    /**
     * True from the moment a request is queued until its response or error is handled; taps on
     * items are ignored while it is set.
     */
    boolean isRequestPending = false;

    /**
     * Wires the views, listeners, grid and adapter. photoList must exist before the adapter is
     * built, and the restored-query search runs last, once everything it touches is set up.
     */
    private void setupViews() {
        // One queue per activity, stopped in onDestroy. Requests are tagged with the activity so a
        // new search can cancel them.
        requestQueue = Volley.newRequestQueue(this);
        searchEditText = (EditText) findViewById(R.id.etSearch);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        loadingHelper = new Toggle();
        loadingHelper.setEnabled(false);
        noDataText = (TextView) findViewById(R.id.tvNoDataFound);
        instance = this;
        // keyboard search action runs the search
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Reuses the button's handler, so the empty-text check and the state reset
                    // apply to the keyboard action too.
                    searchButton.performClick();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = searchEditText.getText().toString();
                // A query of only spaces counts as empty and shows the error instead. A query that
                // passes is sent untrimmed.
                if (query.trim().length() > 0) {
                    // A new search drops the answer still on its way for the one before, empties
                    // the list and resets the paging state, so paging starts again from the first
                    // result.
                    requestQueue.cancelAll(BloSearchBlouseDjActivity.this);
                    photoList.clear();
                    adapter.notifyDataSetChanged();
                    searchQuery = query;
                    startIndex = 0;
                    previousTotal = 0;
                    waitingForMore = true;
                    loadSearchResults();
                } else {
                    searchEditText.setError("Please Enter text");
                    searchEditText.requestFocus();
                }
            }
        });
        photoList = new ArrayList<PhotoItem>();
        // Portrait shows two columns and any other orientation shows four.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 2);
        } else {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 4);
        }

        // Only raises isOldSdk; nothing in this file reads it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isOldSdk = true;
        }
        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        firstLoadProgress = (GoogleProgressBar) findViewById(R.id.google_progress_for_first_time);
        photoRecycler = (RecyclerView) findViewById(R.id.rvForGridPhotos);
        noInternetLayout = (RelativeLayout) findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) findViewById(R.id.ivRefreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current query and startIndex, so after a failed page the same
                // page is requested again instead of restarting.
                loadSearchResults();
            }
        });
        photoRecycler.setHasFixedSize(true);
        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);
        layoutManager.setSmoothScrollbarEnabled(true);
        photoRecycler.setLayoutManager(layoutManager);
        // The spacing decoration gets the span count, so it matches the 2 or 4 columns chosen
        // above.
        photoRecycler.addItemDecoration(new GridSpacingDecoration(layoutManager.getSpanCount(), 1, true));

        photoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with visibleThreshold 5: 20 items loaded, 6 children on screen and first
                // visible position 9 give 20 - 6 = 14 <= 9 + 5 = 14, so the next page is
                // requested.
                visibleItemCount = photoRecycler.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // waitingForMore stays true after a load is triggered until the item count rises
                // above previousTotal. A page that adds nothing therefore never re-arms scroll
                // loading.
                if (waitingForMore) {
                    if (totalItemCount > previousTotal) {
                        waitingForMore = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!waitingForMore && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {


                    loadSearchResults();
                    Log.i("Yaeye!", "end called");
                    // Set after the call, so further scroll events wait for the list to grow
                    // before loading again.
                    waitingForMore = true;
                }


            }
        });
        adapter = new PhotoGridAdapter(this, photoList, loadingHelper, false);
        photoRecycler.setAdapter(adapter);

        photoRecycler.addOnItemTouchListener(new BloSearchBlouseDjActivity.RecyclerItemClickListener(this, photoRecycler, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (!isRequestPending) {
                    // Hands the viewer the same list object rather than a copy, and position
                    // indexes into it.
                    AppState.photoItems = photoList;

                    SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.ivPhotoSimpleDraweeView);

                    Intent intent = new Intent(BloSearchBlouseDjActivity.this, BloViewBlouseWallDbsActivity.class);

                    // The thumbnail's on-screen bounds and the tapped position travel as extras
                    // next to the list.
                    int[] screenLocation = new int[2];
                    imageView.getLocationOnScreen(screenLocation);

                    intent.putExtra("left", screenLocation[0]).
                            putExtra("top", screenLocation[1]).
                            putExtra("width", imageView.getWidth()).
                            putExtra("height", imageView.getHeight()).
                            putExtra("position", position).
                            putExtra("recent", false);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // AppState.query is non-null here only when onSaveInstanceState stored it and the activity
        // is being recreated, because onCreate clears it on a fresh start. The search then
        // restarts from offset 0.
        if (AppState.query != null) {
            startIndex = 0;
            searchQuery = AppState.query;
            loadSearchResults();
        }


    }

    /**
     * Shows the proper progress indicator, hides any no-data or no-internet view, and queues one
     * page request. The callbacks append items, advance startIndex and restore the indicators.
     */
    private void loadSearchResults() {
        loadingHelper.setEnabled(true);
        if (noDataText.getVisibility() == View.VISIBLE) {
            noDataText.setVisibility(View.GONE);
        }
        isRequestPending = true;
        if (noInternetLayout.getVisibility() == View.VISIBLE) {
            noInternetLayout.setVisibility(View.GONE);
        }
        isLoading = true;
        // An empty list shows the full-screen first-load spinner. Otherwise the smaller progress
        // layout appears under the existing results.
        if (photoList.isEmpty()) {
            firstLoadProgress.setVisibility(View.VISIBLE);

        } else {
            if (progressLayout.getVisibility() == View.GONE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
        // The query is URL-encoded. For example, the second page of a search sends
        // start=10&limit=10.
        String url = "http://api.designs-backend.example/App/BloUsDesApDS/New_services/search.php?s=" + Uri.encode(searchQuery) + "&start=" + startIndex + "&limit=" + pageLimit;

        StringRequest searchRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    // A body that is not a JSON array, or any element missing one of the required
                    // keys, jumps to the catch block. Items parsed before the failure stay in
                    // photoList.
                    JSONArray jsonArray = new JSONArray(response);
                    Log.d("Total categories", "" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Counted before the element is parsed, so an element that throws is still
                        // included in startIndex.
                        startIndex++;
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setId(jObj.getString("id"));
                        photoItem.setImageTitle(jObj.getString("img_title"));
                        photoItem.setUsername(jObj.getString("username"));
                        photoItem.setDescription(jObj.getString("description"));
                        photoItem.setImagesOriginal(jObj.getString("imagesoriginal"));
                        photoItem.setTotalDownload(jObj.getString("totaldownload"));
                        photoItem.setImageThumb(jObj.getString("imagethum"));
                        photoItem.setCategoriesId(jObj.getString("categories_id"));
                        // The title takes the value of "userId". Keep this mapping in step with
                        // PhotoItem's readers.
                        photoItem.setDate(jObj.getString("date"));
                        photoItem.setUserIcon(jObj.getString("userIcon"));
                        photoItem.setTitle(jObj.getString("userId"));
                        photoItem.setLike(jObj.getInt("like"));
                        // Each item's "tag" array becomes its list of SubCategory objects; an
                        // empty array gives an empty list.
                        JSONArray tagsJsonArray = jObj.getJSONArray("tag");
                        Log.d("total tag", tagsJsonArray.length() + "");
                        List<SubCategory> subCategories = new ArrayList<>();
                        for (int j = 0; j < tagsJsonArray.length(); j++) {
                            SubCategory subCategory = new SubCategory();
                            JSONObject tagObj = tagsJsonArray.getJSONObject(j);
                            subCategory.setId(tagObj.getString("id"));
                            subCategory.setSubcategoriesId(tagObj.getString("subcategories_id"));
                            subCategory.setTitle(tagObj.getString("title"));
                            subCategories.add(subCategory);
                        }
                        photoItem.setTags(subCategories);
                        photoList.add(photoItem);
                    }
                    // An empty array "[]" also ends here, so it shows no no-data text and leaves
                    // the list unchanged.
                    loadingHelper.setEnabled(false);
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    if (firstLoadProgress.getVisibility() == View.VISIBLE) {
                        firstLoadProgress.setVisibility(View.GONE);
                    }
                    isRequestPending = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingHelper.setEnabled(false);
                    adapter.notifyDataSetChanged();
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    if (firstLoadProgress.getVisibility() == View.VISIBLE) {
                        firstLoadProgress.setVisibility(View.GONE);
                    }
                    // The no-data text appears only when parsing fails and nothing has been loaded
                    // for this query.
                    if (photoList.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    isRequestPending = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including the timeout, shows the no-internet layout, whose
                // refresh button retries the same page.
                loadingHelper.setEnabled(false);
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (firstLoadProgress.getVisibility() == View.VISIBLE) {
                    firstLoadProgress.setVisibility(View.GONE);
                }
                if (noInternetLayout.getVisibility() == View.GONE) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                isRequestPending = false;

            }
        });

        // set the retry policy
        searchRequest.setRetryPolicy(new DefaultRetryPolicy(125000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy above waits up to 125 seconds and makes no retries. The tag lets
        // cancelAll(this) in the search handler drop a request still in flight.
        searchRequest.setTag(this);
        requestQueue.add(searchRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_search_blouse);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tracker = ((BloMyApplication) getApplication()).getTracker();
        // A query kept for recreation belongs to an earlier visit when this one starts fresh.
        if (savedInstanceState == null) {
            // Clearing the query here means setupViews starts with an empty screen unless the
            // activity is being recreated.
            AppState.query = null;
        }
        // Must follow setContentView, since setupViews looks up every view by id.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // keep the query so the search runs again when the activity is recreated
        if (searchQuery != null) {
            AppState.query = searchQuery;
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, behaves like back.
        onBackPressed();
        return true;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the RecyclerView into item taps and long presses. onInterceptTouchEvent
     * always returns false, so scrolling and child views still receive every event.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;

        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the up
                    // event of a tap, which is what triggers onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from inside the detector, using the child under
                    // the press point.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // The detector sees an event only when a child sits under the touch; a tap that lands
            // on empty space fires nothing.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildPosition(childView));
            }
            return false;
        }

        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
