/*
 * Shows a paged grid of popular photos, two or four columns wide, for the category whose id and
 * name arrive in the launching Intent, along with a cover image and an interstitial ad. onCreate
 * builds the Volley queue, then initViews wires the views and fires the first loadPopularData.
 * Each GET asks for pageLimit items starting at itemOffset, and the response appends them to
 * photoList, which the grid adapter also holds, before notifying it. The scroll listener calls
 * loadPopularData again near the end of the list, gated by waitingForMore and previousTotal. A
 * failed request shows the no-connection layout, whose refresh button repeats the same call.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.application.BloMyApplication;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.SubCategory;
import com.bridavan.Blouse.designlatest.utility.BloMovingImageView;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloViewMorePopularActivity extends AppCompatActivity {

    public static boolean isFiltered = false;
    /**
     * Static handle to the activity, set in initViews each time an instance is created.
     */
    public static Context activityContext;
    /**
     * Static, so one list is shared by every instance; initViews replaces it with a new empty list
     * on each creation, and the adapter keeps a reference to that same list.
     */
    static List<PhotoItem> photoList;
    PhotoGridAdapter adapter;
    public RequestQueue requestQueue;
    RecyclerView recyclerView;
    /**
     * Placeholder until initViews overwrites it with the "id" extra, which is sent as the popular
     * query parameter.
     */
    String categoryId = "0";
    /**
     * Count of items parsed so far, sent as the start parameter; it grows by one per item
     * received, so after a full first page of 10 the next request asks for start=10.
     */
    int itemOffset = 0;
    int pageLimit = 10;
    LinearLayout progressBarLayout;
    GoogleProgressBar progressBar;
    RelativeLayout noInternetLayout;
    ImageView refreshButton;
    boolean isRequesting = false;

    /**
     * Item count recorded when the last load was seen to arrive; the scroll listener compares the
     * current count against it.
     */
    private int previousTotal = 0;
    private boolean waitingForMore = true;
    /**
     * How many items before the end of the list the next page starts loading.
     */
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    BloMovingImageView categoryImage;
    private GridLayoutManager layoutManager;
    /**
     * Cleared after the first successful response so the cover image is picked only once.
     */
    boolean isFirstLoad = true;
    boolean isLoadingData = false;

    String categoryName;

    InterstitialAd interstitialAd;

    private Tracker tracker;
    Toggle loader;

    /**
     * Math.random() lies in [0, 1), so the result lies in [min, max): randomInt(0, 5) yields 0 to
     * 4. When min equals max it returns min.
     */
    public static int randomInt(int min, int max) {

        return (int) (Math.random() * (max - min)) + min;
    }

    /**
     * Precondition: the Intent must carry extras with "id" and "cat_name", since getExtras() is
     * dereferenced directly. requestQueue must also already exist, because loadPopularData is
     * called from here.
     */
    private void initViews() {
        photoList = new ArrayList<>();
        loader = new Toggle();
        loader.setEnabled(false);
        categoryId = getIntent().getExtras().getString("id");
        categoryName=getIntent().getExtras().getString("cat_name");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        activityContext = BloViewMorePopularActivity.this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Static reference to the most recently created instance.
        instance = this;
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_tag);
        collapsingToolbarLayout.setTitle(categoryName);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        categoryImage = (BloMovingImageView) findViewById(R.id.ivFullCategoriesImage);
        // Two columns in portrait, four in any other orientation.
        if (activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            layoutManager = new GridLayoutManager(this, 4);
        }
        progressBarLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        progressBar = ((GoogleProgressBar) findViewById(R.id.google_progress_for_first_time));
        recyclerView = (RecyclerView) findViewById(R.id.rvForGridPhotos);
        noInternetLayout = (RelativeLayout) findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) findViewById(R.id.ivRefreshButton);
        // Retries with the unchanged itemOffset, so the page that failed is requested again rather
        // than skipped.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPopularData();
            }
        });
        recyclerView.setHasFixedSize(true);
        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager.getSpanCount(), 1, true));
        // The request is asynchronous and Volley delivers its result on the main thread after
        // initViews returns, so the adapter created below is already set when onResponse notifies
        // it.
        loadPopularData();

        //Listeners
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {

                super.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Counts only the child views currently attached, which is roughly the visible
                // rows times the span count.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // waitingForMore starts true and is cleared only when the item count grows past
                // previousTotal, so each page triggers at most one further load. If a page comes
                // back empty the count never grows, and scrolling stops asking for more.
                if (waitingForMore) {
                    if (totalItemCount > previousTotal) {
                        waitingForMore = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Worked example: with 20 items, 8 visible and the first visible at position 8, 20
                // - 8 = 12 <= 8 + 5 = 13, so the next page is requested.
                if (!waitingForMore && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    loadPopularData();
                    Log.i("Yaeye!", "end called");
                    // Re-armed so no further request fires until the item count grows past
                    // previousTotal.
                    waitingForMore = true;
                }
            }
        });


        // The adapter receives the same list and the same loader object that each request switches
        // on and off.
        adapter = new PhotoGridAdapter(this, photoList, loader, false);

        recyclerView.setAdapter(adapter);

        //Listeners
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new OnRecyclerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );
        //ads


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertial_ad_unit_id));


        // Loads a fresh ad after each one is closed, so another is ready for the next show call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
        // Runs once, 2000 ms later, on the main thread. If the ad has not loaded by then it is not
        // shown, and nothing retries the show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("Ads", "not loaded");
                }
            }
        }, 2000);
    }

    private void loadInterstitialAd() {

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fetches the next page and appends it to photoList. An empty list gets the central first-load
     * spinner, and a non-empty one gets the footer progress layout.
     */
    private void loadPopularData() {
        loader.setEnabled(true);
        isRequesting = true;
        // Hides any earlier failure screen so a retry starts from the grid view.
        if (noInternetLayout.getVisibility() == View.VISIBLE) {
            noInternetLayout.setVisibility(View.GONE);
        }
        isLoadingData = true;
        if (photoList.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressBarLayout.getVisibility() == View.GONE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        // Paging is controlled by start=itemOffset and limit=pageLimit, for example
        // start=10&limit=10 for the second page.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://www.photo-service.example/App/BloUsDesApDS/New_services/getPopularData.php?popular="+categoryId+"&start=" + itemOffset + "&limit=" + pageLimit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        try {
                            JSONArray array = new JSONArray(response);
                            Log.d("Total categories", "" + array.length());
                            for (int i = 0; i < array.length(); i++) {
                                // Incremented per parsed item rather than by pageLimit, so a short
                                // page of 7 moves the offset by 7 only.
                                itemOffset++;
                                JSONObject object = array.getJSONObject(i);
                                PhotoItem item = new PhotoItem();
                                // Any missing key or wrong type throws JSONException, which skips
                                // straight to the catch below.
                                item.setId(object.getString("id"));
                                item.setImageTitle(object.getString("img_title"));
                                item.setUsername(object.getString("username"));
                                item.setDescription(object.getString("description"));
                                item.setImagesOriginal(object.getString("imagesoriginal"));
                                item.setTotalDownload(object.getString("totaldownload"));
                                item.setImageThumb(object.getString("imagethum"));
                                item.setCategoriesId(object.getString("categories_id"));
                                JSONArray tagArray = object.getJSONArray("tag");
                                item.setDate(object.getString("date"));
                                item.setUserIcon(object.getString("userIcon"));
                                item.setTitle(object.getString("userId"));
                                item.setLike(object.getInt("like"));
                                Log.d("total tag", "" + tagArray.length());
                                List<SubCategory> tags = new ArrayList<>();
                                for (int j = 0; j < tagArray.length(); j++) {
                                    SubCategory subCategory = new SubCategory();
                                    JSONObject tagObject = tagArray.getJSONObject(j);
                                    subCategory.setId(tagObject.getString("id"));
                                    subCategory.setSubcategoriesId(tagObject.getString("subcategories_id"));
                                    subCategory.setTitle(tagObject.getString("title"));
                                    tags.add(subCategory);
                                }
                                item.setTags(tags);
                                photoList.add(item);
                            }
                            isRequesting = false;
                            isLoadingData = false;
                            loader.setEnabled(false);

                            adapter.notifyDataSetChanged();
                            // Only the first successful response chooses a cover image.
                            if (isFirstLoad) {
                                isFirstLoad = false;
                                loadRandomCoverImage();
                            }

                            if (progressBarLayout.getVisibility() == View.VISIBLE) {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE)
                                progressBar.setVisibility(View.GONE);

                            progressBarLayout.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // A malformed response clears the spinners and the loader but does not
                            // show the no-connection layout.
                            e.printStackTrace();
                            isLoadingData = false;
                            loader.setEnabled(false);
                            if (progressBarLayout.getVisibility() == View.VISIBLE) {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or a timeout shows the no-connection layout, whose refresh
                // button calls loadPopularData again.
                loader.setEnabled(false);
                if (progressBarLayout.getVisibility() == View.VISIBLE) {
                    progressBarLayout.setVisibility(View.GONE);
                }
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                if (noInternetLayout.getVisibility() == View.GONE) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                isLoadingData = false;
            }
        });
        // 125 * 1000 = 125000 ms timeout with 0 retries, so one failure goes straight to
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(125 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void loadRandomCoverImage() {
        // Guards the empty case: randomInt(0, 0) returns 0, and get(0) on an empty list would
        // throw.
        if (photoList.isEmpty()) {
            return;
        }
        // Yields an index in [0, size), so it is always valid for get.
        int random = randomInt(0, photoList.size());
        Glide.with(this)
                .load("http://www.photo-service.example/App/BloUsDesApDS/photo/" + photoList.get(random).getImageThumb())
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(categoryImage);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_view_more_popular);
        // Must be created before initViews, because initViews immediately queues the first
        // request.
        requestQueue = Volley.newRequestQueue(this);
        tracker = ((BloMyApplication) getApplication()).getTracker();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity goes away, before the superclass
        // teardown.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home-as-up, is handled as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * RecyclerView item click listener
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        /**
         * Receives click and long-click callbacks with the touched child and its position.
         */
        private OnRecyclerClickListener mListener;

        private GestureDetector mGestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnRecyclerClickListener listener) {
            mListener = listener;
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent report true for the up
                    // event of a tap, which is when onInterceptTouchEvent fires a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // findChildViewUnder returns null for the gaps between cells, in which case no
                    // callback is made.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && mListener != null) {
                        mListener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Returns false whatever happens, so the RecyclerView keeps handling scrolls and the
            // children still receive the touch.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildPosition(childView));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Click listener interface
     */
    public interface OnRecyclerClickListener {
        /**
         * Position comes from getChildPosition of the view under the tap.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    /**
     * Assigned in initViews to the current instance.
     */
    public static BloViewMorePopularActivity instance;
}
